// Starts the app as its host would: registers the companion's stand-in, grants the companion's
// permissions, puts the name=value rows of -Drows into its system table, launches EditorActivity
// under Robolectric and prints what the editor shows.
// Run: mvn -q test -Dtest=StartEditor -Drows="b=2 A=1 c=3"
package companion;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import by4a.setedit.EditorActivity;
import by4a.setedit.more.R;
import setedit.view.SettingRowViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartEditor {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Companion.register(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS, Manifest.permission.WRITE_SECURE_SETTINGS);
        for (String row : System.getProperty("rows", "").trim().split("\\s+")) {
            if (row.isEmpty()) continue;
            String[] nameValue = row.split("=", 2);
            ContentValues values = new ContentValues();
            values.put("name", nameValue[0]);
            values.put("value", nameValue.length > 1 ? nameValue[1] : null);
            app.getContentResolver().insert(Uri.parse("content://by4a.setedit22/settings/system"), values);
        }
        EditorActivity editor = Robolectric.setupActivity(EditorActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        Spinner source = (Spinner) editor.findViewById(R.id.spnSource);
        System.out.println("Source: " + ((TextView) source.getSelectedView()).getText());
        System.out.println("Table: " + editor.tableSpinner.getSelectedItem());
        ListAdapter rows = editor.listAdapter;
        for (int ii = 0; ii < rows.getCount(); ii++) {
            View row = rows.getView(ii, null, source);
            System.out.println(SettingRowViews.readName(row) + " = " + SettingRowViews.readValue(row));
        }
    }
}
