/*
 * Builds the editor screen only after the flavor service binds, then lets the two spinners pick
 * what the list shows: the factory at the source spinner's position creates an adapter for the
 * table spinner's position, and a change in either spinner rebuilds it. Row taps go to a
 * SettingsListAdapter, which calls back through saveSetting, and the dialog that opens writes or
 * deletes through that same adapter. listAdapter, selectedRow and tableSpinner are public, so code
 * outside the class can read the shown table and chosen row. A font size is kept in preferences
 * and takes effect through recreate().
 */
package by4a.setedit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import by4a.setedit.more.R;

import setedit.adapter.SourceAdapterFactory;
import setedit.adapter.ThisDeviceAdapter;
import setedit.view.SettingsListAdapter;

/**
 * The launcher screen: a source spinner, a table spinner and the chosen table's rows. The list's
 * header adds a row, and a tap on a row edits it.
 */
public class EditorActivity extends Activity implements SettingsCallback, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, View.OnClickListener {

	public Spinner tableSpinner;
	public ListAdapter listAdapter;
	public View selectedRow;
	private Spinner sourceSpinner;
	private ThisDeviceAdapter sources;
	private ListView lv;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The font is applied to the theme before setContentView, so the views inflated below take
		// the chosen size.
		FontSizes.loadFontDimensions(this);
		FontSizes.applyFontSize(FontSizes.loadFontSize(prefs),getTheme(),null);
		// When binding fails, no layout, spinner or listener is set up, and the rest of the screen
		// stays empty.
		if (!EditorUtils.bindFlavorService(this)) return;

		setContentView(R.layout.activity_editor);

		sourceSpinner = (Spinner)findViewById(R.id.spnSource);
		// The adapter is kept in sources so onItemSelected can turn the spinner's position back
		// into a factory.
		sourceSpinner.setAdapter(sources = new ThisDeviceAdapter(new SourceAdapterFactory(this,this)));
		sourceSpinner.setOnItemSelectedListener(this);

		tableSpinner = (Spinner)findViewById(R.id.spnTable);
		tableSpinner.setAdapter(ArrayAdapter.createFromResource(this,R.array.tables,R.layout.item_in_spinner));
		tableSpinner.setOnItemSelectedListener(this);

		lv = (ListView)findViewById(R.id.lv);
		// The list is passed as parent only for layout params; addHeaderView does the attaching.
		TextView header = (TextView)getLayoutInflater().inflate(R.layout.item_in_spinner,lv,false);
		header.setText(Application.loadText(R.string.itemAddSetting));
		// The list gives the header the id -1.
		lv.addHeaderView(header);
		lv.setOnItemClickListener(this);

		// Both buttons go through onClick, which hands their view id to EditorUtils.handleMenuItem
		// as a menu item id.
		for (int id : new int[] {R.id.btnExportTable,R.id.btnAddToGuardian})
		{
			View b = findViewById(id);
			EditorUtils.updateMenuLabel(b);
			b.setOnClickListener(this);
		}
	}

	/**
	 * Serves both spinners, so it ignores its own arguments and reads both selections; a change in
	 * either gives a new adapter for the pair.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// The old adapter's cursor is released before the new adapter replaces it.
		closeCursor();
		listAdapter = sources.getFactory(sourceSpinner.getSelectedItemPosition()).createAdapter(tableSpinner.getSelectedItemPosition());
		lv.setAdapter(listAdapter);
	}

	@Override public void onNothingSelected(AdapterView<?> p)
	{
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Releases the last table's cursor, as onItemSelected does for each one it replaces.
		closeCursor();
		unbindService(EditorUtils.flavorConnection);
	}

	/**
	 * Only a CursorAdapter holds a cursor; changeCursor(null) closes the old cursor, and any other
	 * adapter is left as it is.
	 */
	private void closeCursor()
	{
		// The replaced table stops following its provider.
		if (listAdapter instanceof CursorAdapter) ((CursorAdapter)listAdapter).changeCursor(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// A header tap has id -1, so selectedRow keeps the last real row tapped, while the tap is
		// still passed on below with that id.
		if (id!=-1) selectedRow = view;
		if (listAdapter instanceof SettingsListAdapter) ((SettingsListAdapter)listAdapter).onItemClick(view,id);
	}

	@Override
	public void onClick(View v)
	{
		EditorUtils.handleMenuItem(this,v.getId());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		FontSizes.addFontMenu(menu);
		EditorUtils.addJobsMenu(this,menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		// Ids 10 to 14 are the font sizes, which take effect when the activity is created again.
		if (id>=10&&id<=14)
		{
			prefs.edit().putInt("font",id).apply();
			recreate();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results for other request codes are ignored.
		if (requestCode==74) EditorUtils.exportTable(this,requestCode,resultCode,data);
	}

	public void showError(CharSequence text)
	{
		// All errors and callback messages end up as a long toast.
		Toast.makeText(this,text,Toast.LENGTH_LONG).show();
	}

	public void showCantAddToGuardian()
	{
		showError(Application.loadText(R.string.errorCantAddToGuardian));
	}

	@Override
	public void showMessage(CharSequence text)
	{
		showError(text);
	}

	@Override
	public void saveSetting(String name, String value)
	{
		View v = getLayoutInflater().inflate(R.layout.dialog_setting,null);
		final EditText edtName = (EditText)v.findViewById(R.id.edtName);
		final EditText edtValue = (EditText)v.findViewById(R.id.edtValue);
		// A null name stands for a new row, whose name is typed in.
		edtName.setText(name);
		// A shown row's name is locked, so Save and Delete act on that row.
		edtName.setEnabled(name==null);
		edtValue.setText(value);
		new AlertDialog.Builder(this)
		.setTitle(name)
		.setView(v)
		.setPositiveButton(Application.loadText(R.string.btnSave),new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				((SettingsListAdapter)listAdapter).insertSetting(edtName.getText().toString(),edtValue.getText().toString());
			}
		})
		.setNegativeButton(Application.loadText(R.string.btnDelete),new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				((SettingsListAdapter)listAdapter).deleteSetting(edtName.getText().toString());
			}
		})
		.show();
	}

	@Override
	public void clearSettings()
	{
		// Opens the same blank dialog as a new row: name field enabled, no title.
		saveSetting(null,null);
	}

}
