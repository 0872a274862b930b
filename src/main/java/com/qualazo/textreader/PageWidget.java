/*
 * Shows a sideways page slide. The turned-to page bitmap is drawn still, and the current page
 * bitmap is drawn on top of it, shifted by mTouchX. calcCornerXY picks the side from where the
 * touch falls. doTouchEvent follows the finger and, on release, starts a 700 ms Scroller run that
 * pushes the page off the far side. computeScroll copies the scroller's position into mTouchX on
 * each frame until the run ends.
 */
package com.qualazo.textreader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

public class PageWidget extends View {

	private Bitmap mCurPageBitmap = null; // 当前页
	private Bitmap mNextPageBitmap = null; // 翻到的页
	private int mCornerX = 0; // 拖拽点对应的页脚
	private float mTouchX = 0; // 当前页随手指移动的距离
	private Scroller mScroller;

	public PageWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	public void setBitmaps(Bitmap bm1, Bitmap bm2) {
		mCurPageBitmap = bm1;
		mNextPageBitmap = bm2;
	}

	// 计算拖拽点对应的页脚
	public void calcCornerXY(float x, float y) {
		// getWidth()/2 is integer division. Example: at width 480, x = 240 picks edge 0 and x =
		// 241 picks edge 480.
		mCornerX = x <= getWidth() / 2 ? 0 : getWidth();
	}

	// 从左边拖向右边,即翻到上一页
	public boolean DragToRight() {
		return mCornerX == 0;
	}

	public boolean doTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			// The shift is measured from the chosen edge, so a touch near the right edge gives a
			// negative shift. Example: width 480, corner 480, x = 400 gives -80.
			mTouchX = event.getX() - mCornerX;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// 翻到底: 当前页整个移出屏幕
			int dx = (mCornerX > 0 ? -getWidth() : getWidth()) - (int) mTouchX;
			mScroller.startScroll((int) mTouchX, 0, dx, 0, 700);
		}
		// Every event, including cancel, asks for a redraw and is reported as handled.
		postInvalidate();
		return true;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Each pass while the scroll runs requests another frame, which keeps the animation
			// going until computeScrollOffset returns false.
			mTouchX = mScroller.getCurrX();
			postInvalidate();
		}
	}

	public void abortAnimation() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
			// abortAnimation jumps the scroller to its end, so the page is left where the slide
			// would have stopped.
			mTouchX = mScroller.getCurrX();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.GRAY);
		if (mCurPageBitmap == null)
			return;
		// The turned-to page goes first so the shifted current page covers it; gray shows only
		// where the bitmaps do not reach.
		canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
		canvas.drawBitmap(mCurPageBitmap, mTouchX, 0, null);
	}
}
