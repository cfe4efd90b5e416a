/*
 * Writes the selected settings table to an XML document, routes the editor's export and
 * add-to-guardian menu actions, and connects to a service in another package. Export starts in
 * handleMenuItem, which asks for a document, and exportTable writes each adapter row as a k/v
 * pair, escaping text through writeEscapedText. The shared flavorConnection fills flavorBinder
 * once bindFlavorService succeeds, and callFlavorService sends strings over that binder. Adding to
 * the guardian stores the selected row in SettingsStore and then opens GuardianActivity.
 */
package by4a.setedit;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Xml;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import by4a.setedit.more.R;

import java.io.IOException;
import java.io.OutputStream;

import org.xmlpull.v1.XmlSerializer;

import setedit.view.SettingRowViews;
import setedit.view.SettingsListAdapter;

public class EditorUtils {

	/**
	 * Set and cleared only by flavorConnection; callFlavorService reads it and cannot work until a
	 * connection has arrived.
	 */
	private static IBinder flavorBinder;
	
	// Control characters, C1 characters, surrogates and non-characters are written as empty tags
	private static void writeEscapedText(XmlSerializer s, String ns, String str)
	throws IOException
	{
		// A null value becomes an empty "null" tag, so it stays distinct from an empty string,
		// which writes no text at all.
		if (str==null)
		{
			s.startTag(ns,"null");
			s.endTag(ns,"null");
			return;
		}
		char[] rawChars = str.toCharArray();
		int fromIndex = 0, len = rawChars.length;
		for (int ii=0;ii<len;ii++)
		{
			String escaped = null;
			int ch = rawChars[ii];
			// Each tag name is a letter plus one base-32 digit: ch 10 gives "La", ch 0x85 gives
			// "H5", and 0xfffe gives "Ze". A surrogate such as 0xd83d becomes the tag "d83d".
			if (ch<=31) escaped = "L"+"0123456789abcdefghijklmnopqrstuv".charAt(ch);
			else if (ch>=0x80&&ch<=0x9f) escaped = "H"+"0123456789abcdefghijklmnopqrstuv".charAt(ch-0x80);
			else if (ch>=0xd800&&ch<=0xdfff) escaped = Integer.toHexString(ch);
			else if (ch>0xfffd) escaped = "Z"+"0123456789abcdefghijklmnopqrstuv".charAt(ch-0xfff0);
			if (escaped!=null)
			{
				// Flushes the plain run before the escaped character, then skips past that
				// character.
				s.text(rawChars,fromIndex,ii-fromIndex);
				s.startTag(ns,escaped);
				s.endTag(ns,escaped);
				fromIndex = ii+1;
			}
		}
		// Writes the trailing plain run, or the whole string when nothing was escaped.
		s.text(rawChars,fromIndex,len-fromIndex);
	}
	
