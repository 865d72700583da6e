/*
 * Shows the recordings folder as a RecyclerView list and drives loading, opening a recording and
 * multi-select. onCreate builds the handler and a RecordingManager. Whenever the loaded flag is
 * false, onResume starts a background reload: the worker builds the adapter, then messages the
 * handler, which attaches it on the UI thread and sets loaded. The change listener and
 * onDestroyView clear loaded, so the next resume reloads. startSelection opens an action mode
 * whose callback owns the contextual bar and flips selectionMode, and onStop finishes it.
 */
package com.elvevel.app.ekuore;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.elvevel.app.ekuore.source.file.RecordingListener;
import com.elvevel.app.ekuore.source.file.RecordingManager;
import com.elvevel.app.ekuore.ui.recordinglist.RecordingAdapter;
import com.elvevel.app.ekuore.ui.recordinglist.RecordingTouchListener;

/**
 * Fragment that displays a list of recorded audio.
 */
public final class RecordingListFragment extends Fragment {
    /**
     * Track if fragment is on selection mode.
     */
    boolean selectionMode = false;
    /**
     * A manager for interact with the recordings folder.
     */
    RecordingManager recordingManager;
    /**
     * Flag that tracks whether the list is already loaded.
     */
    boolean loaded = false;
    /**
     * Cache shared with the recordings adapter.
     */
    final LruCache cache = new LruCache(50); // 50 entries
    /**
     * A listener for recordings change.
     */
    RecordingListener changeListener = new RecordingsReloadCallback(this);

    /**
     * Handler for background messaging.
     */
    RecordingListHandler handler;
    /**
     * List with recordings
     */
    RecyclerView recyclerView;
    /**
     * The adapter for the recordings list.
     */
    RecordingAdapter adapter;
    /**
     * TextView that is shown when list is empty.
     */
    TextView emptyView;
    /**
     * The action mode.
     */
    ActionMode actionMode;
    /**
     * The share action provider.
     */
    ShareActionProvider shareActionProvider;

    public static RecordingListFragment newInstance() {
        RecordingListFragment recordingListFragment = new RecordingListFragment();

        return recordingListFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one RecordingItemListener uses to launch the detail activity.
        // Result 1 triggers a full refresh that discards the current manager, rather than the
        // plain reload used by onResume.
        if (requestCode == 0 && resultCode == 1) {//Returning from RecordingDetailActivity with result 1: reload the list
            loaded = false;
            new Thread(new RefreshRecordingsRunnable(this)).start();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained instance keeps the manager, cache, adapter and handler across configuration
        // changes, so onCreate runs once while onCreateView runs for each new view hierarchy.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        // Created on the main thread, so its messages are handled there. It must exist before
        // onResume starts any worker that posts to it.
        handler = new RecordingListHandler(this);

        // Uses the application context, so the retained manager refers to no particular activity
        // instance.
        recordingManager = new RecordingManager(getActivity().getApplicationContext(), changeListener);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_recording_fragment, menu); // Inflate the menu; this adds items to the action bar if it is present.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_recording, container, false);

        emptyView = (TextView) rootView.findViewById(android.R.id.empty);
        // Starts hidden. It becomes visible only when the handler finds zero items after a load,
        // or when FinishActionModeRunnable runs after deletes have emptied the list.
        emptyView.setVisibility(View.INVISIBLE);

        // Get a reference to the RecyclerView and attach a layout manager to it
        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Tap and long-press gestures reach RecordingItemListener: a tap opens the detail screen
        // or toggles the row, and a long press starts selection at that row.
        recyclerView.addOnItemTouchListener(new RecordingTouchListener(getActivity().getApplicationContext(), recyclerView, new RecordingItemListener(this)));

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The retained fragment keeps its old adapter while the view is new, so clearing loaded
        // makes the next onResume build an adapter and attach it to the new RecyclerView.
        loaded = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_select_item:
                //Select items from menu
                startSelection(-1);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // loaded stays false until the handler sets it, so a second resume before the message
        // arrives starts another reload.
        if (!loaded) {
            new Thread(new ReloadRecordingsRunnable(this)).start();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        //If the action mode contextual bar action is on
        if (actionMode != null) {
            // Finishing calls onDestroyActionMode, which clears the selection and selectionMode,
            // so the fragment never returns in selection mode.
            actionMode.finish();
        }
    }

    /**
     * A position of 0 or more names the row to preselect; the callback toggles it in
     * onCreateActionMode. The returned mode is stored in actionMode, which RecordingItemListener
     * and FinishActionModeRunnable read.
     */
    final void startSelection(int position) {
        if (position >= 0) {
            adapter.recordings.get(position);
        }
        actionMode = getActivity().startActionMode(new SelectionActionModeCallback(this, position));
    }
}
