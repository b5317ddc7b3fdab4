package accounts.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.banking.bankinglibrary.utils.Utils;

import java.io.File;
import java.util.Map;

/**
 * A wrapper for SharedPreferences
 * This class is intended to provide basic get, set and remove functions
 */
public final class PreferenceStore implements security.KeyedStore {

    public SharedPreferences prefs;

    public PreferenceStore(String prefsId) {
        this.prefs = Utils.getAppContext().getSharedPreferences(Utils.encodeFilename(prefsId), Context.MODE_PRIVATE);
    }

    /**
     * Migrates the preference file with the old name to the new name.
     *
     * @param oldFileName Old file name
     * @param newFileName New file name.
     */
    public static void migratePrefs(String oldFileName, String newFileName) {

        // Both names go through the same encoding as the constructor, so callers pass the raw IDs
        // they would give to new PreferenceStore.
        String encOldFileName = Utils.encodeFilename(oldFileName);
        String encNewFileName = Utils.encodeFilename(newFileName);
        // SharedPreferences files sit beside the files directory. For a files dir of
        // /data/data/pkg/files this gives /data/data/pkg/shared_prefs/.
        String baseDir = Utils.getAppContext().getFilesDir().getParentFile().getPath() + "/shared_prefs/";

        if (prefsFileExists(baseDir, encOldFileName)) {
            // Despite its name, this points at the old file. It is renamed on the fast path and
            // deleted below in every other case.
            File newPrefFile = new File(baseDir + encOldFileName + ".xml");

            // An existing file under the new name is never overwritten; in that case the old file
            // is only deleted.
            if (!prefsFileExists(baseDir, encNewFileName)) {
                SharedPreferences currentPrefs = Utils.getAppContext().getSharedPreferences(encOldFileName, Context.MODE_PRIVATE);

                Map<String, ?> allEntries = currentPrefs.getAll();
                // An empty old file is not carried over. It falls through to the delete below.
                if (allEntries.isEmpty()) {
                    // Nothing to do if preference does not contain any entries
                } else {
                    // Move the old preference file to the new name
                    if (newPrefFile.renameTo(new File(baseDir + encNewFileName + ".xml"))) {
                        // Done, return here.
                        return;
                    }

                    // Renaming failed, copy the string values instead
                    SharedPreferences newPrefs = Utils.getAppContext().getSharedPreferences(encNewFileName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor newEditor = newPrefs.edit();

                    // Only String values are copied. Booleans, numbers and string sets are lost
                    // when the rename fails.
                    for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                        if (entry.getValue().getClass().equals(String.class)) {
                            newEditor.putString(entry.getKey(), (String) entry.getValue());
                        }
                    }
                    newEditor.commit();

                    // We are done, clean the preference values and delete it.
                    SharedPreferences.Editor editor = currentPrefs.edit();
                    // Clearing through the editor also empties the copy held in memory, so reads
                    // under the old name see no entries even if the delete below fails.
                    editor.clear();
                    editor.commit();
                }
            }

            // Reached when the new file already existed, when the old one was empty, or after the
            // copy. A failed delete is only logged.
            boolean isDeleted = newPrefFile.delete();
            if (!isDeleted) {
                Utils.logDebug("AppPreferences", "sharedPref delete failed");
            }
        }
    }

    /**
     * Checks whether the preference file exists in the given directory.
     *
     * @param baseDir Base directory where file resides.
     * @param filename file to check whether it exists.
     * @return Returns true if file exists else false.
     */
    public static boolean prefsFileExists(String baseDir, String filename) {
        return new File(baseDir + filename + ".xml").exists();
    }

    /**
     * Check if preference file exists for provided file name.
     *
     * @param filename File name to check.
     * @return Returns true when preference file exists for provided file name else it will return false.
     */
    public static boolean hasPrefsFile(String filename) {
        if(TextUtils.isEmpty(filename)) {
            return false;
        }
        String baseDir = Utils.getAppContext().getFilesDir().getParentFile().getPath() + "/shared_prefs/";
        return prefsFileExists(baseDir, Utils.encodeFilename(filename));
    }

    public synchronized  void clearAll() {
        // The lock is per instance, so two stores opened on the same file do not share it.
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) { return prefs.getFloat(key, defaultValue); }

    public int getInt(String key, int defaultValue) { return prefs.getInt(key, defaultValue); }

    public long getLong(String key, long defaultValue) { return prefs.getLong(key, defaultValue); }

    //returns value stored for key, null by default
    public String getString(String key) {  return prefs.getString(key, null); }

    //check if has record for key
    public boolean contains(String key) {  return prefs.contains(key); }

    public void putBoolean(String key, boolean value) {
        // Every put commits on the calling thread and blocks until the write is on disk.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putFloat(String key, float value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    //sets the value for key in settings
    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public synchronized void putAll(Map<String, String> stringMap) {
        // All entries go out in one commit. Keys already stored but absent from the map are kept.
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : stringMap.keySet()) {
            editor.putString(key, stringMap.get(key));
        }
        editor.commit();
    }

    //remove string for key in settings
    public synchronized void remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }

}
