/*
 * Robolectric tests that drive EditorActivity against the in-memory provider Host registers. Each
 * test seeds rows with Host.put, opens the activity, taps list positions and dialog buttons, and
 * then checks both the shown rows and the provider's stored values. Every helper idles the main
 * looper after acting, so spinner callbacks, provider change notices and dialog clicks have landed
 * before the asserts. Table position 0 is system and 1 is secure.
 */
package by4a.setedit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import by4a.setedit.more.R;

import companion.Companion;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import setedit.view.SettingRowViews;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest
{

	private android.app.Application app;
	private ActivityController<EditorActivity> controller;

	@Before
	public void setUp() throws Exception
	{
		// Every test starts with a fresh store, the provider registered and both write permissions
		// granted, so edits succeed unless a test denies one.
		app = Host.start();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS,Manifest.permission.WRITE_SECURE_SETTINGS);
	}

	private EditorActivity open()
	{
		// setup() runs the activity through create, start and resume; idling then lets the
		// spinners' first selection load table 0.
		controller = Robolectric.buildActivity(EditorActivity.class).setup();
		idle();
		return controller.get();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> rows(EditorActivity a)
	{
		List<String> rows = new ArrayList<>();
		// Reads the adapter and not the ListView, so the header is left out and index 0 is the
		// first row.
		for (int ii=0;ii<a.listAdapter.getCount();ii++)
		{
			View v = a.listAdapter.getView(ii,null,null);
			rows.add(SettingRowViews.readName(v)+"="+SettingRowViews.readValue(v));
		}
		return rows;
	}

	/** Taps a list position: 0 is the header, 1 the first row. */
	private static void tap(EditorActivity a, int position)
	{
		ListView lv = (ListView)a.findViewById(R.id.lv);
		// The ListView's adapter includes the header, so the ids passed are -1 for position 0 and
		// the row's own id after it.
		lv.performItemClick(lv.getAdapter().getView(position,null,lv),position,lv.getAdapter().getItemId(position));
		idle();
	}

	private static AlertDialog dialog()
	{
		return (AlertDialog)ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(int which)
	{
		dialog().getButton(which).performClick();
		idle();
	}

	private static void chooseTable(EditorActivity a, int position)
	{
		a.tableSpinner.setSelection(position);
		idle();
	}

	@Test
	public void withoutCompanion_opensItsStorePageAndFinishes()
	{
		// Binding the flavor service fails, so onCreate stops after its bind attempt.
		shadowOf(app).declareComponentUnbindable(Companion.SERVICE);
		EditorActivity a = Robolectric.buildActivity(EditorActivity.class).create().get();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER,chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The chooser wraps a view intent whose id parameter names the companion package.
		assertEquals("by4a.setedit22",view.getData().getQueryParameter("id"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void showsEachTable_sortedIgnoringCase_andFollowsTheProvider()
	{
		// Inserted as b, A, c but expected as A, b, c, which shows sorting that ignores case.
		Host.put("system","b","2");
		Host.put("system","A","1");
		Host.put("system","c","3");
		Host.put("secure","s","4");
		EditorActivity a = open();
		assertEquals("This device",((TextView)((Spinner)a.findViewById(R.id.spnSource)).getSelectedView()).getText());
		assertEquals(Arrays.asList("A=1","b=2","c=3"),rows(a));

		// Added after opening: the provider's change notice reaches the list without reopening,
		// and B0 falls between b and c once case is ignored.
		Host.put("system","B0","x");
		idle();
		assertEquals(Arrays.asList("A=1","b=2","B0=x","c=3"),rows(a));

		chooseTable(a,1);
		assertEquals(Arrays.asList("s=4"),rows(a));
		chooseTable(a,2);
		assertEquals(0,a.listAdapter.getCount());
		// Tables 2 to 5 show nothing, and the spinner offers six in all.
		for (int table=3;table<6;table++)
		{
			chooseTable(a,table);
			assertEquals(0,a.listAdapter.getCount());
		}
		assertEquals(6,a.tableSpinner.getCount());
	}

	@Test
	public void tapOnARow_editsItsValue()
	{
		Host.put("system","a","1");
		EditorActivity a = open();
		// Position 1 is the first row, under the header.
		tap(a,1);
		EditText value = (EditText)dialog().findViewById(R.id.edtValue);
		assertEquals("1",value.getText().toString());
		value.setText("2");
		// Save changes both the provider and the shown list.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("2",Host.get("system","a"));
		assertEquals(Arrays.asList("a=2"),rows(a));
	}

	@Test
	public void withoutPermission_showTheCompanionsMessage_andChangeNothing()
	{
		Host.put("secure","a","1");
		EditorActivity a = open();
		chooseTable(a,1);
		tap(a,1);
		AlertDialog edit = dialog();
		// Denied after the dialog opened, so the delete meets the missing permission: a toast
		// names it and the value stays.
		shadowOf(app).denyPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("WRITE_SECURE_SETTINGS"));
		assertEquals("1",Host.get("secure","a"));

		ShadowToast.reset();
		// The same dialog is still the latest one, so with the permission missing a row tap opens
		// no new dialog and only repeats the toast.
		tap(a,1);
		assertSame(edit,dialog());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("WRITE_SECURE_SETTINGS"));
	}

	@Test
	public void header_addsARow_andAnEmptyNameIsRejected()
	{
		EditorActivity a = open();
		// The header opens a blank dialog with the name field enabled.
		tap(a,0);
		((EditText)dialog().findViewById(R.id.edtName)).setText("n");
		((EditText)dialog().findViewById(R.id.edtValue)).setText("v");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("v",Host.get("system","n"));
		assertEquals(Arrays.asList("n=v"),rows(a));

		tap(a,0);
		// Saving an empty name is refused by the provider, and the screen shows errorRejected and
		// keeps its rows.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.errorRejected),ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("n=v"),rows(a));
	}

	@Test
	public void deleteRemovesTheRow()
	{
		Host.put("system","a","1");
		Host.put("system","b","2");
		EditorActivity a = open();
		tap(a,1);
		press(DialogInterface.BUTTON_NEGATIVE);
		// "-" means the row no longer exists.
		assertEquals("-",Host.get("system","a"));
		assertEquals(Arrays.asList("b=2"),rows(a));
	}

	@Test
	public void exportWritesTheShownTableAsXml() throws Exception
	{
		// A tab, a control character, a surrogate pair and a non-character, plus a row with a null
		// value, test how the export encodes text.
		Host.put("system","a","x\ty\u0085\uD83D\uDE00\uFFFE");
		Host.put("system","b",null);
		EditorActivity a = open();
		a.findViewById(R.id.btnExportTable).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CREATE_DOCUMENT,pick.getAction());
		// The suggested file name comes from the shown table's title.
		assertEquals("System.xml",pick.getStringExtra(Intent.EXTRA_TITLE));

		File f = File.createTempFile("export",".xml");
		shadowOf(a).receiveResult(pick,android.app.Activity.RESULT_OK,new Intent().setData(Uri.fromFile(f)));
		String xml = new String(Files.readAllBytes(f.toPath()),"UTF-8");
		// Those characters are written as empty elements and not as text, and the null value as a
		// null element.
		assertTrue(xml,xml.endsWith("<_0 xmlns=\"setedit://schemas/36\">\n <k>a</k><v>x<L9 />y<H5 /><d83d /><de00 /><Ze /></v>\n <k>b</k><v><null /></v>\n</_0>"));

		// Cancelling the picker writes nothing and shows no toast.
		shadowOf(a).receiveResult(pick,android.app.Activity.RESULT_CANCELED,null);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addToGuardian_storesTheSelectedSettingsRow_andRefusesOtherTables()
	{
		Host.put("secure","s","1");
		EditorActivity a = open();
		chooseTable(a,1);
		tap(a,1);
		// The guardian takes the row last tapped, stores it in the secure map and the "secure"
		// preferences file, and opens GuardianActivity.
		a.findViewById(R.id.btnAddToGuardian).performClick();
		assertEquals("1",SettingsStore.getInstance(a).secureValues.get("s"));
		assertEquals("1",app.getSharedPreferences("secure",0).getString("s",null));
		Intent guardian = shadowOf(a).getNextStartedActivity();
		assertEquals(GuardianActivity.class.getName(),guardian.getComponent().getClassName());
		GuardianActivity g = Robolectric.buildActivity(GuardianActivity.class,guardian).setup().get();
		ExpandableListView lv = (ExpandableListView)g.findViewById(R.id.lv);
		// Child 0 of group 1, the Secure group, is that row.
		assertEquals("s",lv.getExpandableListAdapter().getChild(1,0).toString().split("=")[0]);

		// Table 3 is refused: the error toast shows, the store keeps its one row and no activity
		// starts.
		chooseTable(a,3);
		a.findViewById(R.id.btnAddToGuardian).performClick();
		assertEquals(app.getString(R.string.errorCantAddToGuardian),ShadowToast.getTextOfLatestToast());
		assertEquals(1,SettingsStore.getInstance(a).secureValues.size());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/**
	 * Picks a font item, which stores the id and recreates the activity, then measures a freshly
	 * built row; the table needs at least one row.
	 */
	private float rowTextSize(int fontId)
	{
		Menu m = shadowOf(controller.get()).getOptionsMenu();
		m.performIdentifierAction(fontId,0);
		idle();
		assertEquals(fontId,PreferenceManager.getDefaultSharedPreferences(app).getInt("font",0));
		EditorActivity a = controller.get();
		assertTrue(shadowOf(a).getOptionsMenu().findItem(fontId).isChecked());
		return ((TextView)a.listAdapter.getView(0,null,null).findViewById(R.id.txtName)).getTextSize();
	}

	@Test
	public void fontMenuStoresTheSize_andTheRowsTakeIt()
	{
		Host.put("system","a","1");
		open();
		// With no stored font, item 12 is checked.
		assertTrue(shadowOf(controller.get()).getOptionsMenu().findItem(12).isChecked());
		assertTrue(rowTextSize(10)<rowTextSize(14));
	}

	@Test
	public void jobsMenuOpensTheGuardian()
	{
		EditorActivity a = open();
		Menu m = shadowOf(a).getOptionsMenu();
		Menu jobs = null;
		for (int ii=0;ii<m.size();ii++) if (app.getString(R.string.mnuJobs).equals(m.getItem(ii).getTitle().toString())) jobs = m.getItem(ii).getSubMenu();
		jobs.performIdentifierAction(jobs.getItem(0).getItemId(),0);
		assertEquals(GuardianActivity.class.getName(),shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

}
