/*
 * Static helpers with no shared state; each works on the Context it is handed. Error toasts stay
 * on screen longer than success toasts. The consent dialog cannot be dismissed without an answer,
 * and both of its buttons write through one private helper, so the two FastSave flags are always
 * saved together.
 */
package com.zenratia.incommingcalllock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Helpers shared by the screens: toasts, the network check, the exit dialog and the ad consent
 * question.
 */
public class PPNClass {

    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * No active network counts as offline, and so does one that exists but is not connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Asks before leaving; yes finishes the given activity.
     */
    public static void ExitDialog(Context context, final Activity activity) {
        // The dialog is built on the given context while finish is applied to the activity
        // argument. No has no listener and only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Asks an EEA user whether ads may be personalised. Either answer sets ADS_CONSENT_SET;
     * SHOW_NON_PERSONALIZE_ADS records a no. The screens read both on their next resume.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        // setCancelable(false) stops back and outside taps from closing the dialog, so the user
        // must pick one of the two buttons.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage("Ads keep this app free. May they be personalised for you?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes allows personalised ads, so the non-personalised flag is saved as
                        // false; the No button below saves true.
                        SaveConsent(false);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SaveConsent(true);
                    }
                })
                .show();
    }

    /**
     * The argument is true only for a No; ADS_CONSENT_SET is written as true for either answer.
     */
    private static void SaveConsent(boolean non_personalized) {
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalized);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
    }
}
