package com.sollario.reader_sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the reader's activities. While started it listens for connectivity changes through a
 * BaseActivityReceiver, which hands each broadcast to onBroadcastMessageReceived.
 */
public class BaseActivity extends AppCompatActivity {

    private BaseActivityReceiver mReceiver;

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh receiver each start, so it is registered only between onStart and onStop.
        mReceiver = new BaseActivityReceiver(this);
        registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onStop() {
        // Cleared after unregistering so each registration is undone only once; unregisterReceiver
        // throws IllegalArgumentException for a receiver not registered.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.onStop();
    }

    /** A broadcast the activity listens for arrived; subclasses react to it. */
    protected void onBroadcastMessageReceived(Context context, Intent intent) {
    }
}
