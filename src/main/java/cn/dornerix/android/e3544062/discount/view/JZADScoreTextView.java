/*
 * Text view that draws its text turned 45 degrees counterclockwise about the view's centre, for a
 * corner badge showing a count.
 */
package cn.dornerix.android.e3544062.discount.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倾斜45度显示的文字（兑换次数角标）
 */
public class JZADScoreTextView extends TextView {

	public JZADScoreTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		//倾斜度45,上下左右居中
		canvas.rotate(-45, getMeasuredWidth() / 2f, getMeasuredHeight() / 2f);
		// The text is drawn after the rotation, so all of it lands on the rotated canvas.
		// Measuring and layout bounds stay unrotated.
		super.onDraw(canvas);
	}
}
