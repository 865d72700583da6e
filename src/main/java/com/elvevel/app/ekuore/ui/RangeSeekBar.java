/*
 * Keeps the selection as two fractions of the track, normalizedMin and normalizedMax, each in 0..1
 * with the minimum never above the maximum. The setters and touches clamp into that order, and
 * toValue maps a fraction back to a value between the absolute bounds. A touch down picks a thumb
 * and moves it, moves drag it, and only the up reports the range to the listener, so dragging
 * alone fires no callback. Drawing and touch use the same track, from thumbRadius to width minus
 * thumbRadius, so the thumb circles stay inside the view.
 */
package com.elvevel.app.ekuore.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that select a range between an absolute minimum and maximum. Dragging a
 * thumb moves it; letting it go reports the selected range to the listener.
 */
public final class RangeSeekBar<T extends Number> extends View {

	private final T absoluteMin;
	private final T absoluteMax;
	private final Paint linePaint = new Paint();
	private final Paint rangePaint = new Paint();
	/**
	 * 12 density-independent pixels in screen pixels; it also sets both stroke widths and the
	 * view's height.
	 */
	private final float thumbRadius;
	private double normalizedMin = 0d;
	private double normalizedMax = 1d;
	/** The thumb being dragged: -1 none, 0 minimum, 1 maximum. */
	private int pressedThumb = -1;
	private RangeSeekBarChangeListener listener;

	public RangeSeekBar(final T absoluteMin, final T absoluteMax, final Context context) {
		super(context);
		this.absoluteMin = absoluteMin;
		this.absoluteMax = absoluteMax;
		thumbRadius = 12 * getResources().getDisplayMetrics().density;
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(thumbRadius / 3);
		rangePaint.setColor(Color.argb(0xFF, 144, 187, 61));
		rangePaint.setStrokeWidth(thumbRadius / 3);
		rangePaint.setAntiAlias(true);
	}

	public final T getAbsoluteMinValue() {
		return absoluteMin;
	}

	public final T getAbsoluteMaxValue() {
		return absoluteMax;
	}

	private T getSelectedMinValue() {
		return toValue(normalizedMin);
	}

	private T getSelectedMaxValue() {
		return toValue(normalizedMax);
	}

	public final void setSelectedMinValue(final T value) {
		// Clamped against normalizedMax so this thumb cannot pass the other one; toNormalized has
		// already pinned out-of-bounds values to 0 or 1.
		normalizedMin = Math.min(toNormalized(value), normalizedMax);
		invalidate();
	}

	public final void setSelectedMaxValue(final T value) {
		normalizedMax = Math.max(toNormalized(value), normalizedMin);
		invalidate();
	}

	public final void setOnRangeSeekBarChangeListener(final RangeSeekBarChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// The width is whatever size the parent offers in any measure mode; the height is always
		// three thumb radii.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (thumbRadius * 3));
	}

	@Override
	protected final void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		final float y = getHeight() / 2f;
		// A grey line spans the whole track and the green one covers only the selected part over
		// it.
		canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, linePaint);
		canvas.drawLine(toX(normalizedMin), y, toX(normalizedMax), y, rangePaint);
		canvas.drawCircle(toX(normalizedMin), y, thumbRadius, rangePaint);
		canvas.drawCircle(toX(normalizedMax), y, thumbRadius, rangePaint);
	}

	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		// Maps the touch onto the track and clamps it, e.g. width 240 and radius 12 give a
		// 216-pixel track, so x = 120 gives (120 - 12) / 216 = 0.5; touches left of the track give
		// 0.
		final double touched = Math.max(0d, Math.min(1d, (event.getX() - thumbRadius) / (getWidth() - 2 * thumbRadius)));
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// the nearer thumb is taken; on a tie the one that can move that way
				pressedThumb = Math.abs(touched - normalizedMin) < Math.abs(touched - normalizedMax)
						|| (normalizedMin == normalizedMax && touched < normalizedMin) ? 0 : 1;
				// falls through to move the thumb to the touch
			case MotionEvent.ACTION_MOVE:
				// After an up or cancel pressedThumb is -1, so a stray move only redraws.
				if (pressedThumb == 0) {
					normalizedMin = Math.min(touched, normalizedMax);
				} else if (pressedThumb == 1) {
					normalizedMax = Math.max(touched, normalizedMin);
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
				pressedThumb = -1;
				invalidate();
				if (listener != null) {
					listener.onRangeSelected(getSelectedMinValue(), getSelectedMaxValue());
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				// The thumb keeps where the drag left it, but the listener is not told.
				pressedThumb = -1;
				return true;
			default:
				return false;
		}
	}

	private float toX(final double normalized) {
		return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
	}

	private double toNormalized(final T value) {
		final double min = absoluteMin.doubleValue();
		final double span = absoluteMax.doubleValue() - min;
		// A zero span would divide by zero, so every value maps to 0; e.g. bounds 10 and 30 put 25
		// at 0.75.
		return span == 0d ? 0d : Math.max(0d, Math.min(1d, (value.doubleValue() - min) / span));
	}

	@SuppressWarnings("unchecked")
	private T toValue(final double normalized) {
		final double value = absoluteMin.doubleValue() + normalized * (absoluteMax.doubleValue() - absoluteMin.doubleValue());
		// Integer bounds give a rounded Integer, e.g. 0 to 10 at 0.26 gives 2.6, then 3; any other
		// Number type yields a Double.
		if (absoluteMin instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(value));
		}
		return (T) Double.valueOf(value);
	}
}
