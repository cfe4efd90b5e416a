/*
 * Lists the name and value rows of one settings scope from the settings content provider, sorted
 * by name ignoring case, and routes row actions to a SettingsCallback. Click and delete first ask
 * EditorUtils.callFlavorService for a go-ahead. A reply of "p" proceeds, "c" stops silently, and
 * any other reply is shown as a message. Insert and delete write to the provider, then refresh
 * through onContentChanged, which swaps in a freshly sorted cursor.
 */
package setedit.view;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import by4a.setedit.Application;
import by4a.setedit.EditorUtils;
import by4a.setedit.SettingsCallback;
import by4a.setedit.more.R;
import data.cursor.CursorColumns;
import data.cursor.SortedCursor;

public class SettingsCursorAdapter extends CursorAdapter implements SettingsListAdapter {

    private Context context;

    private SettingsCallback listener;

    private String scope;

    public SettingsCursorAdapter(Context context, SettingsCallback l, String scope) {
        // Content changes call onContentChanged, which requeries.
        super(context, queryCursor(context, scope), FLAG_REGISTER_CONTENT_OBSERVER);
        this.scope = scope;
        this.context = context;
        listener = l;
    }

    /**
     * Column order matters: bindView reads the name at index 1 and the value at index 2, and the
     * sort keys on index 1.
     */
    public static final String[] PROJECTION = {
            "_id",
            "name",
            "value"
    };

    private static Cursor queryCursor(Context context, String scope) {
        try {
            String uri = "content://by4a.setedit22/settings/"+scope;
            Cursor c = context.getContentResolver().query(Uri.parse(uri), PROJECTION, null, null, null);
            // wrap the provider cursor and sort it by the "name" column, ignoring case
            SortedCursor sorted = new SortedCursor();
            sorted.setCursor(c);
            sorted.sort(CursorColumns.forIndex(1), String.CASE_INSENSITIVE_ORDER);
            return sorted;
        }catch(Throwable ex) {
            ex.printStackTrace();
            // On any failure, an empty cursor with the same columns keeps the adapter usable with
            // no rows.
            return new MatrixCursor(PROJECTION);
        }
    }

    @Override
    public void onItemClick(View view, long id) {
        String msg = EditorUtils.callFlavorService(context,scope);
        if ("p".equals(msg)){

            // An id of -1 asks to clear all settings. Any other id saves the clicked row's name
            // and value, read back from its text views.
            if (id==-1){
                listener.clearSettings();
            }else{
                String name = SettingRowViews.readName(view);
                String value = SettingRowViews.readValue(view);

                listener.saveSetting(name, value);
            }

        }else if (!"c".equals(msg)){
            listener.showMessage(msg);
        }
    }

    @Override
    public void editSetting(String name) {
        // Passes null as the value, so the callback receives only the name.
        listener.saveSetting(name, null);
    }

    @Override
    public void deleteSetting(String name) {
        ContentResolver resolver;
        String msg = EditorUtils.callFlavorService(context,scope);
        // Same gate as onItemClick: "c" cancels silently, "p" goes ahead, and any other reply is
        // shown and nothing is deleted.
        if ("c".equals(msg)){
            return;
        }else if ("p".equals(msg)){
            resolver = context.getContentResolver();
        }else{
            listener.showMessage(msg);
            return;
        }

        try{
            // The name is passed as a selection argument, so it is not parsed as part of the where
            // clause.
            resolver.delete(Uri.parse("content://by4a.setedit22/settings/"+scope), "name = ?", new String[]{name});
            onContentChanged();
        }catch(Throwable ex) {
            ex.printStackTrace();
            listener.showMessage(Application.loadText(R.string.errorUnexpected));
        }
    }

    @Override
    public void insertSetting(String name, String value) {
        // Insert does not consult callFlavorService first. A failure shows the rejected message.
        ContentResolver resolver = context.getContentResolver();

        try{
            ContentValues values = new ContentValues(2);
            values.put("name",name);
            values.put("value",value);
            resolver.insert(Uri.parse("content://by4a.setedit22/settings/"+scope), values);
            onContentChanged();
        }catch(Throwable ex) {
            ex.printStackTrace();
            listener.showMessage(Application.loadText(R.string.errorRejected));
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        SettingRowViews.bindRow(view, cursor.getString(1), cursor.getString(2));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return SettingRowViews.inflateRow(context, parent);
    }

    @Override
    public void onContentChanged() {
        Log.e("onContentChanged","changing cursor");
        // changeCursor closes the old cursor, so each refresh releases the previous query result.
        changeCursor(queryCursor(context,scope));
    }

}
