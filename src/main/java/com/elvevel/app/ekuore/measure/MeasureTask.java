/*
 * Timer task that turns the beat stamps queued in RateMonitor into a rate. It prunes stamps older
 * than five seconds and resets to IDLE after two seconds without a beat. Otherwise it derives a
 * rate from the kept stamps and adds it to a window of recent rates. Once at least five rates
 * agree closely, their mean is reported and the state becomes MEASURED.
 */
package com.elvevel.app.ekuore.measure;

import android.os.SystemClock;

import java.util.Iterator;
import java.util.TimerTask;

public final class MeasureTask extends TimerTask {
    final RateMonitor monitor;

    public MeasureTask(RateMonitor rateMonitor) {
        this.monitor = rateMonitor;
    }

    public final void run() {
        SystemClock.elapsedRealtime();
        RateMonitor rateMonitor = this.monitor;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        boolean pruning = true;
        // drop events older than five seconds
        while (pruning) {
            Stamp stamp = (Stamp) rateMonitor.events.peekFirst();
            // Stamps are queued in time order, so pruning can stop at the first one that is recent
            // enough.
            if (stamp == null || elapsedRealtime - stamp.time <= 5000) {
                pruning = false;
            } else {
                rateMonitor.events.pollFirst();
            }
        }
        // latestEventTime is -1 until the first accepted beat, so this branch fires on every tick
        // before then; listeners get onStateChanged(IDLE) from reset and again from setState.
        if (SystemClock.elapsedRealtime() - rateMonitor.latestEventTime > 2000) {
            rateMonitor.reset();
            Iterator listeners = rateMonitor.listeners.iterator();
            while (listeners.hasNext()) {
                ((MeasureListener) listeners.next()).onProgress(0);
            }
            rateMonitor.setState(MeasureState.IDLE);
            return;
        }
        // The first tick with recent beats moves IDLE to MEASURING, which starts the measurement.
        if (rateMonitor.state == MeasureState.IDLE) {
            rateMonitor.measureStartTime = SystemClock.elapsedRealtime();
            rateMonitor.setState(MeasureState.MEASURING);
        }
        Stamp first = (Stamp) rateMonitor.events.peekFirst();
        Stamp last = (Stamp) rateMonitor.events.peekLast();
        float size = rateMonitor.events.size();
        float span;
        float rate;
        // events per minute over the kept span, halved
        if (size > 1.0f && first != null && last != null && (span = last.time - first.time) > 3000.0f) {
            rate = size / (span / 60000.0f) / 2.0f;
        } else {
            rate = 0.0f;
        }
        if (rate > 0.0f) {
            rateMonitor.intervals.add(Float.valueOf(rate));
        }
        // The statistics are rebuilt from the last ten rates on each tick.
        rateMonitor.stats.clear();
        Iterator rates = rateMonitor.intervals.iterator();
        while (rates.hasNext()) {
            rateMonitor.stats.addValue(((Float) rates.next()).floatValue());
        }
        if (rateMonitor.intervals.size() >= 5) {
            double spread = rateMonitor.stats.getStandardDeviation();
            double mean = rateMonitor.stats.getMean();
            rateMonitor.stats.getPercentile(75.0d);
            rateMonitor.stats.getPercentile(25.0d);
            rateMonitor.stats.getPercentile(50.0d);
            // The rate settles when the standard deviation of those rates is under 4; each tick
            // that still qualifies reports the mean again and restarts the 50 s timer.
            if (spread < 4.0d) {
                rateMonitor.measureStartTime = SystemClock.elapsedRealtime();
                rateMonitor.resultFlag = 1;
                Iterator listeners = rateMonitor.listeners.iterator();
                while (listeners.hasNext()) {
                    ((MeasureListener) listeners.next()).onProgress((int) mean);
                }
                rateMonitor.setState(MeasureState.MEASURED);
            }
        }
        // Gives up 50 s after the measurement started or last settled.
        if (SystemClock.elapsedRealtime() - rateMonitor.measureStartTime > 50000) {
            Iterator listeners = rateMonitor.listeners.iterator();
            while (listeners.hasNext()) {
                ((MeasureListener) listeners.next()).onProgress(0);
            }
            rateMonitor.setState(MeasureState.IDLE);
        }
    }
}
