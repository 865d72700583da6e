/*
 * Reloads the connect animation asset into the fragment's WebView. AnimationReloadTask posts it so
 * that the load runs on the WebView's UI thread.
 */
package com.elvevel.app.ekuore;

final class AnimationReloadRunnable implements Runnable {
    final AnimationReloadTask task;

    AnimationReloadRunnable(AnimationReloadTask task) { this.task = task; }

    @Override public final void run() {task.fragment.webView.loadUrl ("file:///android_asset/animation.svg");
    }
}
