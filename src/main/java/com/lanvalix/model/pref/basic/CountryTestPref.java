package com.lanvalix.model.pref.basic;

import android.content.Context;
import android.telephony.TelephonyManager;

public class CountryTestPref {

    /**
     * The mobile country code of the SIM operator, empty when the device reports none.
     */
    public static String getMcc(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getSimOperator();
        return operator == null || operator.length() < 3 ? "" : operator.substring(0, 3);
    }
}
