// Registers the companion app's stand-ins (CompanionProvider and FlavorBinder) in Robolectric,
// as the installed companion app would serve them.
package companion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import org.robolectric.Robolectric;

public final class Companion {

    public static final ComponentName SERVICE = new ComponentName("by4a.setedit22", "by4a.setedit.FlavorService");

    public static void register(Application app) {
        Robolectric.setupContentProvider(CompanionProvider.class, "by4a.setedit22");
        shadowOf(app).setComponentNameAndServiceForBindService(SERVICE, new FlavorBinder(app));
    }
}
