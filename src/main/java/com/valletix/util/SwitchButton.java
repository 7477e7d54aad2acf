/*
 * A CompoundButton that draws itself as a track with a thumb, right-aligned and vertically centred
 * inside its padding. The thumb sits at the right when checked and at the left otherwise; the
 * check state drives the look. The constructor reads sizes, text and optional drawables from the
 * SwitchButton styleable. onMeasure derives the thumb and track sizes that onDraw then uses.
 * Missing drawables are replaced by a painted pill-shaped track, red when on and grey when off,
 * and a white rounded thumb.
 */
package com.valletix.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.example.valletix.R;

/**
 * 开关按钮：画一条轨道和一个滑块，点一下切换开关。
 * 样式取自 SwitchButton 属性（thumb、track、textOn、textOff 等）；没给轨道、滑块图片时自己画。
 */
public class SwitchButton extends CompoundButton {

	/** 开的颜色 */
	private static final int COLOR_ON = 0xffd8234a;
	/** 关的颜色 */
	private static final int COLOR_OFF = 0xffcccccc;

	private Drawable mThumbDrawable;
	private Drawable mTrackDrawable;
	private CharSequence mTextOn;
	private CharSequence mTextOff;
	private int mThumbTextPadding;
	private int mSwitchMinWidth;
	private int mSwitchPadding;

	/**
	 * Set only in onMeasure and read in onDraw, so drawing relies on a measure pass having run
	 * first.
	 */
	private int mSwitchWidth;
	private int mSwitchHeight;
	private int mThumbWidth;

	private TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ColorStateList mTextColors;
	private RectF mRect = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		// Inflated views pick up defaults from the theme's switchStyle attribute.
		this(context, attrs, R.attr.switchStyle);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		// thumbTextPadding defaults to 6dp and switchMinWidth to 52dp, converted to pixels here
		// with the display density.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton, defStyle, 0);
		mThumbDrawable = a.getDrawable(R.styleable.SwitchButton_thumb);
		mTrackDrawable = a.getDrawable(R.styleable.SwitchButton_track);
		mTextOn = a.getText(R.styleable.SwitchButton_textOn);
		mTextOff = a.getText(R.styleable.SwitchButton_textOff);
		mThumbTextPadding = a.getDimensionPixelSize(R.styleable.SwitchButton_thumbTextPadding, (int) (6 * density));
		mSwitchMinWidth = a.getDimensionPixelSize(R.styleable.SwitchButton_switchMinWidth, (int) (52 * density));
		mSwitchPadding = a.getDimensionPixelSize(R.styleable.SwitchButton_switchPadding, 0);
		int appearance = a.getResourceId(R.styleable.SwitchButton_switchTextAppearance, 0);
		a.recycle();

