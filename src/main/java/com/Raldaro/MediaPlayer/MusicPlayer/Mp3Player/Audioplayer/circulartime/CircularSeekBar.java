package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.circulartime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round seek bar: a ring, a progress arc from the top going clockwise and a thumb at its end.
 * Touching or dragging on the ring sets the progress from the angle; a drag that crosses the top holds the ring
 * at the end it came from until the finger crosses back.
 */
public class CircularSeekBar extends View {
	private int max = 1000;
	private int progress = 0;
	private boolean tracking = false;
	private double lastDegrees;
	/**
	 * -1 when free; otherwise 0 or max, the end the progress is pinned at after the finger crossed
	 * the top.
	 */
	private int heldAt = -1;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ringRect = new RectF();
	private final float strokeWidth;
	private OnCircularSeekBarChangeListener listener;

	public interface OnCircularSeekBarChangeListener {
		void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(CircularSeekBar seekBar);

		void onStopTrackingTouch(CircularSeekBar seekBar);
	}

	public CircularSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 8 dp in pixels; this also sets the ring's inset and the touch tolerance around it.
		strokeWidth = 8 * getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(strokeWidth);
		ringPaint.setColor(Color.DKGRAY);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(strokeWidth);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setColor(0xFFFF9933);
		thumbPaint.setColor(Color.WHITE);
	}

	public void setMax(int max) {
		// Lowering max pulls progress down with it and notifies the listener with fromUser false.
		this.max = max;
		if (progress > max) {
			setProgress(max, false);
		}
		invalidate();
	}

	public void setProgress(int progress) {
		setProgress(progress, false);
	}

	public int getProgress() {
		return progress;
	}

	public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
		this.listener = listener;
	}

	private void setProgress(int value, boolean fromUser) {
		// Clamped to 0..max; an unchanged value is not redrawn and does not notify the listener.
		value = Math.max(0, Math.min(max, value));
		if (value == progress) {
			return;
		}
		progress = value;
		invalidate();
		if (listener != null) {
			listener.onProgressChanged(this, progress, fromUser);
		}
	}

	private float radius() {
		// Leaves one stroke width between the ring's centre line and the padded edge on each side.
		return (Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) - 2 * strokeWidth) / 2f;
	}

	private float centerX() {
		return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
	}

	private float centerY() {
		return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = radius(), cx = centerX(), cy = centerY();
		ringRect.set(cx - r, cy - r, cx + r, cy + r);
		canvas.drawCircle(cx, cy, r, ringPaint);
		// Degrees clockwise from the top; 250 of 1000 gives 90. A max of 0 or less draws no arc.
		float sweep = max > 0 ? 360f * progress / max : 0;
		canvas.drawArc(ringRect, -90, sweep, false, arcPaint);
		double angle = Math.toRadians(sweep);
		// Sine for x and minus cosine for y put 0 degrees at the top and turn clockwise, matching
		// the arc's -90 start.
		canvas.drawCircle(cx + (float) (r * Math.sin(angle)), cy - (float) (r * Math.cos(angle)),
				strokeWidth * 1.5f, thumbPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = event.getX() - centerX(), dy = event.getY() - centerY();
		// atan2(dx, -dy) measures clockwise from straight up, the same frame as drawing; a touch
		// right of centre gives 90.
		double degrees = Math.toDegrees(Math.atan2(dx, -dy));
		if (degrees < 0) {
			degrees += 360;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a touch near the ring starts tracking, not one in the middle or the corners.
			float distance = (float) Math.hypot(dx, dy);
			if (Math.abs(distance - radius()) > 3 * strokeWidth) {
				// Returning false on the down means the view gets none of the rest of this
				// gesture.
				return false;
			}
			tracking = true;
			heldAt = -1;
			lastDegrees = degrees;
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
			// fall through: the touched point sets the progress too
		case MotionEvent.ACTION_MOVE:
			if (tracking) {
				// Coming back after a pin at max releases it; otherwise the progress pins at 0.
				if (lastDegrees < 90 && degrees > 270) { // turning down past the top
					heldAt = heldAt == max ? -1 : 0;
				} else if (lastDegrees > 270 && degrees < 90) { // turning up past the top
					// Coming back after a pin at 0 releases it; otherwise the progress pins at
					// max.
					heldAt = heldAt == 0 ? -1 : max;
				}
				lastDegrees = degrees;
				// Unpinned, the angle maps straight onto the range: with max 1000, 90 degrees
				// gives 250.
				setProgress(heldAt >= 0 ? heldAt : (int) Math.round(degrees * max / 360), true);
			}
			return tracking;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (tracking) {
				tracking = false;
				if (listener != null) {
					listener.onStopTrackingTouch(this);
				}
			}
			// Up and cancel are consumed even when no drag was tracked.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
