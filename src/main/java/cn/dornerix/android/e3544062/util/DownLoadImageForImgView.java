/*
 * Fetches a bitmap from the first URL through DownLoadImage.getBitmap in the background, then sets
 * it on the ImageView on the main thread. If the download fails, the view keeps its current image.
 */
package cn.dornerix.android.e3544062.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * 异步加载图片到ImageView
 */
public class DownLoadImageForImgView extends AsyncTask<String, Void, Bitmap> {

	private ImageView imageView;

	public DownLoadImageForImgView(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		return DownLoadImage.getBitmap(urls[0]);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
