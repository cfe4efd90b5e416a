/*
 * Runs the guardian while started: every 200 ms it pushes the SettingsStore values to the provider
 * through a self-reposting Handler. It listens to the "fg" preference to enter or leave foreground
 * mode. onCreate applies the current preference before starting the loop, and onDestroy cancels
 * both.
 */
package by4a.setedit;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import by4a.setedit.more.R;

public class GuardianService extends Service implements Runnable, SharedPreferences.OnSharedPreferenceChangeListener
{

	private boolean foreground;
	private SharedPreferences prefs;
	private SettingsStore store;
	private Notification notification;
	private final Handler h = new Handler();

	@Override
	public void onCreate()
	{
		store = SettingsStore.getInstance(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);
		// A null key applies the current "fg" value at start.
		onSharedPreferenceChanged(prefs,null);
		run();
	}
	
	@Override
	public void onDestroy()
	{
		// Ends the pushing and the preference listening once the guardian is switched off.
		h.removeCallbacks(this);
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		boolean wantFg = sharedPreferences.getBoolean("fg",false);
		if (wantFg)
		{
			if (!foreground)
			{
				// The notification and channel are built once and reused each time the service
				// enters the foreground.
				if (notification==null)
				{
					Notification.Builder b;
					if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
					{
						NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
						if (nm!=null)
						{
							NotificationChannel channel = new NotificationChannel("Foreground Guardian","Foreground Guardian",NotificationManager.IMPORTANCE_LOW);
							nm.createNotificationChannel(channel);
						}
						b = new Notification.Builder(this,"Foreground Guardian");
					}
					else
						b = new Notification.Builder(this);
					if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT_WATCH) b.setLocalOnly(true);
					b.setSmallIcon(R.mipmap.ic_launcher_foreground)
						.setContentTitle("Foreground Guardian is active");
					notification = b.getNotification();
				}
				try
				{
					startForeground(1,notification);
					foreground = true;
				}
				catch (Throwable ex)
				{
					ex.printStackTrace();
				}
			}
		}
		else
		{
			if (foreground)
			{
				stopForeground(true);
				foreground = false;
			}
		}
	}

	@Override
	public void run()
	{
		store.pushToProvider();
		// Reposting itself gives about five pushes per second until onDestroy removes the
		// callback.
		h.postDelayed(this,200);
	}

}