		// Text starts at 12sp and takes the appearance's textSize only when that size is non-zero;
		// its textColor, if any, becomes mTextColors.
		mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		if (appearance != 0) {
			TypedArray ta = context.obtainStyledAttributes(appearance, R.styleable.TextAppearance);
			mTextColors = ta.getColorStateList(R.styleable.TextAppearance_textColor);
			int size = ta.getDimensionPixelSize(R.styleable.TextAppearance_textSize, 0);
			if (size != 0) {
				mTextPaint.setTextSize(size);
			}
			ta.recycle();
		}
		// Registering this view as the callback lets the drawables ask for a redraw;
		// verifyDrawable below accepts them.
		if (mThumbDrawable != null) {
			mThumbDrawable.setCallback(this);
		}
		if (mTrackDrawable != null) {
			mTrackDrawable.setCallback(this);
		}
		setClickable(true);
		setFocusable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The thumb is wide enough for the longer label plus padding on both sides. For example,
		// labels 20 and 30 px wide with 6 px padding give 30 + 12 = 42. A thumb drawable can only
		// widen it.
		int textWidth = (int) Math.max(textWidth(mTextOn), textWidth(mTextOff));
		int thumbWidth = textWidth == 0 ? 0 : textWidth + mThumbTextPadding * 2;
		int height = 0;
		if (mThumbDrawable != null) {
			thumbWidth = Math.max(thumbWidth, mThumbDrawable.getIntrinsicWidth());
			height = Math.max(height, mThumbDrawable.getIntrinsicHeight());
		}
		if (mTrackDrawable != null) {
			height = Math.max(height, mTrackDrawable.getIntrinsicHeight());
		}
		// With no drawable heights the switch is 28dp high, and a label-less thumb becomes square.
		// At density 2 that is 56 px, and the track is max(104, 112) = 112 px.
		if (height <= 0) {
			height = (int) (28 * density);
		}
		if (thumbWidth <= 0) {
			thumbWidth = height;
		}
		mThumbWidth = thumbWidth;
		mSwitchWidth = Math.max(mSwitchMinWidth, thumbWidth * 2);
		mSwitchHeight = height;
		// The CompoundButton measure runs first; the result is then widened so the track,
		// switchPadding and padding fit, and resolveSize keeps it within the parent's limits.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = Math.max(getMeasuredWidth(), mSwitchWidth + mSwitchPadding + getPaddingLeft() + getPaddingRight());
		int h = Math.max(getMeasuredHeight(), mSwitchHeight + getPaddingTop() + getPaddingBottom());
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	private float textWidth(CharSequence text) {
		return text == null ? 0 : mTextPaint.measureText(text, 0, text.length());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 开关靠右、竖直居中
		int right = getWidth() - getPaddingRight();
		int left = right - mSwitchWidth;
		int top = (getHeight() - mSwitchHeight) / 2;
		int bottom = top + mSwitchHeight;
		// Checked puts the thumb flush with the track's right end; unchecked puts it flush with
		// the left end.
		int thumbLeft = isChecked() ? right - mThumbWidth : left;

		if (mTrackDrawable != null) {
			mTrackDrawable.setBounds(left, top, right, bottom);
			mTrackDrawable.draw(canvas);
		} else {
			mPaint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
			mRect.set(left, top, right, bottom);
			// A corner radius of half the height makes the track a pill.
			canvas.drawRoundRect(mRect, mSwitchHeight / 2f, mSwitchHeight / 2f, mPaint);
		}
		if (mThumbDrawable != null) {
			mThumbDrawable.setBounds(thumbLeft, top, thumbLeft + mThumbWidth, bottom);
			mThumbDrawable.draw(canvas);
		} else {
			// The painted thumb is inset by a tenth of the height on every side so some track
			// shows around it.
			float inset = mSwitchHeight / 10f;
			mPaint.setColor(Color.WHITE);
			mRect.set(thumbLeft + inset, top + inset, thumbLeft + mThumbWidth - inset, bottom - inset);
			canvas.drawRoundRect(mRect, mSwitchHeight / 2f, mSwitchHeight / 2f, mPaint);
		}

		CharSequence text = isChecked() ? mTextOn : mTextOff;
		if (text != null) {
			mTextPaint.setColor(mTextColors != null
					? mTextColors.getColorForState(getDrawableState(), mTextColors.getDefaultColor())
					: 0xff666666);
			mTextPaint.drawableState = getDrawableState();
			// The label shown is textOn when checked and textOff otherwise, centred horizontally
			// on the thumb and vertically on the track.
			float x = thumbLeft + (mThumbWidth - textWidth(text)) / 2;
			float y = (top + bottom) / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
			canvas.drawText(text, 0, text.length(), x, y, mTextPaint);
		}
	}

	@Override
	protected void drawableStateChanged() {
		// The view's state, such as pressed or checked, is copied to both drawables so state-list
		// drawables switch images, then the view redraws.
		super.drawableStateChanged();
		int[] state = getDrawableState();
		if (mThumbDrawable != null) {
			mThumbDrawable.setState(state);
		}
		if (mTrackDrawable != null) {
			mTrackDrawable.setState(state);
		}
		invalidate();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		// Without this, invalidations raised by the thumb or track drawables would be ignored by
		// the view.
		return super.verifyDrawable(who) || who == mThumbDrawable || who == mTrackDrawable;
	}
}
