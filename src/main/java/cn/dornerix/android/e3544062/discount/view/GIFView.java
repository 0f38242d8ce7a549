/*
 * Decodes an animated GIF from a raw resource into a Movie and redraws it on every frame. The
 * frame is chosen from the time since the first draw. The GIF can be set through the imgBackground
 * layout attribute or by calling setImgBackGround later. Until a GIF is set, onDraw draws nothing
 * and stops scheduling redraws.
 */
package cn.dornerix.android.e3544062.discount.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import cn.dornerix.android.e3544062.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF from a raw resource, centered in the view and scaled
 * by half the screen density.
 */
public class GIFView extends View {
	Movie movie;
	/**
	 * Uptime in milliseconds of the first draw. 0 means not yet started, and setting a new GIF
	 * does not reset it.
	 */
	long moviestart;
	private float mScale;

	InputStream is = null;
	private Context mContext;

	public GIFView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.GIFView);
		int backGroundId = a.getResourceId(R.styleable.GIFView_imgBackground, 0);
		if (backGroundId != 0) {
			setImgBackGround(backGroundId);
		}
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

		// The canvas is scaled by this factor in onDraw. A density of 3.0 gives 1.5, and a density
		// of 2.0 draws the GIF at its own size.
		mScale = dm.density / 2.0f;

		a.recycle();
	}

	/**
	 * The stream is closed right after decoding because the Movie no longer needs it. A GIF that
	 * fails to decode leaves movie null.
	 */
	public void setImgBackGround(int resId) {
		is = mContext.getResources().openRawResource(resId);

		movie = Movie.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		canvas.scale(mScale, mScale);
		long now = SystemClock.uptimeMillis();
		if (moviestart == 0) { // first time
			moviestart = now;
		}
		if (movie != null) {
			int dur = movie.duration();
			if (dur == 0) {
				// A zero duration would make the modulo below divide by zero, so one second is
				// used instead.
				dur = 1000;
			}
			// Wraps the elapsed time into one loop of the animation. 2500 ms elapsed with a 1000
			// ms GIF shows the frame at 500 ms.
			int relTime = (int) ((now - moviestart) % dur);
			movie.setTime(relTime);
			// Positions are in scaled units, so the view size is divided by mScale first. A 600 px
			// view at scale 1.5 is 400 units wide, and a 100-unit GIF starts at 150.
			movie.draw(canvas, (getWidth() / mScale - movie.width()) / 2,
					(getHeight() / mScale - movie.height()) / 2);
			// Asks for another draw right away, which keeps the animation running for as long as a
			// movie is set.
			invalidate();
		}

	}

}
