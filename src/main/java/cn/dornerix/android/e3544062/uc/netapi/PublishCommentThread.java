/*
 * Posts a comment on an object named by objectType and objectId, and returns the server's status
 * code. It works both for a logged-in user and anonymously. With a User set, that user's key and
 * nickname are sent. Without one, an empty user key and the nickName field are sent instead. The
 * same local values feed both the signed string and the form fields.
 */
package cn.dornerix.android.e3544062.uc.netapi;

import cn.dornerix.android.e3544062.Constants;
import cn.dornerix.android.e3544062.util.NetworkTool;
import cn.dornerix.android.e3544062.util.XmlUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * @名称：PublishCommentThread
 * @描述：发布评论
 */
public class PublishCommentThread extends NetApiThread {
	private String objectType;
	private String objectId;
	private String mpIMEI;
	private String commentContent;// 评论内容
	private String publisherIpAddress;// 发布人IP
	/**
	 * Read only when no login user is set. Otherwise the logged-in user's nickname is used in its
	 * place.
	 */
	private String nickName;// 如果未登陆，昵称

	@Override
	protected int getWebService() {
		int returnCode = RETURN_CODE_NET_ERROR;
		HttpURLConnection urlcon = null;
		try {
			setThreadKey("PUBLISH_COMMENT_THREAD");

			String strUrl = "http://api.member-portal.example/Sns/Comment/PublishComment.ashx";
			String memberPKId = Constants.MEMBER_PK_ID;

			// Stays empty for anonymous posts, so it adds nothing to the signed string and is sent
			// as an empty parameter.
			String publisherUserPKId = "";
			String publisherNickName;
			if (getmLoginUser() != null) {
				publisherUserPKId = getmLoginUser().getUserPKId();
				publisherNickName = getmLoginUser().getNickName();
			} else {
				publisherNickName = nickName;
			}

			// Fields are joined in a fixed order: type, id, content, user key, nickname, IMEI, IP.
			// Java string concatenation turns a null into the text null. For example, an anonymous
			// post with type 1, id 42, content hi and nickname Tom, with IMEI and IP unset, signs
			// 142hiTomnullnull. Reordering the terms changes the signed string.
			String strSign = NetworkTool.getSign(memberPKId, objectType
					+ objectId + commentContent + publisherUserPKId + publisherNickName
					+ mpIMEI + publisherIpAddress);
			Map<String, String> params = new HashMap<String, String>();
			params.put("MemberPKId", memberPKId);

			params.put("ObjectType", objectType);
			params.put("ObjectId", objectId);
			params.put("CommentContent", commentContent);

			params.put("PublisherUserPKId", publisherUserPKId);
			params.put("PublisherNickName", publisherNickName);
			params.put("PublisherMpIMEI", mpIMEI);
			params.put("PublisherIpAddress", publisherIpAddress);
			params.put("Sign", strSign);

			urlcon = NetworkTool.submitPostData(strUrl,
					params, "utf-8");
			// 接收状态码
			returnCode = XmlUtil.XmlParserReturnCode(urlcon
					.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlcon != null) {
				urlcon.disconnect();
			}
		}
		return returnCode;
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

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getPublisherIpAddress() {
		return publisherIpAddress;
	}

	public void setPublisherIpAddress(String publisherIpAddress) {
		this.publisherIpAddress = publisherIpAddress;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

}
