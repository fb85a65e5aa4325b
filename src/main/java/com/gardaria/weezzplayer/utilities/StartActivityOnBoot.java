package com.gardaria.weezzplayer.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gardaria.weezzplayer.MainActivity;

/**
 * Registered for BOOT_COMPLETED: opens the setup screen in a new task.
 */
public class StartActivityOnBoot extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainIntent);
    }
}
