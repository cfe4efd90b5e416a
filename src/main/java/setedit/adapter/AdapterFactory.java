/*
 * Builds the list adapter for a given position in a source list.
 */
package setedit.adapter;

import android.widget.ListAdapter;

public interface AdapterFactory {

    ListAdapter createAdapter(int position);
}
