/*
 * Detects beats in a stream of PCM blocks. Each sample is smoothed by the envelope follower,
 * compared with a slowly moving peak, and passed through a HIGH/LOW switch. A LOW-to-HIGH crossing
 * becomes a timestamped Stamp that may be queued in the shared RateMonitor, whose listeners then
 * hear onBeat. MeasureTask later turns the queued stamps into a rate.
 */
package com.elvevel.app.ekuore.measure;

import android.os.SystemClock;

import a.a.a.c.a_2;

import com.elvevel.app.ekuore.source.PcmListener;
import com.elvevel.app.ekuore.source.RecordingFormat;
import com.elvevel.app.ekuore.waveform.BufferPool;

import java.util.Iterator;

public final class BeatDetector implements PcmListener {
    private short[] output;
    private boolean[] buf;
    private short[] detect;
    private short[] calm;
    private double maxVal = -1.0d;
    private double minVal = 1.0d;
    private int state = BeatLevel.LOW;
    private a_2 envelope;
    public RateMonitor rateMonitor;

    public BeatDetector(RateMonitor rateMonitor, RecordingFormat recordingFormat) {
        this.rateMonitor = rateMonitor;
        this.envelope = new a_2(recordingFormat.sampleRate);
    }

    @Override
    public final void onSamples(short[] samples) {
        // The per-sample arrays are sized by the first block and are not resized afterwards.
        if (this.output == null) {
            this.output = new short[samples.length];
            this.buf = new boolean[samples.length];
            this.detect = new short[samples.length];
            this.calm = new short[samples.length];
        }
        // Samples are read from a pooled copy, which goes back to BufferPool at the end of the
        // call.
        short[] copy = BufferPool.getInstance().acquire(samples.length);
        System.arraycopy(samples, 0, copy, 0, samples.length);
        for (int i = 0; i < copy.length; i++) {
            double level = copy[i] / 32768.0f;
            // envelope follower: optional filter, then attack/release smoothing of the magnitude
            a_2 follower = this.envelope;
            if (follower.a_3 != null) {
                level = follower.a_3.a(level);
            }
            double abs = Math.abs(level);
            // d keeps the smoothed magnitude, weighted by b while the input is above it and by c_3
            // otherwise; with a weight of 0.9, d of 0 and input 0.5, d becomes 0.05.
            double gain = abs > follower.d ? follower.b : follower.c_3;
            follower.d = (1.0d - gain) * abs + follower.d * gain;
            level = follower.d;
            // When exceeded, the peak closes a thousandth of the gap (0.2 toward 0.7 gives
            // 0.2005); otherwise it decays by 2e-6 per sample. Starting at -1 lets the first
            // sample lift it.
            this.maxVal = level > this.maxVal ? this.maxVal + ((level - this.maxVal) / 1000.0d) : this.maxVal - 2.0E-6f;
            this.minVal = level < this.minVal ? level : this.minVal + 2.0E-7f;
            this.detect[i] = (short) (this.maxVal * 32767.0d);
            this.calm[i] = (short) (this.minVal * 32767.0d);
            // Hysteresis keeps one crossing per peak: HIGH waits for the level to drop to a third
            // of the peak, and LOW waits for it to reach 80% of the peak.
            switch (MeasureStateMap.ORDINALS[this.state - 1]) {
                case 1:
                    this.buf[i] = false;
                    if (level <= this.maxVal / 3.0d) {
                        this.state = BeatLevel.LOW;
                        break;
                    }
                    break;
                case 2:
                    this.buf[i] = false;
                    if (level >= this.maxVal * 0.8f) {
                        this.state = BeatLevel.HIGH;
                        this.buf[i] = true;
                        Stamp stamp = new Stamp(SystemClock.elapsedRealtime());
                        RateMonitor rateMonitor = this.rateMonitor;
                        // Crossings within 25 ms of the previous one are dropped, and
                        // previousEventTime moves even then, so a run of closely spaced crossings
                        // yields only its first.
                        if (stamp.time - rateMonitor.previousEventTime > 25 && rateMonitor.events.offerLast(stamp)) {
                            rateMonitor.latestEventTime = stamp.time;
                            if (rateMonitor.firstEventTime == -1) {
                                rateMonitor.firstEventTime = stamp.time;
                            }
                            Iterator it = rateMonitor.listeners.iterator();
                            while (it.hasNext()) {
                                ((MeasureListener) it.next()).onBeat();
                            }
                        }
                        rateMonitor.previousEventTime = stamp.time;
                        break;
                    }
                    break;
            }
            this.output[i] = (short) (level * 32767.0d);
        }
        BufferPool.getInstance().release(copy);
    }
}
