/*
 * Callbacks an adapter uses to show text, save one setting, or clear them all.
 */
package by4a.setedit;

public interface SettingsCallback {

    void showMessage(CharSequence text);

    void saveSetting(String name, String value);

    void clearSettings();
}
