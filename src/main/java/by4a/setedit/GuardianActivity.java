/*
 * Lists the settings the guardian holds in expandable groups, removes one after the user confirms
 * a tap, and switches the guardian between off, on and foreground. The spinner drives the mode: it
 * enables or resets GuardianReceiver, writes the "fg" preference and starts or stops
 * GuardianService. The service reacts to "fg" on its own. The group arrays in
 * SettingsExpandableAdapter are rebuilt from SettingsStore after each removal.
 */
package by4a.setedit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import by4a.setedit.more.R;

import java.util.Map;

public class GuardianActivity extends Activity implements AdapterView.OnItemSelectedListener, ExpandableListView.OnChildClickListener {
    
	private TextView txt;
	/**
	 * Indexed by spinner position, so each mode shows its own description.
	 */
	private String[] guardianDesc;
	private SharedPreferences prefs;
	private ComponentName guardianReceiver;
	private SettingsExpandableAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
		guardianDesc = new String[]
		{
			Application.loadText(R.string.guardian_desc_0) .toString(),
			Application.loadText(R.string.guardian_desc_1) .toString(),
			Application.loadText(R.string.guardian_desc_2) .toString()
		};
        
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The font style must be on the theme before setContentView, or the layout inflates at the
        // old size.
        FontSizes.applyFontSize(FontSizes.loadFontSize(prefs),getTheme(),null);
        
        setContentView(R.layout.activity_guardian);
        
        ExpandableListView lv = (ExpandableListView)findViewById(R.id.lv);
        lv.setAdapter(adapter = new SettingsExpandableAdapter(SettingsStore.getInstance(this)));
        // Every group starts expanded.
        for (int ii=0;ii<adapter.getGroupCount();ii++) lv.expandGroup(ii);
        lv.setOnChildClickListener(this);
		
        Spinner spn = (Spinner)findViewById(R.id.spnGuardian);
        // Because the listener is set before setSelection, the initial selection also runs
        // onItemSelected, which writes the matching state again and sets the description text.
        spn.setOnItemSelectedListener(this);
        spn.setAdapter(new ArrayAdapter<CharSequence>(this,R.layout.item_in_spinner,new CharSequence[]
		{
			Application.loadText(R.string.guardian_name_0),
			Application.loadText(R.string.guardian_name_1),
			Application.loadText(R.string.guardian_name_2)
		}));

        txt = (TextView)findViewById(R.id.txtGuardian);
        guardianReceiver = new ComponentName("by4a.setedit.more",GuardianReceiver.class.getName());
        // Any state but enabled, including the manifest default, shows as off. Within enabled,
        // "fg" decides between positions 1 and 2.
        if (getPackageManager().getComponentEnabledSetting(guardianReceiver)!=PackageManager.COMPONENT_ENABLED_STATE_ENABLED) spn.setSelection(0);
        else spn.setSelection(prefs.getBoolean("fg",false)?2:1);
	}

	@Override
	public boolean onChildClick(final ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id)
	{
		// The key is read now because the dialog runs later.
		final String name = adapter.getChild(groupPosition,childPosition).getKey();
		final SettingsStore s = SettingsStore.getInstance(this);
		new AlertDialog.Builder(this)
		.setMessage("Remove this row from the guardian?")
		.setTitle(name)
		.setNegativeButton("No",null)
		.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The group is identified by comparing references with the adapter's three arrays.
				// An unmatched group leaves everything unchanged.
				Map.Entry<String,String>[] grp = adapter.getGroup(groupPosition);
				if (grp==adapter.systemEntries)
				{
					s.systemValues.remove(name);
					s.saveAll();
					// The array is rebuilt from the updated map, and setting the adapter again
					// refreshes the list.
					adapter.systemEntries = SettingsExpandableAdapter.toEntryArray(s.systemValues);
					parent.setAdapter(adapter);
				}
				else
				if (grp==adapter.secureEntries)
				{
					s.secureValues.remove(name);
					s.saveAll();
					adapter.secureEntries = SettingsExpandableAdapter.toEntryArray(s.secureValues);
					parent.setAdapter(adapter);
				}
				else
				if (grp==adapter.globalEntries)
					{
					s.globalValues.remove(name);
					s.saveAll();
					adapter.globalEntries = SettingsExpandableAdapter.toEntryArray(s.globalValues);
					parent.setAdapter(adapter);
				}
				else return;
			}
		})
		.show();
		// Returning true consumes the click.
		return true;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{	
		Intent svc = new Intent().setClass(this,GuardianService.class);
		switch (position)
		{
			// Position 1 does not stop a running service. The service sees "fg" become false and
			// only leaves the foreground.
			case 1:
				prefs.edit().putBoolean("fg",false).apply();
				getPackageManager().setComponentEnabledSetting(guardianReceiver,PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);
				break;
			case 2:
				prefs.edit().putBoolean("fg",true).apply();
				getPackageManager().setComponentEnabledSetting(guardianReceiver,PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);
				startService(svc);
				break;
			case 0:
				// The default state returns the receiver to its manifest default.
				getPackageManager().setComponentEnabledSetting(guardianReceiver,PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,PackageManager.DONT_KILL_APP);
				stopService(svc);
				break;
			// Unknown positions change nothing, not even the text.
			default: return;
		}
		txt.setText(guardianDesc[position]);
	}
	
	@Override public void onNothingSelected(AdapterView<?> p)
	{
	}
	
}
