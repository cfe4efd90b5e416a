/*
 * Answers any broadcast it is registered for by pushing every stored value back to the provider,
 * then starts GuardianService when the "fg" preference is set. The push runs first, so values are
 * restored even when no service is started.
 */
package by4a.setedit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;

/**
 * Disabled in the manifest. The guardian's mode spinner enables it, and then it puts the stored
 * values back at boot and starts the service when "fg" is set.
 */
public class GuardianReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		SettingsStore.getInstance(context).pushToProvider();
		// "fg" reads false when never stored, so then only the push happens.
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("fg",false))
		{
			Intent svc = new Intent().setClass(context,GuardianService.class);
			// API 26 and later allow a service started from the background only in the foreground.
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) context.startForegroundService(svc);
			else context.startService(svc);
		}
	}

}
