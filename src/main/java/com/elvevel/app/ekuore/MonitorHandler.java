/*
 * Turns numbered messages from MonitorFragment and its worker threads into view updates on the
 * thread whose Looper it was built with, which is onCreate's thread. Code 0 flashes the heartbeat
 * image, 1 shows the rate, 2 sets the recording time text, and 3 and 4 reset the record button and
 * show the saved or time-out toast. It holds the fragment only weakly, and drops every message
 * once the fragment has been collected.
 */
package com.elvevel.app.ekuore;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

final class MonitorHandler extends Handler {
    /**
     * A weak reference, so queued messages do not keep a dead fragment in memory.
     */
    private final WeakReference<MonitorFragment> fragmentWeakReference;

    public MonitorHandler(MonitorFragment reference) {
        fragmentWeakReference = new WeakReference<>(reference);
    }


    @Override public final void handleMessage(Message msg) {
        MonitorFragment fragment = this.fragmentWeakReference.get();
        if(fragment != null ) {
            switch(msg.what) {
                // The alpha runs from 0 to 1 in 100 ms, then once in reverse, so each flash lasts
                // 200 ms and ends transparent.
                case 0: {
                    if (fragment.heartbeatView != null){ // fragment is loaded
                        ObjectAnimator animation = ObjectAnimator.ofFloat(fragment.heartbeatView, "alpha", 0f, 1f);
                        animation.setDuration(100);
                        animation.setRepeatMode(ValueAnimator.REVERSE);
                        animation.setRepeatCount(1);
                        animation.start();
                    }
                    break;
                }
                case 1: {
                    // For example, 72 shows as "072" and 120 as "120"; zero or a negative value
                    // shows "---".
                    if (msg.arg1 > 0) {
                        java.text.DecimalFormat df = new java.text.DecimalFormat ("000");
                        fragment.bpmText.setText(df.format(msg.arg1));
                    } else {
                        fragment.bpmText.setText("---");
                    }
                    break;
                }
                case 2: {
                    // obj must be a String, as onTick and stopRecording send it.
                    String text = (String) msg.obj;
                    fragment.recordingTimeText.setText (text);
                    break;
                }
                case 3: {
                    // Skipped while the fragment has no activity, since the toast needs its
                    // application context.
                    if (fragment.getActivity ()!=null && fragment.getActivity().getApplicationContext()!=null) {
                        fragment.recordButton.setImageResource(R.drawable.rec);
                        // A toast still on screen is cancelled first, so repeated stops do not
                        // queue up toasts.
                        if (fragment.toast != null) {
                            fragment.toast.cancel ();
                            fragment.toast = null;
                        }

                        fragment.toast = Toast.makeText(fragment.getActivity().getApplicationContext(), fragment.getResources().getString(R.string.monitor_recording_saved), Toast.LENGTH_SHORT);
                        fragment.toast.show ();
                    }
                    break;
                }
                case 4: {
                    // Same steps as code 3, but with the time-out text and a long duration.
                    if (fragment.getActivity () != null && fragment.getActivity().getApplicationContext()!=null) {
                        fragment.recordButton.setImageResource(R.drawable.rec);
                        if (fragment.toast != null) {
                            fragment.toast.cancel ();
                            fragment.toast = null;
                        }

                        fragment.toast = Toast.makeText(fragment.getActivity().getApplicationContext(), fragment.getResources().getString(R.string.monitor_recording_timeout), Toast.LENGTH_LONG);
                        fragment.toast.show ();
                    }
                    break;
                }
            }
        }

    }
}