	/**
	 * Sends arg in the first call transaction and returns the reply string. If reading the reply
	 * throws, "p" is returned. Both parcels are recycled before returning.
	 */
	public static String callFlavorService(Context c, String arg)
	{
		Parcel pin = Parcel.obtain();
		pin.writeString(arg);
		Parcel pout = Parcel.obtain();
		try
		{
			// A failed call, including the NullPointerException when no binder has connected yet,
			// is only logged, and the reply is still read from pout.
			flavorBinder.transact(IBinder.FIRST_CALL_TRANSACTION,pin,pout,0);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		String result;
		try
		{
			result = pout.readString();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			result = "p";
		}
		pin.recycle();
		pout.recycle();
		return result;
	}
	
	public static void exportTable(final EditorActivity activity, int reqCode, int result, Intent d)
	{
		// A null result intent means no document was chosen, so nothing is opened or written.
		if (d==null) return;
		OutputStream out = null;
		View v = null;
		try
		{
			out = activity.getContentResolver().openOutputStream(d.getData());
			XmlSerializer s = Xml.newSerializer();
			s.setOutput(out,null);
			s.startDocument(null,null);
			String ns = "setedit://schemas/36";
			s.setPrefix("",ns);
			// The root tag encodes the table's spinner position, so position 2 gives "_2".
			String root = "_"+activity.tableSpinner.getSelectedItemPosition();
			s.startTag(ns,root);
			ListAdapter la = activity.listAdapter;
			// Serves only as the parent passed to getView; it is never shown.
			LinearLayout l = new LinearLayout(activity);
			int count = la.getCount();
			for (int ii=0;ii<count;ii++)
			{
				s.text("\n ");
				// Passing the previous row back as convertView lets the adapter reuse one row view
				// for every row.
				v = la.getView(ii,v,l);
				s.startTag(ns,"k");
				writeEscapedText(s,ns,SettingRowViews.readName(v));
				s.endTag(ns,"k");
				s.startTag(ns,"v");
				writeEscapedText(s,ns,SettingRowViews.readValue(v));
				s.endTag(ns,"v");
			}
			s.text("\n");
			s.endTag(ns,root);
			s.endDocument();
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
			activity.showError(Application.loadText(R.string.errorCantSave));
		}
		// The stream is closed whether writing succeeded or failed.
		if (out!=null) try
		{
			out.close();
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
		}
	}

	public static void addJobsMenu(final EditorActivity activity, Menu m)
	{
		// Adds one always-shown "jobs" submenu whose single item opens GuardianActivity.
		SubMenu jobs = m.addSubMenu(Application.loadText(R.string.mnuJobs));
		jobs.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		jobs.add(Application.loadText(R.string.mnuJobsGuardian)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				openGuardian(activity);
				return true;
			}
		}).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	public static boolean handleMenuItem(final EditorActivity activity, int id)
	{
		switch (id)
		{
			case R.id.btnExportTable:
				// Before KitKat nothing is launched, yet the item still counts as handled.
				if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
				{
					Intent i = new Intent(Intent.ACTION_CREATE_DOCUMENT)
						.setType("text/xml")
						.addCategory(Intent.CATEGORY_OPENABLE);
					Object o = activity.tableSpinner.getSelectedItem();
					// The default file name is the table's label plus ".xml".
					if (o!=null) i.putExtra(Intent.EXTRA_TITLE,o.toString()+".xml");
					activity.startActivityForResult(i,74);
				}
				return true;
			case R.id.btnAddToGuardian:
				if (activity.listAdapter instanceof SettingsListAdapter)
				{
					SettingsStore s = SettingsStore.getInstance(activity);
					String name = SettingRowViews.readName(activity.selectedRow);
					String value = SettingRowViews.readValue(activity.selectedRow);
					// Positions 0, 1 and 2 choose the system, secure and global maps. Any other
					// position, or an adapter that is not a SettingsListAdapter, ends in
					// showCantAddToGuardian.
					switch (activity.tableSpinner.getSelectedItemPosition())
					{
						case 0:
							s.systemValues.put(name,value);
							s.saveAll();
							openGuardian(activity);
							return true;
						case 1:
							s.secureValues.put(name,value);
							s.saveAll();
							openGuardian(activity);
							return true;
						case 2:
							s.globalValues.put(name,value);
							s.saveAll();
							openGuardian(activity);
							return true;
					}
				}
				activity.showCantAddToGuardian();
				return true;
			// Returning false for other ids leaves those items to the caller.
			default: return false;
		}
	}

	public static void updateMenuLabel(View actionView)
	{
		// Assumes the view is a TextView for both known ids; other views are left untouched.
		switch (actionView.getId())
		{
			case R.id.btnExportTable:
				((TextView)actionView).setText(Application.loadText(R.string.mnuExportTable));
				break;
			case R.id.btnAddToGuardian:
				((TextView)actionView).setText(Application.loadText(R.string.mnuAddToGuardian));
				break;
		}
	}

	/** One connection for every activity that binds, so each unbinds it when it is destroyed. */
	static final ServiceConnection flavorConnection = new ServiceConnection() {
		@Override public void onServiceConnected(ComponentName n, IBinder b)
		{
			flavorBinder = b;
		}

		@Override public void onServiceDisconnected(ComponentName n)
		{
			flavorBinder = null;
		}
	};

	public static boolean bindFlavorService(final Activity activity)
	{
		activity.setTitle("SetEdit");
		// The service class lives in the package "by4a.setedit22", so binding works only while
		// that package is installed.
		boolean ok = activity.bindService(new Intent().setClassName(
				"by4a.setedit22","by4a.setedit.FlavorService"),
				flavorConnection,Context.BIND_AUTO_CREATE);
		// When binding fails, offers a store page for that package through a chooser and finishes
		// the calling activity.
		if (!ok)
		{
			Uri bazaar = Uri.parse("https://play.google.com/store/apps/details?id=by4a.setedit22");
			activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW,bazaar),"You need to install SetEdit"));
			activity.finish();
		}
		return ok;
	}

	private static void openGuardian(EditorActivity a)
	{
		a.startActivity(new Intent().setClass(a,GuardianActivity.class));
	}
	
}
