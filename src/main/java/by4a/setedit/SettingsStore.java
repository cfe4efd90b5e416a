/*
 * Holds one in-memory name-to-value map for each of the system, secure and global scopes, shared
 * process-wide through getInstance. The first getInstance call fills the maps from private
 * SharedPreferences files named after each scope. saveAll writes the maps back to those files, and
 * pushToProvider inserts every entry into the settings content provider. Callers edit the public
 * maps directly between these calls.
 */
package by4a.setedit;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class SettingsStore {

    public final Map<String, String> systemValues = new HashMap<>();

    public final Map<String, String> secureValues = new HashMap<>();

    public final Map<String, String> globalValues = new HashMap<>();

    private ContentResolver resolver;

    private Context context;

    /**
     * Created lazily by getInstance. A store built with the constructor directly is a separate,
     * unloaded one.
     */
    private static SettingsStore instance;

    public static SettingsStore getInstance(Context context){
        if (instance==null) {
            instance = new SettingsStore(context);
            instance.loadAll(context);
        }

        return instance;
    }

    public SettingsStore(Context context) {
        // Only the application context is kept, so the store does not keep the caller's own
        // context alive.
        this.context = context.getApplicationContext();
        resolver = this.context.getContentResolver();
    }

    private void saveToPrefs(String table, Map<String,String> data) {
        SharedPreferences sp = context.getSharedPreferences(table,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Clearing first makes the file hold exactly the map, so keys removed from the map also
        // leave the file. apply writes in the background.
        editor.clear();
        for (Map.Entry<String,String> entry:data.entrySet()){
            editor.putString(entry.getKey(),entry.getValue());
        }
        editor.apply();
    }

    private void writeSetting(String table,String name,String value){
        try{
            ContentValues values = new ContentValues(2);
            values.put("name",name);
            values.put("value",value);
            resolver.insert(Uri.parse("content://by4a.setedit22/settings/"+table),values);
        }catch(Throwable ex){
            ex.printStackTrace();
        }
    }

    private static Map<String,String> loadPrefs(Context context, String table){
        SharedPreferences sp = context.getSharedPreferences(table,Context.MODE_PRIVATE);
        // The cast assumes the file holds only strings, which is what saveToPrefs writes.
        return (Map<String,String>) sp.getAll();
    }

    private void loadAll(Context context){
        Map<String,String> sys = loadPrefs(context,"system");
        Map<String,String> sec = loadPrefs(context,"secure");
        Map<String,String> global = loadPrefs(context,"global");

        // putAll merges into the existing maps rather than replacing them.
        systemValues.putAll(sys);
        secureValues.putAll(sec);
        globalValues.putAll(global);
    }

    public void saveAll(){
        saveToPrefs("system",systemValues);
        saveToPrefs("secure",secureValues);
        saveToPrefs("global",globalValues);
    }

    public void pushToProvider(){
        for (Map.Entry<String, String> s : systemValues.entrySet()) {
            writeSetting("system",s.getKey(),s.getValue());
        }
        for (Map.Entry<String, String> s : secureValues.entrySet()) {
            writeSetting("secure",s.getKey(),s.getValue());
        }
        // Global entries are pushed only on API 17 and later.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
            for (Map.Entry<String, String> s : globalValues.entrySet()) {
                writeSetting("global",s.getKey(),s.getValue());
            }
        }
    }
}
