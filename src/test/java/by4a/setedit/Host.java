/*
 * Sets up what the Robolectric tests share. start registers the companion provider and binder,
 * then sets SettingsStore's private static instance to null by reflection, so the next getInstance
 * builds a new store instead of keeping one from an earlier test. put and get reach the provider
 * through the application's content resolver, one table per path segment.
 */
package by4a.setedit;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import companion.Companion;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/**
 * What each test starts from: the companion's stand-in registered, a fresh SettingsStore, and
 * the provider's tables read and written by name.
 */
class Host
{

	static android.app.Application start() throws Exception
	{
		android.app.Application app = RuntimeEnvironment.getApplication();
		Companion.register(app);
		Field f = SettingsStore.class.getDeclaredField("instance");
		f.setAccessible(true);
		// Works only while SettingsStore keeps a static field named instance.
		f.set(null,null);
		return app;
	}

	static Uri table(String table)
	{
		return Uri.parse("content://by4a.setedit22/settings/"+table);
	}

	static void put(String table, String name, String value)
	{
		ContentValues values = new ContentValues();
		values.put("name",name);
		values.put("value",value);
		resolver().insert(table(table),values);
	}

	/** The value of a row, or "-" when there is no such row. */
	static String get(String table, String name)
	{
		Cursor c = resolver().query(table(table),null,null,null,null);
		String value = "-";
		while (c.moveToNext()) if (c.getString(1).equals(name)) value = c.getString(2);
		c.close();
		return value;
	}

	private static ContentResolver resolver()
	{
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

}
