// Stand-in for the binder of the companion app's service by4a.setedit.FlavorService, which is
// another program. The first call transaction takes a table name and replies "p" when this app
// holds the permission that writing that table takes, and otherwise a message naming it.
package companion;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

public class FlavorBinder extends Binder {

    private final Context context;

    public FlavorBinder(Context context) {
        this.context = context;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        String permission = "system".equals(data.readString())
                ? Manifest.permission.WRITE_SETTINGS : Manifest.permission.WRITE_SECURE_SETTINGS;
        reply.writeString(context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
                ? "p" : "Grant " + permission + " to edit this table");
        return true;
    }
}
