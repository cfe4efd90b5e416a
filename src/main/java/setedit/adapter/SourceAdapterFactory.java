/*
 * Maps a position to a new list adapter. Positions 0 to 2 are the system, secure and global
 * settings read through a cursor, and 3 to 5 are the shortcut, expandable and history lists.
 */
package setedit.adapter;

import android.content.Context;
import android.widget.ListAdapter;

import by4a.setedit.SettingsCallback;
import setedit.view.ExpandableSettingsAdapter;
import setedit.view.HistoryListAdapter;
import setedit.view.SettingsCursorAdapter;
import setedit.view.ShortcutListAdapter;

public class SourceAdapterFactory implements AdapterFactory {

    private SettingsCallback listener;

    private Context context;

    public SourceAdapterFactory(Context context, SettingsCallback l) {
        this.context = context;
        listener = l;
    }

    @Override
    public ListAdapter createAdapter(int position) {
        // A new adapter is built on each call, and any position outside 0 to 5 yields null.
        switch (position){
            case 0: return new SettingsCursorAdapter(context,listener,"system");
            case 1: return new SettingsCursorAdapter(context,listener,"secure");
            case 2: return new SettingsCursorAdapter(context,listener,"global");
            case 3: return new ShortcutListAdapter();
            case 4: return new ExpandableSettingsAdapter();
            case 5: return new HistoryListAdapter();
        }
        return null;
    }
}
