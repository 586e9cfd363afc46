/*
 * Small static helpers: a delayed kill of the app's own process, normalising of empty strings,
 * digit-only filtering, and a length limit for text fields.
 */
package com.tortafen.account.utility;

import android.os.Process;
import android.text.InputFilter;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

public class UtilityApi {
    public static final String NULL = "null";

    public static void forceCloseTaskAfterDelay() {
        Timer t = new Timer();
        // The timer fires once, 1000 ms later on its own thread, then ends the current process.
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                forceCloseTask();
            }
        }, 1000);
    }

    static void forceCloseTask() {
        int pid = Process.myPid();
        Process.killProcess(pid);
    }

    public static String adjustNull(String str) {
        if (checkStringNotEmpty(str))
            return str;
        else
            return "";
    }

    public static String getFilterNumericString(String inputString) {
        // Example: "09-12a" becomes "0912". If the input has no digits, such as "abc", it is
        // returned unchanged, and a null input throws.
        String filteredString = inputString.replaceAll("[^0-9]", "");
        if (!filteredString.isEmpty()) {
            return filteredString;
        } else {
            return inputString;
        }
    }

    public static boolean checkStringNotEmpty(String str) {
        // The literal text "null" counts as empty, so adjustNull("null") returns "".
        return (str != null && str.length() > 0 && !str.equals(NULL));
    }

    public static void setMaxLength(EditText editText, int maxLength) {
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        // Replaces any input filters already set on the field with this single length filter.
        editText.setFilters(FilterArray);
    }
}
