/*
 * Posts a "praise" (like) request for an object type and object id and returns the server's parsed
 * return code. Both fields must be set through the setters first; no user id or device id is sent,
 * so the request names only the object.
 */
package cn.dornerix.android.e3544062.uc.netapi;

import cn.dornerix.android.e3544062.Constants;
import cn.dornerix.android.e3544062.util.NetworkTool;
import cn.dornerix.android.e3544062.util.XmlUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 点赞
 * 
 */
public class AddPraiseThread extends NetApiThread {

	private String objectType;
	private String objectId;

	/**
	 * 构造方法
	 */
	public AddPraiseThread() {
		super();
	}

	/**
	 * Returns the XML return code, or RETURN_CODE_NET_ERROR when any exception is thrown along the
	 * way.
	 */
	protected int getWebService() {
		int intReturnCode;
		HttpURLConnection urlConn = null;
		try {
			this.setThreadKey("ADD_PRAISE_THREAD");

			String strUrl = "http://api.shop.example/Sns/Praise/AddPraise.ashx";

			// 加密算法：采用MemberPKId+ObjectType+ObjectId
			String strSign = NetworkTool.getSign(Constants.MEMBER_PK_ID,
					objectType+objectId);

			// post数据
			Map<String, String> map = new HashMap<String, String>();
			map.put("MemberPKId", Constants.MEMBER_PK_ID);
			map.put("ObjectType", objectType);
			map.put("ObjectId", objectId);
			map.put("Sign", strSign);

			urlConn = NetworkTool.submitPostData(strUrl, map,
					"utf-8");

			// 解析xml
			InputStream xmlData = urlConn.getInputStream();
			intReturnCode = XmlUtil.XmlParserReturnCode(xmlData);
		} catch (Exception e) {
			e.printStackTrace();
			intReturnCode = RETURN_CODE_NET_ERROR;
		} finally {
			// Closes the connection even after a failed read or parse.
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
		return intReturnCode;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

}
