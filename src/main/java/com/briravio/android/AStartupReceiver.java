package com.briravio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the startup activity in a new task when a broadcast is received.
 */

public abstract class AStartupReceiver extends BroadcastReceiver {
    public abstract Class<?> getStartupActivityClass();
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent startupIntent = new Intent(context, getStartupActivityClass());
        startupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startupIntent);
    }
}
