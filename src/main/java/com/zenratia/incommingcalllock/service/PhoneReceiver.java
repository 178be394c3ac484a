/*
 * Shows a lock screen over incoming calls and closes it when the phone goes idle, driven by
 * phone-state broadcasts. onReceive reads the chosen lock type from the "type" preferences and two
 * flags through SharedPreferencesUtil. It builds launch intents for the passcode and pattern
 * screens and passes the matching one to activecall. activecall uses the "enable" and "contacts"
 * flags and the contacts stored in SQLiteContacts to decide whether a ringing call opens that
 * screen. On idle it finishes whichever lock activity is still held in its static field.
 */
package com.zenratia.incommingcalllock.service;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zenratia.incommingcalllock.IncomingLockActivity;
import com.zenratia.incommingcalllock.SQLiteContacts;
import com.zenratia.incommingcalllock.model.contacts;
import com.zenratia.incommingcalllock.pattern.ActivePatternActivity;
import com.zenratia.incommingcalllock.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class PhoneReceiver extends BroadcastReceiver {
    String incommingNumber;
    SQLiteContacts dbHelper;
    ArrayList<String> numbers;
    ArrayList<String> getlist;
    /**
     * Reset to an empty list on every broadcast and refilled from SQLiteContacts in activecall; if
     * that load throws, it stays empty.
     */
    public List<contacts> list_contact;
    String phonenumber;
    SharedPreferences Prefs;
    private String lock_type;
    boolean check,allcontact;
    Intent intent_passcode,intent_pattern;
    String state;
    Bundle bundle;
    int notempty;


    @SuppressLint("WrongConstant")
    @Override
    public void onReceive(final Context context, Intent intent) {
        Prefs = context.getSharedPreferences("type", Context.MODE_PRIVATE);
        // With no stored type the result is an empty string, which matches neither "password" nor
        // "pattren", so no lock screen is ever shown or closed.
        lock_type = Prefs.getString("choose", "");

        //contact
        list_contact = new ArrayList<>();


        dbHelper = new SQLiteContacts(context);


        //Begin Pattern
        intent_pattern = new Intent(context, ActivePatternActivity.class);
        // NEW_TASK is needed because the activity is started from a receiver's Context rather than
        // from an Activity.
        intent_pattern.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent_pattern.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent_pattern.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent_pattern.setAction(Intent.ACTION_MAIN);
        intent_pattern.addCategory(Intent.CATEGORY_LAUNCHER);
//End Pattern

        //Begin Passcode
        intent_passcode = new Intent(context, IncomingLockActivity.class);
        intent_passcode.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent_passcode.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent_passcode.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent_passcode.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent_passcode.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent_passcode.setAction(Intent.ACTION_MAIN);
        intent_passcode.addCategory(Intent.CATEGORY_LAUNCHER);
//End passcode

        //SharedPreferences start
        SharedPreferencesUtil.init(context);
        // A missing "enable" key is written back as false, so until the user turns the lock on,
        // only the "contacts" flag matters for which branch runs, and no launch happens.
        check = SharedPreferencesUtil.get("enable");

        allcontact = SharedPreferencesUtil.getAllContact("contacts");

//SharedPreferences finish
        if (lock_type.equals("password")) {
            // Both lock types share activecall; only the activity it launches differs.
            activecall(context, intent, check, allcontact, intent_passcode);
        } else if (lock_type.equals("pattren")) {
            activecall(context, intent, check, allcontact, intent_pattern);
        }


    }
    /**
     * Receives check and allcontact as parameters, which shadow the fields of the same names, and
     * launches or finishes activities without returning anything.
     */
    private void activecall(final Context context, final Intent intent, boolean check, boolean allcontact, final Intent passcode_pattren_intent) {
        try {
            String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            try {
                // Reloaded on each broadcast so contacts added since the last call are seen.
                list_contact = dbHelper.listContact();
            }catch (Exception e){
                e.printStackTrace();
            }

            // Only when the lock is enabled and "all contacts" is set does every ringing call get
            // the lock screen. Otherwise, with the lock enabled, only numbers stored in
            // SQLiteContacts trigger it.
            if (check && allcontact) {
                if (stateStr != null && stateStr.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
                    // The Handler is created on the thread running onReceive, so the launch runs
                    // there 700 ms after the ringing broadcast, after onReceive has returned.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            context.startActivity(passcode_pattren_intent);
                        }
                    }, 700);
                }
                else if (stateStr != null && stateStr.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
                    // Either screen type may be open, so both static references are checked; a
                    // null field means that screen is not showing.
                    if (ActivePatternActivity.active_pattern_activity != null) {
                        ActivePatternActivity.active_pattern_activity.finish();
                    }
                    if (IncomingLockActivity.incoming_lock_activity != null) {
                        IncomingLockActivity.incoming_lock_activity.finish();
                    }
                }
            }

            else {
                for (int i = 0; i < list_contact.size(); i++) {
                    // Stored numbers are normalised by removing every space and trimming other
                    // edge whitespace, for example "+1 555 0100" becomes "+15550100".
                    phonenumber = list_contact.get(i).getNumber();
                    phonenumber = phonenumber.replace(" ", "");
                    phonenumber = phonenumber.trim();


                    Log.d("LogNumber:", phonenumber);
                    Log.d("Contact list", String.valueOf(list_contact.size()));


                    // The match is a substring test on the stored number, so an incoming "5550100"
                    // matches the stored "+15550100". Each matching contact posts its own delayed
                    // launch.
                    if (check && stateStr.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING) && phonenumber.contains(number)) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                context.startActivity(passcode_pattren_intent);
                            }
                        }, 700);

                    }
                }
                // Handled after the loop and independent of the contact list, so the lock screen
                // closes on idle even when no contacts are stored.
                if (stateStr != null && stateStr.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
                    if (ActivePatternActivity.active_pattern_activity != null) {
                        ActivePatternActivity.active_pattern_activity.finish();
                    }
                    if (IncomingLockActivity.incoming_lock_activity != null) {
                        IncomingLockActivity.incoming_lock_activity.finish();
                    }
                }


            }
            }
            catch (Exception e) {
                // Any exception raised while deciding is printed, and the broadcast then has no
                // further effect.
                e.printStackTrace();
            }
    }
}
