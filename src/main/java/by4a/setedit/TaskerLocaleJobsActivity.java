/*
 * An activity that adds nothing beyond the platform Activity.
 */
package by4a.setedit;

import android.app.Activity;

public class TaskerLocaleJobsActivity extends Activity {
	
}
