/*
 * A plain HorizontalScrollView with only the XML-inflation constructor; it adds no behavior of its
 * own.
 */
package cn.dornerix.android.e3544062.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 底部工具栏的横向滚动条
 */
public class MyScrollView extends HorizontalScrollView {

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
