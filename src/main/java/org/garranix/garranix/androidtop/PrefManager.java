/*
 * Stores one boolean in a private SharedPreferences file. Reads default to true, so an install
 * that never wrote it counts as a first launch.
 */
package org.garranix.garranix.androidtop;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the help slides' first-run flag: true until the slides are skipped or finished.
 */
public class PrefManager {
    private static final String PREF_NAME = "help_slides";
    private static final String IS_FIRST_TIME_LAUNCH = "isFirstTimeLaunch";
    private final Context context;

    public PrefManager(Context context) {
        this.context = context;
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        // apply writes to disk in the background, but a later read in this process already sees
        // the new value.
        preferences().edit().putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime).apply();
    }

    public boolean isFirstTimeLaunch() {
        return preferences().getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
