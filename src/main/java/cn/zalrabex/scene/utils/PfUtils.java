/*
 * Each call fetches the named private SharedPreferences from the application instance and reads or
 * writes one key, falling back to defValue when the key is absent. The setters use commit(), which
 * writes synchronously before returning, so a value can be read back right after it is set.
 */
package cn.zalrabex.scene.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zalrabex.scene.app.BaseApplication;

/**
 * SharedPreferences helpers; the first argument names the preferences file.
 */
public class PfUtils {

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private static SharedPreferences get(String name) {
        return BaseApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String name, String key, String defValue) {
        return get(name).getString(key, defValue);
    }

    public static void setString(String name, String key, String value) {
        get(name).edit().putString(key, value).commit();
    }

    public static int getInt(String name, String key, int defValue) {
        return get(name).getInt(key, defValue);
    }

    public static void setInt(String name, String key, int value) {
        get(name).edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(String name, String key, boolean defValue) {
        return get(name).getBoolean(key, defValue);
    }

    public static void setBoolean(String name, String key, boolean value) {
        get(name).edit().putBoolean(key, value).commit();
    }
}
