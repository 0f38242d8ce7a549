/*
 * Horizontal scroll view that also reports mostly horizontal flings to a listener as left or
 * right. It does not replace normal scrolling. A GestureDetector sees every touch event, and the
 * event is still passed on to HorizontalScrollView.
 */
package cn.dornerix.android.e3544062.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 列表行的横向滑动：向左滑显示操作按钮，向右滑隐藏
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public interface MyFlingListener {
		public void onFlingLeft();

		public void onFlingRight();
	}

	private MyFlingListener flingListener;
	private final GestureDetector detector;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling counts only when horizontal speed beats vertical speed. For example, vx
				// -300 and vy 900 is ignored, and with no listener set nothing is reported.
				// Negative vx means a swipe toward the left.
				if (flingListener != null && Math.abs(velocityX) > Math.abs(velocityY)) {
					if (velocityX < 0) {
						flingListener.onFlingLeft();
					} else {
						flingListener.onFlingRight();
					}
					return true;
				}
				return false;
			}
		});
	}

	public void setOnFlingListener(MyFlingListener listener) {
		this.flingListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The detector's return value is ignored, so scrolling still happens even when a fling was
		// reported.
		detector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
}
