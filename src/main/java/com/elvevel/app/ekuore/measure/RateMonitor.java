/*
 * State shared between BeatDetector, which queues beat stamps, and MeasureTask, which reads them
 * to derive a rate; listeners hear every state change.
 */
package com.elvevel.app.ekuore.measure;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Timer;
import java.util.concurrent.LinkedBlockingDeque;

public final class RateMonitor {
    public Timer timer;
    /**
     * Time of the latest threshold crossing, accepted or not, used for the 25 ms spacing check.
     */
    long previousEventTime = -1;
    long firstEventTime = -1;
    /**
     * Time of the latest accepted beat; MeasureTask resets everything after 2000 ms without one.
     */
    long latestEventTime = -1;
    long measureStartTime = -1;
    int resultFlag = -1;
    BoundedList intervals = new BoundedList();
    DescriptiveStatistics stats = new DescriptiveStatistics();
    MeasureState state = MeasureState.IDLE;
    LinkedBlockingDeque events = new LinkedBlockingDeque();
    /**
     * Holds MeasureListener instances; HashSet iteration order is unspecified, so listeners are
     * called in no fixed order.
     */
    public HashSet listeners = new HashSet();

    public final void reset() {
        setState(MeasureState.IDLE);
        this.state = MeasureState.IDLE;
        this.previousEventTime = -1;
        this.firstEventTime = -1;
        this.latestEventTime = -1;
        this.measureStartTime = -1;
        this.resultFlag = -1;
        this.events.clear();
        this.intervals.clear();
    }

    /**
     * Notifies listeners even when the new state equals the current one.
     */
    final void setState(MeasureState measureState) {
        this.state = measureState;
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((MeasureListener) it.next()).onStateChanged(measureState);
        }
    }
}
