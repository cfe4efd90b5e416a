/*
 * List adapter for one settings scope that adds click, edit, delete and insert actions.
 */
package setedit.view;

import android.view.View;
import android.widget.ListAdapter;

public interface SettingsListAdapter extends ListAdapter {

    void onItemClick(View view, long id);

    void editSetting(String name);

    void deleteSetting(String name);

    void insertSetting(String name, String value);
}
