package lannelor.bollywood.musicplayer.Helpers;

import android.content.Context;
import android.preference.PreferenceManager;

// Shared preference utils for saving and getting values

public class SharedPref {
    /**
     * All methods use this context's default preferences file.
     */
    private Context context;

    public SharedPref(Context context) {
        this.context = context;
    }

    // Saving string values in shared preference
    public void putString(String KEY, String DATA_TO_SAVE){
        // apply() writes to disk in the background, but a get in the same process sees the new
        // value at once.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString(KEY, DATA_TO_SAVE).apply();
    }

    // Saving boolean values in shared preference
    public void putBoolean(String KEY, boolean DATA_TO_SAVE){
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean(KEY, DATA_TO_SAVE).apply();
    }

    // Saving integer values in shared preference
    public void putInt(String KEY, Integer DATA_TO_SAVE){
        // A null value throws NullPointerException when unboxed.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putInt(KEY, DATA_TO_SAVE).apply();
    }

    // Saving long values in shared preference
    public void putLong(String KEY, long DATA_TO_SAVE){
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putLong(KEY, DATA_TO_SAVE).apply();
    }

    // Getting string values from shared preference
    public String getString(String KEY, String DEFAULT){
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY, DEFAULT);
    }

    // Getting boolean values from shared preference
    public Boolean getBoolen(String KEY, Boolean DEFAULT){
        // A null DEFAULT throws NullPointerException when unboxed. The same holds for getInt and
        // getLong.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(KEY, DEFAULT);
    }

    // Getting integer values from shared preference
    public Integer getInt(String KEY, Integer DEFAULT){
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(KEY, DEFAULT);
    }

    // Getting long values from shared preference
    public Long getLong(String KEY, Long DEFAULT){
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(KEY, DEFAULT);

    }

}
