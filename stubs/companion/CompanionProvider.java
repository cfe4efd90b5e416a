// Stand-in for the companion app's settings provider (authority by4a.setedit22), which is
// another program: it keeps the system, secure and global tables in memory for the tests and
// the start example.
package companion;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CompanionProvider extends ContentProvider {

    private final Map<String, Map<String, String>> tables = new HashMap<>();

    @Override
    public boolean onCreate() {
        for (String table : new String[] {"system", "secure", "global"}) {
            tables.put(table, new LinkedHashMap<String, String>());
        }
        return true;
    }

    private Map<String, String> table(Uri uri) {
        return tables.get(uri.getLastPathSegment());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor c = new MatrixCursor(new String[] {"_id", "name", "value"});
        long id = 0;
        for (Map.Entry<String, String> row : table(uri).entrySet()) {
            c.addRow(new Object[] {++id, row.getKey(), row.getValue()});
        }
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /** Adds or replaces a row by name; as a settings provider does, refuses an empty name. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String name = values.getAsString("name");
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("A setting needs a name");
        }
        table(uri).put(name, values.getAsString("value"));
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, name);
    }

    /** Takes the selection "name = ?". */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = table(uri).remove(selectionArgs[0]) == null ? 0 : 1;
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
