/*
 * Robolectric tests of the guardian: the SettingsStore's value maps and their preference files,
 * GuardianActivity's expandable list and mode spinner, GuardianService's repeated push, and
 * GuardianReceiver at boot. setUp goes through Host, which clears the store singleton, so
 * getInstance gives each test a fresh store. Mode 0 puts the receiver back to its default state
 * and stops the service, 1 enables the receiver with "fg" false, and 2 also sets "fg" and starts
 * the service.
 */
package by4a.setedit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import by4a.setedit.more.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GuardianTest
{

	private android.app.Application app;
	private SettingsStore store;
	/**
	 * The receiver's component, as PackageManager knows it under the package by4a.setedit.more.
	 */
	private final ComponentName receiver = new ComponentName("by4a.setedit.more",GuardianReceiver.class.getName());

	@Before
	public void setUp() throws Exception
	{
		app = Host.start();
		store = SettingsStore.getInstance(app);
	}

	private static void idle(long ms)
	{
		// idleFor moves the looper clock ahead by ms and runs whatever comes due, including
		// delayed posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private boolean fg()
	{
		return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("fg",false);
	}

	private void setFg(boolean fg)
	{
		// Idling lets main-thread work that the preference change sets off run before the test
		// goes on.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("fg",fg).apply();
		idle(0);
	}

	@Test
	public void listsTheStoredRows_andATapRemovesOneAfterAsking()
	{
		store.systemValues.put("a","1");
		store.globalValues.put("g","2");
		// saveAll writes the maps to their preference files, which GuardianActivity then lists.
		store.saveAll();
		GuardianActivity g = Robolectric.buildActivity(GuardianActivity.class).setup().get();
		ExpandableListView lv = (ExpandableListView)g.findViewById(R.id.lv);
		// All three groups appear, even Secure with no rows, and each starts expanded.
		assertEquals(3,lv.getExpandableListAdapter().getGroupCount());
		assertEquals("System",((TextView)lv.getExpandableListAdapter().getGroupView(0,true,null,lv)).getText());
		for (int ii=0;ii<3;ii++) assertTrue(lv.isGroupExpanded(ii));

		// Flat positions: System, a, Secure, Global, g
		lv.performItemClick(null,4,0);
		AlertDialog ask = (AlertDialog)ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Remove this row from the guardian?",shadowOf(ask).getMessage());
		// The negative button keeps the row.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertEquals("2",store.globalValues.get("g"));

		lv.performItemClick(null,4,0);
		((AlertDialog)ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertFalse(store.globalValues.containsKey("g"));
		assertFalse(app.getSharedPreferences("global",0).contains("g"));
		assertEquals(0,lv.getExpandableListAdapter().getChildrenCount(2));
		assertEquals("1",store.systemValues.get("a"));
	}

	@Test
	public void modeSpinnerSwitchesTheReceiverAndTheService()
	{
		PackageManager pm = app.getPackageManager();
		GuardianActivity g = Robolectric.buildActivity(GuardianActivity.class).setup().get();
		Spinner spn = (Spinner)g.findViewById(R.id.spnGuardian);
		TextView txt = (TextView)g.findViewById(R.id.txtGuardian);
		assertEquals(0,spn.getSelectedItemPosition());
		assertEquals(app.getString(R.string.guardian_desc_0),txt.getText());

		spn.setSelection(1);
		idle(0);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,pm.getComponentEnabledSetting(receiver));
		assertFalse(fg());
		assertEquals(app.getString(R.string.guardian_desc_1),txt.getText());

		spn.setSelection(2);
		idle(0);
		assertTrue(fg());
		assertEquals(GuardianService.class.getName(),shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(app.getString(R.string.guardian_desc_2),txt.getText());
		// Opened again, the screen shows the mode that is in force.
		assertEquals(2,((Spinner)Robolectric.buildActivity(GuardianActivity.class).setup().get().findViewById(R.id.spnGuardian)).getSelectedItemPosition());

		spn.setSelection(0);
		idle(0);
		// The default state is the manifest's disabled one, and the running service is stopped.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,pm.getComponentEnabledSetting(receiver));
		assertEquals(GuardianService.class.getName(),shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void servicePutsValuesBackEvery200ms_inTheForegroundWhenAsked_untilDestroyed()
	{
		// The value is stored before the service is created, and creating it puts the value back
		// at once.
		store.secureValues.put("s","1");
		setFg(true);
		ServiceController<GuardianService> svc = Robolectric.buildService(GuardianService.class).create();
		assertEquals("1",Host.get("secure","s"));
		// "fg" is set, so the service runs in the foreground with a notification.
		assertNotNull(shadowOf(svc.get()).getLastForegroundNotification());

		Host.put("secure","s","2");
		// Within 200 ms the service has pushed again over the changed value.
		idle(200);
		assertEquals("1",Host.get("secure","s"));

		// Clearing "fg" takes the service out of the foreground without destroying it.
		setFg(false);
		assertTrue(shadowOf(svc.get()).isForegroundStopped());

		svc.destroy();
		Host.put("secure","s","2");
		// After destroy, no push comes within a full second.
		idle(1000);
		assertEquals("2",Host.get("secure","s"));
	}

	@Test
	public void receiverIsOffUntilEnabled_thenPutsValuesBackAtBoot()
	{
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		store.systemValues.put("a","1");
		store.saveAll();
		Host.put("system","a","2");
		// Disabled in the manifest, the receiver is not found for the boot action.
		assertTrue(app.getPackageManager().queryBroadcastReceivers(boot,0).isEmpty());

		GuardianActivity g = Robolectric.buildActivity(GuardianActivity.class).setup().get();
		((Spinner)g.findViewById(R.id.spnGuardian)).setSelection(2);
		idle(0);
		assertEquals(GuardianReceiver.class.getName(),app.getPackageManager().queryBroadcastReceivers(boot,0).get(0).activityInfo.name);
		// The spinner already started the service, so this clear lets the next check see only the
		// service the receiver starts.
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(boot);
		idle(0);
		assertEquals("1",Host.get("system","a"));
		assertEquals(GuardianService.class.getName(),shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

}
