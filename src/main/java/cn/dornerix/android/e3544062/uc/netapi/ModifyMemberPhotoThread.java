/*
 * Uploads a new avatar image for the logged-in user and returns the member record from the reply
 * as the result object. The image bytes go as the Photo part of UploadImage.post, while the member
 * id, sign and user key go as ordinary fields.
 */
package cn.dornerix.android.e3544062.uc.netapi;

import cn.dornerix.android.e3544062.Constants;
import cn.dornerix.android.e3544062.util.NetworkTool;
import cn.dornerix.android.e3544062.util.UploadImage;
import cn.dornerix.android.e3544062.util.XmlUtil;
import cn.dornerix.ebdoor.w.uc.bean.User;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class ModifyMemberPhotoThread extends NetApiThread {
	/**
	 * Must be set before start(). It is handed to UploadImage.post unchanged as the uploaded
	 * content.
	 */
	private byte[] btPhoto;// 上传到服务器的头像

	@Override
	protected int getWebService() {
		int returnCode = RETURN_CODE_NET_ERROR;
		HttpURLConnection urlcon = null;
		try {
			setThreadKey("MODIFY_MEMBER_PHOTO_THREAD");
			String strUrl = "http://api.member-portal.example/Crm/Member/ModifyMemberPhoto.ashx";
			String memberPKId = Constants.MEMBER_PK_ID;
			String strSign = NetworkTool.getSign(memberPKId,
					getmLoginUser().getUserPKId());
			Map<String, String> params = new HashMap<String, String>();
			params.put("MemberPKId", memberPKId);
			params.put("Sign", strSign);
			params.put("UserPKId", getmLoginUser().getUserPKId());
			urlcon = UploadImage.post(strUrl, params, "Photo",
					btPhoto);
			User user = XmlUtil.XmlParserGetMember(urlcon.getInputStream());
			// The parsed member is stored before the code is read, so when the code is 0,
			// onNetApiSuccess receives this user.
			setReturnObj(user);
			returnCode = user.getReturnCode();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlcon != null) {
				urlcon.disconnect();
			}
		}
		return returnCode;
	}

	public byte[] getBtPhoto() {
		return btPhoto;
	}

	public void setBtPhoto(byte[] btPhoto) {
		this.btPhoto = btPhoto;
	}
}
