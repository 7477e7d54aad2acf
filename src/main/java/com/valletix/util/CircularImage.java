/*
 * Clips an ImageView's drawing to the largest circle centred in its bounds, so rectangular images
 * show as round avatars.
 */
package com.valletix.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：画的时候裁成圆
 */
public class CircularImage extends ImageView {

	/**
	 * One path object is reused and reset on each draw.
	 */
	private Path path = new Path();

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		path.reset();
		// The radius is half the shorter side, so 100×80 gives radius 40, centred at (50, 40).
		path.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		// save and restore bracket the clip so that it does not carry over to later drawing on the
		// same canvas.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
