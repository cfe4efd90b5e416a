/*
 * Checks through the Robolectric package manager that the Locale plug-in actions resolve:
 * EDIT_SETTING to an exported TaskerLocaleAddActivity and FIRE_SETTING to TaskerLocaleReceiver. It
 * then starts the add and jobs activities, checks that neither finishes at once, and sends a fire
 * broadcast with a bundle holding one string.
 */
package by4a.setedit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskerLocaleTest
{

	@Test
	public void pluginIntentsReachTheirComponents()
	{
		android.app.Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		Intent edit = new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING");
		assertEquals(TaskerLocaleAddActivity.class.getName(),pm.resolveActivity(edit,0).activityInfo.name);
		// The edit activity is started from another app's package, so it must be exported.
		assertTrue(pm.resolveActivity(edit,0).activityInfo.exported);
		Intent fire = new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING");
		assertEquals(TaskerLocaleReceiver.class.getName(),pm.queryBroadcastReceivers(fire,0).get(0).activityInfo.name);

		assertFalse(Robolectric.buildActivity(TaskerLocaleAddActivity.class,edit).setup().get().isFinishing());
		assertFalse(Robolectric.setupActivity(TaskerLocaleJobsActivity.class).isFinishing());

		Bundle b = new Bundle();
		b.putString("k","v");
		app.sendBroadcast(fire.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE",b));
		// A receiver that failed would throw here.
		shadowOf(Looper.getMainLooper()).idle();
	}

}
