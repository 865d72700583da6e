package com.elvevel.app.ekuore.measure;

import android.os.SystemClock;

import java.util.Iterator;
import java.util.TimerTask;

public final class MeasureTask extends TimerTask {
    final RateMonitor monitor;

    public MeasureTask(RateMonitor rateMonitor) {
        this.monitor = rateMonitor;
    }

    /**
     * Runs periodically: prunes old events, resets after silence, updates the rate and checks
     * whether it has settled.
     */
    public final void run() {
        SystemClock.elapsedRealtime();
        RateMonitor rateMonitor = this.monitor;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        boolean z = true;
        // drop events older than five seconds
        while (z) {
            Stamp stamp = (Stamp) rateMonitor.events.peekFirst();
            if (stamp == null || elapsedRealtime - stamp.time <= 5000) {
                z = false;
            } else {
                rateMonitor.events.pollFirst();
            }
        }
        RateMonitor rateMonitor2 = this.monitor;
        // More than 2000 ms since the last beat means the signal was lost, so everything resets
        // and listeners get 0.
        Object obj = SystemClock.elapsedRealtime() - rateMonitor2.latestEventTime > 2000 ? 1 : null;
        if (obj != null) {
            rateMonitor2.reset();
            Iterator it0 = this.monitor.listeners.iterator();
            while (it0.hasNext()) {
                ((MeasureListener) it0.next()).onProgress(0);
            }
            this.monitor.setState(MeasureState.IDLE);
            return;
        }
        RateMonitor rateMonitor3 = this.monitor;
        // The first tick with recent beats moves IDLE to MEASURING, which starts the measurement.
        if (rateMonitor3.state == MeasureState.IDLE) {
            rateMonitor3.measureStartTime = SystemClock.elapsedRealtime();
            rateMonitor3.setState(MeasureState.MEASURING);
        }
        rateMonitor3 = this.monitor;
        Stamp stamp2 = (Stamp) rateMonitor3.events.peekFirst();
        Stamp stamp3 = (Stamp) rateMonitor3.events.peekLast();
        float size = (float) rateMonitor3.events.size();
        float span;
        float rate;
        // events per minute over the kept span, halved
        if (size > 1.0f && stamp2 != null && stamp3 != null && (span = (float) (stamp3.time - stamp2.time)) > 3000.0f) {
            rate = size / (span / 60000.0f) / 2.0f;
        } else {
            rate = 0.0f;
        }
        // A zero rate is not added, so gaps do not pull the statistics down.
        if (rate > 0.0f) {
            rateMonitor3.intervals.add(Float.valueOf(rate));
        }
        // Statistics are rebuilt from the last 10 rates on every tick.
        rateMonitor3.stats.clear();
        Iterator it = rateMonitor3.intervals.iterator();
        while (it.hasNext()) {
            rateMonitor3.stats.addValue((double) ((Float) it.next()).floatValue());
        }
        // At least 5 rates are needed, and the spread must be below 4, before the mean is reported
        // as the result.
        if (rateMonitor3.intervals.size() >= 5) {
            double spread = rateMonitor3.stats.getStandardDeviation();
            double d = rateMonitor3.stats.getMean();
            rateMonitor3.stats.getPercentile(75.0d);
            rateMonitor3.stats.getPercentile(25.0d);
            rateMonitor3.stats.getPercentile(50.0d);
            if (spread < 4.0d) {
                rateMonitor3.measureStartTime = SystemClock.elapsedRealtime();
                rateMonitor3.resultFlag = 1;
                Iterator it2 = rateMonitor3.listeners.iterator();
                while (it2.hasNext()) {
                    ((MeasureListener) it2.next()).onProgress((int) d);
                }
                rateMonitor3.setState(MeasureState.MEASURED);
            }
        }
        // Gives up 50 s after the measurement started or last settled.
        if (SystemClock.elapsedRealtime() - this.monitor.measureStartTime > 50000) {
            Iterator it22 = this.monitor.listeners.iterator();
            while (it22.hasNext()) {
                ((MeasureListener) it22.next()).onProgress(0);
            }
            this.monitor.setState(MeasureState.IDLE);
        }
    }
}
