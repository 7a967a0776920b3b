package com.calrenor.wuling.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Disables expired alarms and schedules the next alert.
 */
public class AlarmInitReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
    	// Every broadcast this receiver gets is handled the same way; the action is not checked.
    	intent.getAction();
        /* Setting the alarms */
        Alarms.disableExpiredAlarms(context);
        Alarms.setNextAlert(context);
    }
}
