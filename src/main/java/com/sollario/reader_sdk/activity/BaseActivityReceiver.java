/*
 * Forwards every broadcast it receives to the BaseActivity given at construction, passing the
 * context and intent unchanged to onBroadcastMessageReceived.
 */
package com.sollario.reader_sdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BaseActivityReceiver extends BroadcastReceiver {

    final BaseActivity baseActivity;

    BaseActivityReceiver(final BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        baseActivity.onBroadcastMessageReceived(context, intent);
    }
}
