/*
 * Draws the 27 index characters A to Z and # as equal rows down the view's height. It maps each
 * touch to a row and shows that character in the hint TextView. It moves the ListView to the
 * adapter's position for that section, and hides the hint when the gesture ends. setListView must
 * be called first; until then touches are still consumed but change nothing.
 */
package com.valletix.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * 列表旁边的字母索引：按到一个字母，提示框显示它，列表跳到这个字母的第一行
 * （列表的适配器要实现 SectionIndexer，分区就是字母本身）
 */
public class SideBar extends View {

	private static final char[] LETTERS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L',
			'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#' };

	private ListView list;
	private TextView mDialogText;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 要跳转的列表和显示字母的提示框 */
	public void setListView(ListView list, TextView dialogText) {
		this.list = list;
		this.mDialogText = dialogText;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The touch height is scaled to a row index. For example, with a height of 540 and y of
		// 110, 110 / 540 * 27 = 5.5, which truncates to 5, or 'F'. Dragging above or below the bar
		// gives an index outside 0..26, so it is clamped to 'A' or '#'.
		int idx = (int) (event.getY() / getHeight() * LETTERS.length);
		idx = Math.max(0, Math.min(idx, LETTERS.length - 1));
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			if (mDialogText != null) {
				mDialogText.setVisibility(View.VISIBLE);
				mDialogText.setText(String.valueOf(LETTERS[idx]));
			}
			if (list != null && list.getAdapter() instanceof SectionIndexer) {
				SectionIndexer indexer = (SectionIndexer) list.getAdapter();
				// The char is widened to int, so the adapter receives the character code as its
				// section number; a result of -1 leaves the list where it is.
				int position = indexer.getPositionForSection(LETTERS[idx]);
				if (position != -1) {
					list.setSelection(position);
				}
			}
		} else if (mDialogText != null) {
			// Any other action, such as lifting the finger or a cancel, hides the hint again.
			mDialogText.setVisibility(View.INVISIBLE);
		}
		// Always consumes the event, so a drag keeps delivering ACTION_MOVE here even after it
		// leaves the bar.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float singleHeight = (float) getHeight() / LETTERS.length;
		paint.setColor(0xff666666);
		paint.setTextAlign(Paint.Align.CENTER);
		// Text is 80% of a row, but never larger than 12sp, so a tall bar does not get oversized
		// letters.
		paint.setTextSize(Math.min(singleHeight * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			// ascent is negative, so this puts the baseline where the glyph is vertically centred
			// in row i.
			float y = singleHeight * i + (singleHeight - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(String.valueOf(LETTERS[i]), x, y, paint);
		}
	}
}
