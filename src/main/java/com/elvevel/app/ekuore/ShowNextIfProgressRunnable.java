/*
 * Posted by MonitorFragment when measuring ends. It advances the switcher only while its current
 * view is a ProgressBar, so a repeated post does not flip it back.
 */
package com.elvevel.app.ekuore;

import android.widget.ProgressBar;

final class ShowNextIfProgressRunnable implements Runnable {
    final MonitorFragment fragment;

    ShowNextIfProgressRunnable(MonitorFragment fragment) { this.fragment = fragment; }

    @Override public final void run() {
        if(fragment.viewSwitcher.getCurrentView() instanceof ProgressBar)
            fragment.viewSwitcher.showNext ();
    }
}
