package com.elvevel.app.ekuore;

import android.media.AudioTrack;

import com.elvevel.app.ekuore.source.decode.wav.AudioDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.IntUnaryOperator;

/**
 * The device in tests: a microphone that serves as many 1/50 s buffers of a signal as the test lets
 * through, a speaker that keeps every sample written to any AudioTrack, and the parts of the host
 * that Robolectric lacks.
 */
final class TestDevice {
    static final int RATE = 44100;
    static final int BUFFER = RATE / 50;

    /** Serves samples of signal(n) one buffer per permit; after finish() it serves silence at once. */
    static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        private final IntUnaryOperator signal;
        private final Semaphore permits = new Semaphore(0);
        private volatile boolean finished;
        private volatile int requests;
        private volatile int pumped;
        private int next;

        Microphone(IntUnaryOperator signal) {
            this.signal = signal;
        }

        void pump(int buffers) {
            pumped += buffers;
            permits.release(buffers);
        }

        void finish() {
            finished = true;
        }

        /** Waits until every buffer let through is handled and the reader asks for the next. */
        void awaitIdle() throws InterruptedException {
            awaitTrue(() -> requests > pumped);
        }

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            requests++;
            try {
                while (!finished && !permits.tryAcquire(20, TimeUnit.MILLISECONDS)) {
                    // wait for the test
                }
            } catch (InterruptedException e) {
                return 0;
            }
            for (int i = 0; i < size; i++) {
                data[offset + i] = finished ? 0 : (short) signal.applyAsInt(next++);
            }
            return size;
        }
    }

    /** What the app played, in order. */
    static final class Speaker {
        private short[] samples = new short[0];
        private int count;

        synchronized void add(byte[] bytes) {
            if (count + bytes.length / 2 > samples.length) {
                samples = java.util.Arrays.copyOf(samples, 2 * (count + bytes.length / 2));
            }
            for (int i = 0; i + 1 < bytes.length; i += 2) {
                samples[count++] = (short) ((bytes[i] & 0xFF) | (bytes[i + 1] << 8));
            }
        }

        synchronized int count() {
            return count;
        }

        synchronized short[] samples() {
            return java.util.Arrays.copyOf(samples, count);
        }

        /** Waits up to ten seconds for at least n samples. */
        void await(int n) throws InterruptedException {
            awaitTrue(() -> count() >= n);
        }
    }

    static Speaker listen() {
        Speaker speaker = new Speaker();
        ShadowAudioTrack.addAudioDataListener((track, bytes, format) -> speaker.add(bytes));
        return speaker;
    }

    /** Polls a condition on this thread for up to ten seconds, failing when it never holds. */
    static void awaitTrue(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(5);
        }
    }

    /** Like awaitTrue, running what the main looper holds before each check. */
    static void awaitOnMain(java.util.function.BooleanSupplier condition) throws InterruptedException {
        awaitTrue(() -> {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            return condition.getAsBoolean();
        });
    }

    /** Writes a mono 16-bit wave file of a 100 Hz tone through the app's own writer. */
    static File wav(File folder, String name, int samples) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        AudioDecoder encoder = AudioDecoder.prepareEncoding(file, 1, samples, 16, RATE);
        int[] data = new int[samples];
        for (int n = 0; n < samples; n++) {
            data[n] = tone(n, 100, 8000);
        }
        encoder.writeSamples(data, samples);
        encoder.finish();
        return file;
    }

    /** Amplitude of the given frequency in the samples (one bin of a discrete Fourier transform). */
    static double amplitude(short[] samples, int from, int to, double frequency) {
        double re = 0;
        double im = 0;
        for (int n = from; n < to; n++) {
            double phase = 2 * Math.PI * frequency * n / RATE;
            re += samples[n] * Math.cos(phase);
            im += samples[n] * Math.sin(phase);
        }
        return 2 * Math.hypot(re, im) / (to - from);
    }

    static int tone(int n, double frequency, double amplitude) {
        return (int) (amplitude * Math.sin(2 * Math.PI * frequency * n / RATE));
    }

    /**
     * Robolectric's AudioTrack drops 16-bit writes; this passes them on as the little-endian bytes
     * that its data listeners see.
     */
    @Implements(AudioTrack.class)
    public static class ShortWritingAudioTrack extends ShadowAudioTrack {
        /** While set, writes fail as on a track whose output went away. */
        static volatile boolean dead;

        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            if (dead) {
                return AudioTrack.ERROR_DEAD_OBJECT;
            }
            byte[] bytes = new byte[size * 2];
            for (int i = 0; i < size; i++) {
                bytes[2 * i] = (byte) data[offset + i];
                bytes[2 * i + 1] = (byte) (data[offset + i] >> 8);
            }
            native_write_byte(bytes, 0, bytes.length, format, blocking);
            return size;
        }
    }

    /**
     * Robolectric has no package-change service, which the framework's share action provider
     * registers with; nothing here installs or removes packages, so there is nothing to hear.
     */
    @Implements(className = "com.android.internal.content.PackageMonitor")
    public static class SilentPackageMonitor {
        @Implementation
        protected void register(android.content.Context context, android.os.UserHandle user, android.os.Handler handler) {
        }
    }

    /**
     * Robolectric's equalizer knows only its band count; this one also has a usual phone's band
     * centres and level range.
     */
    @Implements(android.media.audiofx.Equalizer.class)
    public static class FiveBandEqualizer extends org.robolectric.shadows.ShadowEqualizer {
        private static final int[] CENTRES_MILLIHERTZ = {60000, 230000, 910000, 3600000, 14000000};

        @Override
        protected java.util.Optional<java.nio.ByteBuffer> getDefaultParameter(java.nio.ByteBuffer parameter) {
            java.nio.ByteBuffer ask = parameter.duplicate().order(java.nio.ByteOrder.nativeOrder());
            java.nio.ByteBuffer answer = java.nio.ByteBuffer.allocate(4).order(java.nio.ByteOrder.nativeOrder());
            switch (ask.getInt(0)) {
                case android.media.audiofx.Equalizer.PARAM_LEVEL_RANGE:
                    return java.util.Optional.of(answer.putShort(0, (short) -1500).putShort(2, (short) 1500));
                case android.media.audiofx.Equalizer.PARAM_CENTER_FREQ:
                    return java.util.Optional.of(answer.putInt(0, CENTRES_MILLIHERTZ[ask.getInt(4)]));
                case android.media.audiofx.Equalizer.PARAM_BAND_LEVEL:
                    return java.util.Optional.of(answer.putShort(0, (short) 0));
                default:
                    return super.getDefaultParameter(parameter);
            }
        }
    }
}
