package com.elvevel.app.ekuore.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elvevel.app.ekuore.source.PcmListener;

/**
 * Draws the latest monitored samples as a waveform. Samples come in on the audio thread and are
 * kept in a ring buffer of two seconds; the zoom chooses how much of it is shown.
 */
public final class AudioVisualizer extends View implements PcmListener {

	/** Magnification of each zoom step, in the order of zoom_16 ... zoom_1. */
	private static final int[] ZOOM_FACTORS = new int[] { 16, 8, 4, 2, 1 };

	private final Paint wavePaint = new Paint();
	short[] samples = new short[2 * 44100];
	int position;
	private int zoom = 1;

	public AudioVisualizer(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		wavePaint.setStyle(Paint.Style.STROKE);
		wavePaint.setColor(Color.argb(0xFF, 144, 187, 61));
		wavePaint.setAntiAlias(true);
	}

	/** Keeps two seconds of samples at the given rate. */
	public final synchronized void setSampleRate(final int sampleRate) {
		samples = new short[2 * sampleRate];
		position = 0;
	}

	/** Selects one of the five zoom steps, 0 (16x) to 4 (1x). */
	public final void setZoom(final int zoomIndex) {
		zoom = zoomIndex;
		postInvalidate();
	}

	public final synchronized void clear() {
		java.util.Arrays.fill(samples, (short) 0);
		position = 0;
		postInvalidate();
	}

	@Override
	public final synchronized void onSamples(final short[] buffer) {
		for (final short sample : buffer) {
			samples[position] = sample;
			position = (position + 1) % samples.length;
		}
		postInvalidate();
	}

	@Override
	protected final synchronized void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		final int width = getWidth();
		final float middle = getHeight() / 2f;
		final float scale = middle / 32768f;
		final int shown = samples.length / ZOOM_FACTORS[zoom];
		final int start = position - shown + samples.length;
		// one vertical line per pixel column, from the lowest to the highest sample it covers
		for (int x = 0; x < width; x++) {
			int min = 0;
			int max = 0;
			for (int i = x * shown / width; i < (x + 1) * shown / width; i++) {
				final short sample = samples[(start + i) % samples.length];
				min = Math.min(min, sample);
				max = Math.max(max, sample);
			}
			canvas.drawLine(x, middle - max * scale, x, middle - min * scale, wavePaint);
		}
	}
}
