/*
 * Reacts to headset plug broadcasts while the fragment has it registered. On each event it raises
 * the music stream to its maximum volume, then starts monitoring when a headset with a microphone
 * is plugged in, and stops monitoring for any other combination of extras.
 */
package com.elvevel.app.ekuore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

final class HeadsetReceiver extends BroadcastReceiver {
    final MonitorFragment fragment;

    HeadsetReceiver(MonitorFragment fragment) { this.fragment = fragment; }

    @Override public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
            // Both extras default to -1 when absent, so an event without them falls through to
            // stopMonitoring.
            int state = intent.getIntExtra ("state", -1);
            intent.getStringExtra ("name");
            int microphone = intent.getIntExtra ("microphone", -1); // 1 for a headset with a microphone

            // set max stream volume
            AudioManager audioManager = (AudioManager) fragment.getActivity ().getSystemService (Context.AUDIO_SERVICE);
            // Flags 0 sets the volume without showing the system volume UI.
            audioManager.setStreamVolume (AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume (AudioManager.STREAM_MUSIC), 0);

            if (state == 1 && microphone == 1)
                fragment.startMonitoring();
            else
                fragment.stopMonitoring();
        }
    }
}
