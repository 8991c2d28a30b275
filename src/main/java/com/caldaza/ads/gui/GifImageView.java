package com.caldaza.ads.gui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView for GIF data: setBytes shows the first frame, startAnimation plays the frames.
 */
public class GifImageView extends ImageView {

	private Movie movie;
	private long movieStart;
	private boolean animating;

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * bytes must not be null. Any running animation stops, and the first frame shows as a plain
	 * bitmap until startAnimation.
	 */
	public void setBytes(byte[] bytes) {
		animating = false;
		movie = Movie.decodeByteArray(bytes, 0, bytes.length);
		setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
	}

	public void startAnimation() {
		// A single-frame GIF (duration 0) stays on the bitmap of its first frame.
		if (movie != null && movie.duration() > 0) {
			// Movie draws only on a software canvas.
			setLayerType(LAYER_TYPE_SOFTWARE, null);
			movieStart = 0;
			animating = true;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!animating) {
			super.onDraw(canvas);
			return;
		}
		long now = SystemClock.uptimeMillis();
		// Zero means no frame has been drawn since startAnimation; the first animated draw starts
		// the clock.
		if (movieStart == 0) {
			movieStart = now;
		}
		// Loops the GIF: with a duration of 1000 ms and 2350 ms elapsed, the frame time is 350.
		movie.setTime((int) ((now - movieStart) % movie.duration()));
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop());
		// Stretches the GIF to fill the padded area without keeping its aspect ratio.
		canvas.scale((float) w / movie.width(), (float) h / movie.height());
		movie.draw(canvas, 0, 0);
		canvas.restore();
		// Keeps asking for frames for as long as animating stays true.
		postInvalidateOnAnimation();
	}
}
