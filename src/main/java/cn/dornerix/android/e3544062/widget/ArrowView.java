/*
 * Draws a filled white triangle pointing down, with its base along the view's top edge and its tip
 * at posX. The base is twice the view height wide.
 */
package cn.dornerix.android.e3544062.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 弹出菜单下方指向按钮的小箭头，posX 为箭头在弹出框中的横坐标
 */
public class ArrowView extends View {

	private int posX;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ArrowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
	}

	/**
	 * Calls invalidate so the arrow is redrawn at once at the new position.
	 */
	public void setPosX(int posX) {
		this.posX = posX;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getHeight();
		Path path = new Path();
		// With height 10 and posX 50, the corners are (40,0), (60,0) and the tip (50,10).
		path.moveTo(posX - h, 0);
		path.lineTo(posX + h, 0);
		path.lineTo(posX, h);
		path.close();
		canvas.drawPath(path, paint);
	}
}
