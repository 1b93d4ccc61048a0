/*
 * Runs in the background and, each time the device is connected to power, opens MainActivity in a
 * new task. The receiver is registered in onCreate and unregistered in onDestroy, so launches
 * happen only while the service exists; binding is refused by returning null.
 */
package com.belvetix.superfastcharging;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

public class ChargerService extends Service {
    BatteryManager BM;
    AlertDialog alertDialog;
    AlertDialog.Builder builder;
    public BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent mainIntent = new Intent(getBaseContext(), MainActivity.class);
            // Required when starting an activity from a non-activity context; otherwise
            // startActivity throws.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplication().startActivity(mainIntent);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(this.batteryInfoReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(this.batteryInfoReceiver);
        super.onDestroy();
    }
}
