/*
 * Timer task that runs on the timer's own thread and only posts an AnimationReloadRunnable to the
 * WebView, so the reload itself runs on the UI thread.
 */
package com.elvevel.app.ekuore;

import java.util.TimerTask;

final class AnimationReloadTask extends TimerTask {
    final MonitorFragment fragment;

    AnimationReloadTask(MonitorFragment fragment) { this.fragment = fragment; }

    @Override public final void run() {
        fragment.webView.post (new AnimationReloadRunnable (this));
    }
}
