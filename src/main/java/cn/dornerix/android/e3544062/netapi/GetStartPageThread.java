/*
 * Downloads the start-page image from a fixed URL into the app's private file storage and returns
 * 0 on success or RETURN_CODE_NET_ERROR on any exception. setContext must be called before the
 * thread runs, because openFileOutput goes through that context. The connection is always
 * disconnected in the finally block.
 */
package cn.dornerix.android.e3544062.netapi;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

import android.content.Context;

import cn.dornerix.android.e3544062.Constants;
import cn.dornerix.android.e3544062.uc.netapi.NetApiThread;
import cn.dornerix.android.e3544062.util.NetworkTool;

import com.selrelio.util.SharePreferenceUtil;

/**
 * 获取启动页图片，保存到私有文件，下次启动时显示
 */
public class GetStartPageThread extends NetApiThread {

	private Context context;
	private SharePreferenceUtil mSpUtil;

	@Override
	protected int getWebService() {
		int intReturnCode;
		HttpURLConnection urlConn = null;
		try {
			this.setThreadKey("GET_START_PAGE_THREAD");
			urlConn = NetworkTool.getContentStream(Constants.PIC_START_PAGE);
			InputStream in = urlConn.getInputStream();
			// MODE_PRIVATE truncates any earlier copy of the file before the new bytes are
			// written.
			try (FileOutputStream out = context.openFileOutput(Constants.START_PAGE_PIC_PATH, Context.MODE_PRIVATE)) {
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			}
			in.close();
			// 0 tells the caller the image was saved.
			intReturnCode = 0;
		} catch (Exception e) {
			e.printStackTrace();
			intReturnCode = RETURN_CODE_NET_ERROR;
		} finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
		return intReturnCode;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setmSpUtil(SharePreferenceUtil mSpUtil) {
		this.mSpUtil = mSpUtil;
	}
}
