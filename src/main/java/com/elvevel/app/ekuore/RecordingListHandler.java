/*
 * Delivers the reload runnables' what 0 message on the thread that created it, which is the main
 * thread in onCreate. It attaches the prepared adapter, shows the empty view for zero items and
 * sets loaded. The fragment is held weakly, so a message arriving after the fragment has been
 * collected is dropped.
 */
package com.elvevel.app.ekuore;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * A Handler for RecordingListFragment to work in background load.
 */
final class RecordingListHandler extends Handler {
    //Weak reference to avoid leak
    private WeakReference fragmentRef;

    RecordingListHandler(RecordingListFragment fragment) {
        fragmentRef = new WeakReference(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        RecordingListFragment fragment = (RecordingListFragment) (fragmentRef.get());
        if (fragment != null) {
            switch (msg.what) {
                // Only code 0 is handled; any other code is ignored.
                case 0:
                    fragment.recyclerView.setAdapter(fragment.adapter);
                    if (fragment.adapter.getItemCount() == 0) {
                        fragment.emptyView.setVisibility(View.VISIBLE);
                    }
                    // loaded is set here rather than in the runnable, so it is true only once an
                    // adapter is actually attached.
                    fragment.loaded = true;
                    break;
            }
        }
    }
}
