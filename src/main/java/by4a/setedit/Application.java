/*
 * Stores the running application in a static field at onCreate, so loadText works only once that
 * has run.
 */
package by4a.setedit;

/**
 * Keeps its instance so that code without a context can load the string resources.
 */
public class Application extends android.app.Application
{

	private static Application instance;

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
	}

	public static CharSequence loadText(int id)
	{
		return instance.getText(id);
	}

}
