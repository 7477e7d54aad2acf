/*
 * Callback receiving MyScrollView's new and previous scroll offsets.
 */
package com.valletix.util;

public interface ScrollViewListener {
	    
	    void onScrollChanged(MyScrollView scrollView,
	            int x, int y, int oldx, int oldy);
	}
