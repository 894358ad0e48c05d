// Stand-in for the game-services sample helper (BaseGameUtils): resolves a failed connection by
// starting its resolution screen, or tells the user with a dialog.
package com.google.a.a.a;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.c;

public final class a_2 {

    private a_2() {
    }

    /**
     * Starts the failure's resolution for result and returns true; with none, shows the
     * fallback message and returns false.
     */
    public static boolean a(Activity activity, c client, ConnectionResult result, int requestCode,
            String fallbackMessage) {
        if (result.a()) {
            activity.startActivityForResult(result.getResolution(), requestCode);
            return true;
        }
        showMessage(activity, fallbackMessage);
        return false;
    }

    /** Shows the error of a sign-in screen that did not succeed. */
    public static void a(Activity activity, int requestCode, int resultCode, int messageResId) {
        showMessage(activity, activity.getString(messageResId));
    }

    private static void showMessage(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message)
                .setNeutralButton(android.R.string.ok, null).show();
    }
}
