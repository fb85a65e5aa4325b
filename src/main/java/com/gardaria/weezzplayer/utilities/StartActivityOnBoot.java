package com.gardaria.weezzplayer.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * onReceive ignores the context and intent and does nothing.
 */
public class StartActivityOnBoot extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
