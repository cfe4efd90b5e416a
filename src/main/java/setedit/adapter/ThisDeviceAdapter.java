/*
 * Spinner adapter whose first entry is the This Device label, backed by one AdapterFactory that is
 * handed out for that entry only. The code here never adds to the items list, so the count stays
 * at 1.
 */
package setedit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import by4a.setedit.Application;
import by4a.setedit.more.R;

import java.util.ArrayList;
import java.util.List;

public class ThisDeviceAdapter extends BaseAdapter {

    private final AdapterFactory factory;

    private final List items = new ArrayList();

    public ThisDeviceAdapter(AdapterFactory factory) {

        this.factory = factory;
    }

    public AdapterFactory getFactory(int position) {
        switch (position){
            case 0: return factory;
        }
        return null;
    }


    @Override
    public int getCount() {
        // The +1 is the fixed This Device entry at position 0.
        return items.size()+1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_in_spinner, parent, false);
            tv = (TextView) convertView;
        } else {
             tv = (TextView) convertView;
            // Re-enables a recycled view so a reused row starts out enabled.
            tv.setEnabled(true);
        }

        switch (position){
            case 0: tv.setText(Application.loadText(R.string.itemThisDevice)); break;
        }

        return tv;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only position 1 can be disabled, and only while items is empty; every other position is
        // enabled.
        return position!=1 || items.size()>0;
    }
}
