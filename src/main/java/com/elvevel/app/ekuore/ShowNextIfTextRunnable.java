/*
 * Posted by MonitorFragment when measuring begins. It advances the switcher only while its current
 * view is a TextView, so a repeated post leaves the view in place.
 */
package com.elvevel.app.ekuore;

import android.widget.TextView;

final class ShowNextIfTextRunnable implements Runnable {
    final MonitorFragment fragment;

    ShowNextIfTextRunnable(MonitorFragment fragment) { this.fragment = fragment; }

    @Override public final void run() {
        if (fragment.viewSwitcher.getCurrentView() instanceof TextView)
            fragment.viewSwitcher.showNext ();
    }
}
