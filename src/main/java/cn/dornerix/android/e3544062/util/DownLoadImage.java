/*
 * AsyncTask that downloads one image URL off the main thread, decodes it into a Bitmap and, on
 * success, stores it on the given User on the main thread. getBitmap is package-private and shared
 * with DownLoadImageForImgView. It returns null on any failure, which leaves the user's photo
 * unchanged.
 */
package cn.dornerix.android.e3544062.util;

import java.io.InputStream;
import java.net.HttpURLConnection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import cn.dornerix.ebdoor.w.uc.bean.User;

/**
 * 下载头像，保存到用户信息
 */
public class DownLoadImage extends AsyncTask<String, Void, Bitmap> {

	private User user;

	public DownLoadImage(User user) {
		this.user = user;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		return getBitmap(urls[0]);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			user.setBmPhoto(bitmap);
		}
	}

	/**
	 * 下载图片
	 */
	static Bitmap getBitmap(String url) {
		HttpURLConnection urlConn = null;
		try {
			urlConn = NetworkTool.getContentStream(url);
			InputStream in = urlConn.getInputStream();
			// decodeStream returns null when the bytes are not an image, and callers handle that
			// the same way as a network failure.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
	}
}
