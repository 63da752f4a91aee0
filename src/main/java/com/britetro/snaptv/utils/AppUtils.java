/*
 * Keeps app-wide state in static fields that init fills once from a Context, and this must run
 * before any other member is used. init opens the app's private preferences, creates one shared
 * editor and reads the device's MAC address at that moment. username and password read the saved
 * account and return empty strings until one is stored.
 */
package com.britetro.snaptv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;

import java.net.NetworkInterface;
import java.util.Collections;

public class AppUtils {

    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;
    public static String macAddress;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // One editor is shared by every caller, so puts made from different places collect in the
        // same pending batch until a commit or apply.
        editor = preferences.edit();
        macAddress = readMacAddress();
    }

    /** The activated account's user name. */
    public static String username() {
        return preferences.getString("username", "");
    }

    public static String password() {
        return preferences.getString("password", "");
    }

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The first network interface's hardware address, as 00:11:22:33:44:55. */
    private static String readMacAddress() {
        try {
            // Takes the first interface, in enumeration order, with a six-byte hardware address;
            // interfaces with no address or another length are skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = networkInterface.getHardwareAddress();
                if (address != null && address.length == 6) {
                    StringBuilder builder = new StringBuilder();
                    for (byte b : address) {
                        // Each byte becomes two upper-case hex digits with colons only between
                        // them, so bytes 0A and FF give 0A:FF.
                        builder.append(builder.length() > 0 ? ":" : "").append(String.format("%02X", b));
                    }
                    return builder.toString();
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when no interface qualifies or when the enumeration throws.
        return "00:00:00:00:00:00";
    }
}
