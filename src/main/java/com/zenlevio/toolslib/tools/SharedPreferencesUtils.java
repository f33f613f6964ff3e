/*
 * Gives the whole app typed read and write access to one private preferences file through a lazily
 * created singleton. The instance keeps the application context. The SharedPreferences object
 * lives in a static field that is opened once under a class lock, and every accessor reopens it
 * from the stored context if it is still null. Saves use commit, so each write reaches disk
 * synchronously on the calling thread before the method returns.
 */
package com.zenlevio.toolslib.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description: sharedPreferences
 */
public class SharedPreferencesUtils {
    /**
     * SharedPreferences 文件名
     */
    private static final String SP_NAME = "config_paper";

    private Context context;

    /**
     * Created on the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    private static SharedPreferencesUtils instance = null;

    private static SharedPreferences sharedPreferences;

    private SharedPreferencesUtils(Context context) {
        this.context = context.getApplicationContext();

        // The inner test under the class lock lets only one of two racing constructors open the
        // file; the outer test skips the lock once the field is set.
        if (sharedPreferences == null) {
            synchronized (SharedPreferencesUtils.class) {
                if (sharedPreferences == null) {
                    sharedPreferences = this.context.getSharedPreferences(SP_NAME,
                            Context.MODE_PRIVATE);
                }
            }
        }

    }

    public static SharedPreferencesUtils getInstance(Context context) {

        if (instance == null) {
            // The application context of the first context passed is kept for the life of the
            // process, so no activity is held.
            instance = new SharedPreferencesUtils(context);
        }
        return instance;
    }

    /**
     * save Boolean
     */
    public void saveBoolean(String key, boolean value) {
        // This null fallback is repeated in each accessor, so every accessor works even if the
        // static field is still unset.
        if (sharedPreferences == null) {
            sharedPreferences = this.context.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        // A new editor is created per call, so each save is a separate synchronous disk write.
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    /**
     * get Boolean
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        if (sharedPreferences == null) {
            sharedPreferences = this.context.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }

        // Returns defaultValue when the key is absent; a key stored under another type throws
        // ClassCastException.
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * save String
     */
    public void saveString(String key, String value) {
        if (sharedPreferences == null) {
            sharedPreferences = this.context.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().putString(key, value).commit();
    }

    /**
     * get String
     */
    public String getString(String key, String defaultValue) {
        if (sharedPreferences == null) {
            sharedPreferences = this.context.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        // With a null defaultValue, a missing key yields null.
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * save int
     */
    public void saveInt(String key, int value) {
        if (sharedPreferences == null) {
            sharedPreferences = this.context.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().putInt(key, value).commit();
    }

    /**
     * get int
     */
    public int getInt(String key, int defaultValue) {
        if (sharedPreferences == null) {
            sharedPreferences = this.context.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        return sharedPreferences.getInt(key, defaultValue);
    }

}
