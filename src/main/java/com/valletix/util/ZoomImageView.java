/*
 * An ImageView drawn through its own Matrix. The image is fitted and centred, and that fit scale
 * becomes the lower bound for zooming. Pinch and double-tap gestures scale the matrix around the
 * touch point, never beyond four times the fit. Dragging pans only while zoomed. After every
 * change keepInBounds re-centres or closes gaps before the matrix is applied. Touches are handled
 * here entirely, and the parent is kept from intercepting while zoomed or multi-touched.
 */
package com.valletix.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：两指捏合缩放，双击放大或还原，放大后可拖动
 */
public class ZoomImageView extends ImageView {

	/** 最大放大倍数（相对于铺满屏幕时） */
	private static final float MAX_SCALE = 4f;
	/** 双击放大的倍数 */
	private static final float DOUBLE_TAP_SCALE = 2f;

	private Matrix mMatrix = new Matrix();
	/** 图片铺满视图时的缩放 */
	private float mBaseScale = 1f;
	/**
	 * Reused buffer for reading the matrix, so getScale does not allocate on every touch event.
	 */
	private float[] mValues = new float[9];
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public ZoomImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// 放大了就还原，否则放大
				if (getScale() > mBaseScale * 1.01f) {
					fitCenter();
				} else {
					zoom(DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// The 1% tolerance treats tiny float drift after zooming back out as not zoomed,
				// so the image does not pan at fit scale.
				if (getScale() > mBaseScale * 1.01f) {
					mMatrix.postTranslate(-dx, -dy);
					keepInBounds();
					setImageMatrix(mMatrix);
				}
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Both a new image and a new size refit from scratch, discarding any zoom; fitCenter does
		// nothing until the view has a size and the image has intrinsic dimensions.
		fitCenter();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitCenter();
	}

	/** 整张图居中放进视图 */
	private void fitCenter() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		// The smaller ratio makes the whole image visible. For example, a 2000x1000 image in a
		// 1000x1000 view gets min(0.5, 1.0) = 0.5 and is shifted down by (1000 - 500) / 2 = 250.
		mBaseScale = Math.min(getWidth() / dw, getHeight() / dh);
		mMatrix.reset();
		mMatrix.postScale(mBaseScale, mBaseScale);
		mMatrix.postTranslate((getWidth() - dw * mBaseScale) / 2, (getHeight() - dh * mBaseScale) / 2);
		setImageMatrix(mMatrix);
	}

	private float getScale() {
		mMatrix.getValues(mValues);
		// Scaling is always uniform here, so the X scale stands for both axes.
		return mValues[Matrix.MSCALE_X];
	}

	/** 以(px, py)为中心缩放，限制在铺满和最大倍数之间 */
	private void zoom(float factor, float px, float py) {
		if (getDrawable() == null) {
			return;
		}
		float scale = getScale();
		// The new absolute scale is clamped, then applied as a ratio. For example, with base 0.5
		// and current 1.5, a factor of 2 asks for 3.0; that is capped at 2.0, so the matrix is
		// scaled by 2.0 / 1.5 around (px, py).
		float target = Math.max(mBaseScale, Math.min(scale * factor, mBaseScale * MAX_SCALE));
		mMatrix.postScale(target / scale, target / scale, px, py);
		keepInBounds();
		setImageMatrix(mMatrix);
	}

	/** 图比视图大时不留空边，比视图小时居中 */
	private void keepInBounds() {
		Drawable d = getDrawable();
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		float dx = 0, dy = 0;
		// Each axis is handled alone. For example, in a 1080-wide view, an image mapped to left
		// 100 and right 2000 is wider than the view and has a gap on the left, so it is shifted by
		// -100.
		if (rect.width() <= getWidth()) {
			dx = (getWidth() - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < getWidth()) {
			dx = getWidth() - rect.right;
		}
		if (rect.height() <= getHeight()) {
			dy = (getHeight() - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < getHeight()) {
			dy = getHeight() - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// 放大时不让翻页的父视图抢走拖动
		if (getParent() != null) {
			// Checked on every event, so interception is allowed again once the image is back at
			// fit scale and one finger remains.
			getParent().requestDisallowInterceptTouchEvent(getScale() > mBaseScale * 1.01f
					|| event.getPointerCount() > 1);
		}
		return true;
	}
}
