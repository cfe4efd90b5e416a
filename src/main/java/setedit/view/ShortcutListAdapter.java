/*
 * Adapts a list of name and value entries to rows built by SettingRowViews. A recycled row view is
 * reused, and new text is bound into it.
 */
package setedit.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Setting rows of the shortcuts table. Nothing adds to items, so the table shows empty.
 */
public class ShortcutListAdapter extends BaseAdapter {

    private final List<Map.Entry<String, String>> items = new ArrayList<>();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so none is -1, the id the editor's list gives its header.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when no view can be recycled.
            convertView = SettingRowViews.inflateRow(parent.getContext(), parent);
        }
        Map.Entry<String, String> item = items.get(position);
        SettingRowViews.bindRow(convertView, item.getKey(), item.getValue());
        return convertView;
    }
}
