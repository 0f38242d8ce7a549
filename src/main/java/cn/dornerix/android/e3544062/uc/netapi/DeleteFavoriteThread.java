/*
 * Posts a request to remove one favorite record, identified by its FavoritePKId, and returns the
 * server's parsed return code. The id must be set with setFavoritePKId before getWebService runs;
 * no user id is sent.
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
 * 删除我的关注
 * 
 */
public class DeleteFavoriteThread extends NetApiThread {

	/**
	 * Key of the favorite record to remove; it is both posted and signed.
	 */
	private String favoritePKId;

	/**
	 * 构造方法
	 */
	public DeleteFavoriteThread() {
		super();
	}

	protected int getWebService() {
		int intReturnCode;
		HttpURLConnection urlConn = null;
		try {
			this.setThreadKey("DELETE_FAVORITE_THREAD");

			String strUrl = "http://api.shop.example/Sns/Favorite/DeleteFavorite.ashx";

			// 加密算法：采用MemberPKId+FavoritePKId
			String strSign = NetworkTool.getSign(Constants.MEMBER_PK_ID,
					favoritePKId);

			// post数据
			Map<String, String> map = new HashMap<String, String>();
			map.put("MemberPKId", Constants.MEMBER_PK_ID);
			map.put("FavoritePKId", favoritePKId);
			map.put("Sign", strSign);

			urlConn = NetworkTool.submitPostData(strUrl, map,
					"utf-8");

			// 解析xml
			InputStream xmlData = urlConn.getInputStream();
			// Any exception before or during this parse yields RETURN_CODE_NET_ERROR instead.
			intReturnCode = XmlUtil.XmlParserReturnCode(xmlData);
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

	public String getFavoritePKId() {
		return favoritePKId;
	}

	public void setFavoritePKId(String favoritePKId) {
		this.favoritePKId = favoritePKId;
	}

}
