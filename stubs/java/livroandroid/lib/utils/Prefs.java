/*
 * Stand-in for the outside library livroandroid.lib (its Prefs), which no registry here serves:
 * only the members this app calls, written from its callers.
 */
package livroandroid.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Integers kept in the app's shared preferences (0 when never set).
 */
public class Prefs {
    private static final String PREF_ID = "livroandroid";

    public static int getInteger(Context context, String chave) {
        return context.getSharedPreferences(PREF_ID, 0).getInt(chave, 0);
    }

    public static void setInteger(Context context, String chave, int valor) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_ID, 0).edit();
        editor.putInt(chave, valor);
        editor.apply();
    }
}
