/*
 * Sends a multipart/form-data POST made of one text part per map entry followed by a single PNG
 * file part. It returns the connection with the body already written, so the caller reads the
 * response from it.
 */
package cn.dornerix.android.e3544062.util;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 上传图片（multipart/form-data）
 */
public class UploadImage {

	/**
	 * Each part opens with two dashes plus this string, and the body ends with it followed by two
	 * more dashes.
	 */
	private static final String BOUNDARY = "----3544062FormBoundary";

	public static HttpURLConnection post(String url, Map<String, String> params, String fileFieldName, byte[] data) throws Exception {
		HttpURLConnection urlConn = NetworkTool.getContentStream(url);
		urlConn.setRequestMethod("POST");
		urlConn.setDoOutput(true);
		urlConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(urlConn.getOutputStream());
		for (Map.Entry<String, String> entry : params.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
					+ entry.getValue() + "\r\n").getBytes("utf-8"));
		}
		// The file part always comes after every text field and is always labelled photo.png with
		// type image/png, whatever bytes are passed.
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileFieldName
				+ "\"; filename=\"photo.png\"\r\nContent-Type: image/png\r\n\r\n").getBytes("utf-8"));
		out.write(data);
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("utf-8"));
		// Closing the stream ends the request body; the caller then reads the response code and
		// body from the returned connection.
		out.close();
		return urlConn;
	}
}
