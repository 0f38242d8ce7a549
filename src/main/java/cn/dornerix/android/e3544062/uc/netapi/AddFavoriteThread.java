/*
 * Posts an "add favorite" request for an object type and object id, signed with the member id, and
 * turns the XML reply into an integer return code. Callers set the object type, object id and
 * device IMEI through the setters before getWebService runs, because the method reads those fields
 * directly. A logged-in user's id is added when one exists; otherwise the request is sent with an
 * empty user id.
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
 * 添加我的关注
 * 
 */
public class AddFavoriteThread extends NetApiThread {

	private String objectType;
	private String objectId;
	/**
	 * Device IMEI, sent as MpIMEI and included in the signed data.
	 */
	private String mpIMEI;

	/**
	 * 构造方法
	 */
	public AddFavoriteThread() {
		super();
	}

	/**
	 * Returns the code parsed from the server's XML, or RETURN_CODE_NET_ERROR if any step throws,
	 * including the connect, the read or the parse.
	 */
	protected int getWebService() {
		int intReturnCode;
		HttpURLConnection urlConn = null;
		try {
			this.setThreadKey("ADD_FAVORITE_THREAD");

			String strUrl = "http://api.shop.example/Sns/Favorite/AddFavorite.ashx";

			//获取用户pkid
			String strUserPkid = "";
			// Without a login user the id becomes "", so the signed data shrinks: type "1", id
			// "42" and IMEI "abc" give "142abc". A null field would be concatenated as the text
			// "null".
			if (this.getmLoginUser() == null) {
				strUserPkid = "";
			} else {
				strUserPkid = this.getmLoginUser().getUserPKId();
			}
			
			//加密算法：采用MemberPKId+ObjectType+ObjectId+UserPKId+MpIMEI
			String strSign = NetworkTool.getSign(Constants.MEMBER_PK_ID, objectType+objectId+strUserPkid+ mpIMEI);
						
            //post数据
            Map<String, String>map = new HashMap<String, String>();
            map.put("MemberPKId", Constants.MEMBER_PK_ID);
            map.put("ObjectType", objectType);
            map.put("ObjectId", objectId);
            map.put("UserPKId", strUserPkid);
            map.put("MpIMEI", mpIMEI);
            map.put("Sign",strSign);
			urlConn = NetworkTool.submitPostData(strUrl,map,"utf-8");
			
			//解析xml
			InputStream xmlData = urlConn.getInputStream();
			intReturnCode = XmlUtil.XmlParserReturnCode(xmlData);
		} catch (Exception e) {
			e.printStackTrace();
			intReturnCode=RETURN_CODE_NET_ERROR;
		} finally {
			// Runs on success and failure alike; urlConn stays null if the post itself threw.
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

	public String getMpIMEI() {
		return mpIMEI;
	}

	public void setMpIMEI(String mpIMEI) {
		this.mpIMEI = mpIMEI;
	}

}
