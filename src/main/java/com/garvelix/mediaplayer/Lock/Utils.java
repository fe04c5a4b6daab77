/*
 * Static helpers shared by the lock screens: regular-expression checks for emails and passwords, a
 * connectivity test, and typed reads and writes against one private preferences file,
 * "APP_Calculatorlock". Every getter returns a fixed default when the key is absent: "" for
 * strings, 0 for ints, false for booleans and "auto" for the flash mode. FirstActivity relies on
 * the string default to tell that no code has been saved.
 */
package com.garvelix.mediaplayer.Lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Lookaheads require at least one lowercase letter, one digit and one uppercase letter
     * anywhere, and .{6,40} bounds the total length, so "abC123" passes and "abc123" does not.
     */
    private static final String PASSWORD_PATTERN = "((?=.*[a-z])(?=.*\\d)(?=.*[A-Z]).{6,40})";

    public static boolean isValidEmailAddress(String email) {
        String ePattern = "[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})";
        java.util.regex.Pattern p = java.util.regex.Pattern.compile(ePattern, java.util.regex.Pattern.CASE_INSENSITIVE);
        java.util.regex.Matcher m = p.matcher(email);
        return m.matches();
    }

    public static final boolean isValidOrganizationEmail(String email) {
        // Pattern.matches needs the whole string to match, so the address must end in ".edu".
        // Unlike isValidEmailAddress, the local part may contain '+' and the first domain label
        // may contain hyphens.
        String ePattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*\\.edu";
        boolean b = Pattern.matches(ePattern, email);
        if (b == true) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean validatePassword(final String password) {
        Pattern pattern = Pattern.compile(PASSWORD_PATTERN);
        Matcher matcher = pattern.matcher(password);
        // matches() runs twice, once for the log and once for the result, and gives the same
        // answer for the same input.
        Log.e("isMatch of password", "" + matcher.matches());
        return matcher.matches();
    }

    public static boolean isInternetConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null) {
                // Mobile data is checked before Wi-Fi, and connecting counts as connected; any
                // other network type, or an exception during the lookup, yields false.
                NetworkInfo netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                    return true;
                } else if (wifi != null && wifi.isConnectedOrConnecting()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }


    public static void saveToUserDefaults(Context context, String key, String data) {

        Log.d("Utils", "Saving:" + key);
        SharedPreferences settings = context.getSharedPreferences("APP_Calculatorlock", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(key, data);
        // commit() writes synchronously on the calling thread, and its success result is ignored;
        // only the key is logged, not the value.
        edit.commit();
    }

    public static void saveToUserDefaults1(Context context, String key, int data) {
        Log.d("Utils", "Saving:" + key + ":" + data);
        SharedPreferences settings = context.getSharedPreferences("APP_Calculatorlock", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(key, data);
        edit.commit();
    }

    public static int getFromUserDefaults1(Context context, String key) {
        Log.d("Utils", "Get:" + key);
        SharedPreferences settings;
        settings = context.getSharedPreferences("APP_Calculatorlock", Context.MODE_PRIVATE);
        // An absent key reads as 0, the same as a stored 0.
        return settings.getInt(key, 0);
    }

    public static String getFromUserDefaults(Context context, String key) {
        Log.d("Utils", "Get:" + key);
        SharedPreferences settings;
        settings = context.getSharedPreferences("APP_Calculatorlock", Context.MODE_PRIVATE);
        return settings.getString(key, "");
    }

    public static void saveCameraFlashMode(@NonNull Context context, @NonNull String flashMode) {
        SharedPreferences preference =
                context.getSharedPreferences("APP_Calculatorlock", Context.MODE_PRIVATE);
        if (preference != null) {
            SharedPreferences.Editor editor = preference.edit();
            editor.putString(Constant.FLASH_MODE, flashMode);
            // apply() writes asynchronously, unlike the commit() used by the other setters, though
            // the in-memory value is updated at once.
            editor.apply();
        }
    }

    public static String getCameraFlashMode(@NonNull Context context) {
        SharedPreferences preference =
                context.getSharedPreferences("APP_Calculatorlock", Context.MODE_PRIVATE);
        //default is auto
        return preference != null ? preference.getString(Constant.FLASH_MODE, "auto") : "auto";
    }

    public static void saveBooleanToUserDefaults(Context context, String key, boolean data) {

        Log.d("Utils", "Saving:" + key + ":" + data);
        SharedPreferences settings = context.getSharedPreferences("APP_Calculatorlock", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(key, data);
        edit.commit();
    }

    public static boolean getBooleanFromUserDefaults(Context context, String key) {
        Log.d("Utils", "Get:" + key);
        SharedPreferences settings;
        settings = context.getSharedPreferences("APP_Calculatorlock", Context.MODE_PRIVATE);
        return settings.getBoolean(key, false);
    }


}
