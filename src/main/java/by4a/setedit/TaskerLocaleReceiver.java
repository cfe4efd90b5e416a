/*
 * A broadcast receiver that reads the bundle extra from each incoming intent and does nothing
 * further.
 */
package by4a.setedit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TaskerLocaleReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive (Context context, Intent intent)
	{
		intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
	}
	
}
