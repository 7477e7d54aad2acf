package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the GifView animated-GIF widget library, which can't be had here: a plain
 * ImageView (usable from layouts) that shows the given resource as a still image, at the size
 * given by setShowDimension (in pixels) if one was given. The decoder type is stored only.
 */
public class GifView extends ImageView {

    /** How frames are decoded; stored only. */
    public enum GifImageType {
        SYNC_DECODER
    }

    private int showWidth;
    private int showHeight;
    private GifImageType imageType;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImage(int resId) {
        setImageResource(resId);
    }

    public void setShowDimension(int width, int height) {
        showWidth = width;
        showHeight = height;
        requestLayout();
    }

    public void setGifImageType(GifImageType type) {
        imageType = type;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (showWidth > 0 && showHeight > 0) {
            setMeasuredDimension(resolveSize(showWidth, widthMeasureSpec),
                    resolveSize(showHeight, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
