/*
 * The scroll starts lazily from draw: the first draw with no animator and a NaN offset starts a
 * linear ValueAnimator from the view's width to minus the text width, and each update stores the
 * offset and invalidates the view, so draw repaints the text shifted. Once started, offset is
 * never NaN again, so the scroll does not restart by itself after it ends or is stopped.
 */
package com.tortetro.mobilesdk.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * Draws its text scrolling across the text view, from the right edge until it has left on the
 * left, once; then tells its listener.
 */
public class MarqeenSpan extends ReplacementSpan {
	/** How many pixels the text moves a second. */
	private static final float SPEED_PX_PER_S = 120f;

	public interface EasySpanListener {
		void over();
	}

	private final TextView textView;
	private EasySpanListener listener;
	private ValueAnimator animator;
	/**
	 * NaN means the scroll has not started yet; only start sets a number.
	 */
	private float offset = Float.NaN;

	public MarqeenSpan(Context context, TextView textView) {
		this.textView = textView;
	}

	public void setEasySpanListener(EasySpanListener listener) {
		this.listener = listener;
	}

	/** Stops the scroll without telling the listener. */
	public void endAnimation() {
		if (animator != null) {
			ValueAnimator running = animator;
			// The field is cleared before cancel because cancel also fires onAnimationEnd; the
			// identity check there then fails, so the listener is not told.
			animator = null;
			running.cancel();
		}
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		if (fm != null) {
			paint.getFontMetricsInt(fm);
		}
		// The span's width is the text's measured width, rounded; the scroll offset never changes
		// the layout.
		return Math.round(paint.measureText(text, start, end));
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			Paint paint) {
		float textWidth = paint.measureText(text, start, end);
		if (animator == null && Float.isNaN(offset)) {
			start(textWidth);
		}
		// Before the first start the offset is NaN and counts as 0.
		canvas.drawText(text, start, end, x + (Float.isNaN(offset) ? 0 : offset), y, paint);
	}

	private void start(float textWidth) {
		float from = textView.getWidth();
		float to = -textWidth;
		offset = from;
		animator = ValueAnimator.ofFloat(from, to);
		animator.setInterpolator(new LinearInterpolator());
		// Duration comes from the distance at 120 px a second: a 600 px view and 240 px of text
		// give 840 px, so 7000 ms.
		animator.setDuration((long) ((from - to) / SPEED_PX_PER_S * 1000));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				offset = (Float) animation.getAnimatedValue();
				textView.invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Ignores the end of an animator that endAnimation has already cleared.
				if (animator == animation) {
					animator = null;
					if (listener != null) {
						listener.over();
					}
				}
			}
		});
		animator.start();
	}
}
