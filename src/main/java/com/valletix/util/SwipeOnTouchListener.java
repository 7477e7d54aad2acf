/*
 * Touch listener that can also report whether a swipe is underway.
 */
package com.valletix.util;

import android.view.View;

public interface SwipeOnTouchListener extends View.OnTouchListener {
	public boolean isSwiping();
}
