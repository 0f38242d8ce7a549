/*
 * Wraps HttpURLConnection for the app's requests. getSign hashes the member id with the data into
 * a lowercase hex MD5 string. getContentStream opens a connection with 15-second timeouts and is
 * shared by both request methods. getContent reads a whole GET response as UTF-8. submitPostData
 * form-encodes a map, writes it as a POST body and returns the connection for the caller to read
 * and disconnect.
 */
package cn.dornerix.android.e3544062.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;

/**
 * 网络访问：签名、GET、POST
 */
public class NetworkTool {

	/**
	 * Used as both the connect and the read timeout, in milliseconds, for every connection opened
	 * here.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * 签名，加密算法：MD5(MemberPKId+数据)
	 */
	public static String getSign(String memberPkId, String data) throws Exception {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		byte[] digest = md5.digest((memberPkId + data).getBytes("utf-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff stops negative bytes from sign-extending, so each byte gives
			// exactly two hex digits; the 16-byte MD5 digest becomes 32 characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * GET 请求，返回连接
	 */
	public static HttpURLConnection getContentStream(String url) throws Exception {
		// openConnection does not send anything yet, so callers can still set the method and
		// headers before first use.
		HttpURLConnection urlConn = (HttpURLConnection) new URL(url).openConnection();
		urlConn.setConnectTimeout(TIMEOUT);
		urlConn.setReadTimeout(TIMEOUT);
		return urlConn;
	}

	/**
	 * GET 请求，返回内容
	 */
	public static String getContent(String url) throws Exception {
		HttpURLConnection urlConn = getContentStream(url);
		try {
			InputStream in = urlConn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("utf-8");
		} finally {
			// Runs even when reading throws, so the connection is released on errors too.
			urlConn.disconnect();
		}
	}

	/**
	 * post数据（表单）
	 */
	public static HttpURLConnection submitPostData(String url, Map<String, String> params, String encode) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			// Only values are URL-encoded and keys are appended as given; for example {a: "x y"}
			// with UTF-8 becomes a=x+y.
			body.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), encode));
		}
		byte[] data = body.toString().getBytes(encode);
		HttpURLConnection urlConn = getContentStream(url);
		urlConn.setRequestMethod("POST");
		urlConn.setDoOutput(true);
		urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// Fixed-length mode needs the exact byte count, which is why the body is fully built and
		// encoded before the connection is opened.
		urlConn.setFixedLengthStreamingMode(data.length);
		OutputStream out = urlConn.getOutputStream();
		out.write(data);
		out.close();
		return urlConn;
	}
}
