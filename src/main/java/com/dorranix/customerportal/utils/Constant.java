/*
 * Static helpers that the screens share: toasts through the application context, debug and error
 * logs, a one-button alert, two SharedPreferences files, and formatting of the order service's
 * /Date(...)/ values as text. The date methods form a chain. showDateAccordingStatus supplies a
 * default pattern to showDateAccordingTrackingStatus, which pulls out the milliseconds and passes
 * them to getOrderDateComparator for SimpleDateFormat.
 */
package com.dorranix.customerportal.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dorranix.customerportal.DQTApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared values and helpers: preferences, toasts, alerts, logs and the order service's dates.
 */
public class Constant {

    public static final String PROCESSING_REQUEST = "Processing request...";

    // The first load comes a second after a page shows, then one every minute.
    public static final int delayTimer = 1000;
    public static final int periodTimer = 60000;

    // The order service's address, handed over at sign-in (DOMAIN preference).
    public static String domainStr = "";

    /**
     * All app settings read and write this file; getRecieveDataPreferences alone, in this class,
     * reads the second file.
     */
    private static final String PREFERENCES = "DQT_PREFERENCES";
    private static final String RECIEVE_DATA_PREFERENCES = "DQT_RECIEVE_DATA";
    private static final String TAG = "DQT";
    // "/Date(1500000000000-0500)/" and "/Date(1500000000000)/" both hold the milliseconds first.
    private static final Pattern DATE_MILLIS = Pattern.compile("\\((-?\\d+)");

    public static void displayToast(String message) {
        Toast.makeText(DQTApplication.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showLog(String tag, String message) {
        // Concatenating with "" turns a null message into the text "null".
        Log.d(tag, "" + message);
    }

    public static void showExceptionLog(Exception e) {
        // The throwable goes along as well, so its stack trace is logged under the DQT tag.
        Log.e(TAG, "" + e.getMessage(), e);
    }

    public static void hideKeyboard(View view, Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * An alert with one OK button; colour is a colour int in decimal text, used for the title.
     */
    public static void showAlertDialogWithOneAction(String title, String message, String colour, Activity activity) {
        SpannableString coloredTitle = new SpannableString(title);
        // parseInt takes signed decimal text, so an opaque colour such as red arrives as "-65536";
        // text that is not a number throws NumberFormatException. The span covers the whole title.
        coloredTitle.setSpan(new ForegroundColorSpan(Integer.parseInt(colour)), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A null listener on the button leaves it only dismissing the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(coloredTitle)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void setStringPreferences(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after already sees the new value.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getStringPreferences(Context context, String key) {
        // A missing key reads as an empty string, not null.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setBooleanApplicationPreferences(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanApplicationPreferences(Context context, String key) {
        // A missing key reads as false.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * Values that the push service stores as it receives them, such as its token; empty when unset.
     */
    public static String getRecieveDataPreferences(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(RECIEVE_DATA_PREFERENCES, Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    public static String showDateAccordingStatus(String date) {
        return showDateAccordingTrackingStatus(date, "MMM dd,yyyy hh:mm a");
    }

    public static String showDateAccordingTrackingStatus(String date, String pattern) {
        Matcher matcher = DATE_MILLIS.matcher(date);
        // The result of find is not checked: a date without "(" and digits makes group throw
        // IllegalStateException, and digits too long for a long make parseLong throw
        // NumberFormatException.
        matcher.find();
        // For "/Date(1500000000000-0500)/" the group is 1500000000000; the -0500 is never read, so
        // the time is shown in the device's default time zone.
        return getOrderDateComparator(Long.parseLong(matcher.group(1)), pattern);
    }

    public static String getOrderDateComparator(long millis, String pattern) {
        // A new SimpleDateFormat is made on each call, in the default locale and time zone, and
        // pattern letters follow SimpleDateFormat's rules.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String getRefreshTime() {
        // Current wall-clock time as hours and minutes with an AM/PM marker, e.g. 03:07 PM.
        return getOrderDateComparator(System.currentTimeMillis(), "hh:mm a");
    }
}
