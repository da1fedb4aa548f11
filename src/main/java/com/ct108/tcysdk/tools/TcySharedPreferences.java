/*
 * Stores and reads long values by name in one private SharedPreferences file, which is opened from
 * the SDK's context on first use and then reused.
 */
package com.ct108.tcysdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.ct108.tcysdk.Tcysdk;

public class TcySharedPreferences {
    private static final String TCYSHAREDPREFERENCES = "TcySharedPreferences";
    private static final long DEFAULT_LONG_VALUE = 0;
    private static SharedPreferences instance;

    private static SharedPreferences getInstance() {
        if (instance == null) {
            // The SDK context must already be available on the first call, since every read and
            // write goes through this cached handle.
            instance = Tcysdk.getInstance().getContext().getSharedPreferences(TCYSHAREDPREFERENCES, Context.MODE_PRIVATE);
        }
        return instance;
    }

    public static void setLongValue(String name,long value){
        SharedPreferences.Editor editor = getInstance().edit();
        editor.putLong(name,value);
        // commit writes synchronously and finishes before this method returns.
        editor.commit();
    }

    public static long getLongValue(String name){
        // A missing key yields 0, so an unset name cannot be told apart from a stored 0.
        return getInstance().getLong(name, DEFAULT_LONG_VALUE);
    }

}
