/**
 * Stand-in for Umeng's Meizu push channel receiver (not served here; the Meizu push channel is not
 * rebuilt): a receiver that takes no action.
 */
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
