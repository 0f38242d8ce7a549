/*
 * Logs in by posting the user name, password, token and machine id, then loads a fuller profile
 * depending on the user type in the reply. Type 2 fetches member information, stores the entered
 * password on it and starts a download of the photo; type 1 fetches employee information. The
 * profile parsed from that second call becomes the return object, and its return code is the
 * result. A failed login or any other user type returns the login code with no return object; any
 * exception yields RETURN_CODE_NET_ERROR. The login and the two profile requests each have their
 * own connection, and finally closes each one that was opened.
 */
package cn.dornerix.android.e3544062.uc.netapi;

import cn.dornerix.android.e3544062.Constants;
import cn.dornerix.android.e3544062.util.DownLoadImage;
import cn.dornerix.android.e3544062.util.NetworkTool;
import cn.dornerix.android.e3544062.util.XmlUtil;
import cn.dornerix.ebdoor.w.uc.bean.User;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 * 
 */
public class LoginThread extends NetApiThread {

	/**
	 * The login fields are read directly by getWebService and must be set through the setters
	 * before it runs.
	 */
	private String userName;
	private String userPWD;
	private String token;
	private String machineId;

	/**
	 * 构造方法
	 */
	public LoginThread() {
		super();
	}

	protected int getWebService() {
		int intReturnCode;
		HttpURLConnection urlConn = null;
		HttpURLConnection urlConnM = null;
		HttpURLConnection urlConnE = null;
		try {
			
			this.setThreadKey("LOGIN_THREAD");
			
			String strUrl = "http://api.shop.example/Crm/User/Login.ashx";

			// The login request is signed over empty data, because no user id exists before login.
			String strSign = NetworkTool.getSign(Constants.MEMBER_PK_ID, "");
			
            //post数据
            Map<String, String>map = new HashMap<String, String>();
            map.put("MemberPKId", Constants.MEMBER_PK_ID);
            map.put("Sign", strSign);
            map.put("UserName",userName);
            map.put("UserPWD", userPWD);
            map.put("Token", token);
            map.put("MachineId", machineId);
			urlConn = NetworkTool.submitPostData(strUrl,map,"utf-8");
			InputStream xmlData = urlConn.getInputStream();
			// A login reply with return code 0 is needed before any profile request is made.
			User loginUser = XmlUtil.XmlParserLoginUser(xmlData);
			
			//判断是否登录成功
			if(loginUser.getReturnCode()==0){
				//如果为会员
				if(loginUser.getUserType()==2){
					
					//获取会员信息
					String strUrlM="http://api.shop.example/Crm/Member/GetMemberInformation.ashx?MemberPKId=MEMBER_PK_ID&Sign=SIGN&UserPKId=USER_PKID";
					// The profile request is signed over the user id from the login reply; the
					// same id fills the USER_PKID placeholder.
					String strSignM = NetworkTool.getSign(Constants.MEMBER_PK_ID, loginUser.getUserPKId());
					urlConnM = NetworkTool.getContentStream(strUrlM.replaceAll("MEMBER_PK_ID", Constants.MEMBER_PK_ID)
								.replaceAll("SIGN", strSignM).replaceAll("USER_PKID", loginUser.getUserPKId()));
					xmlData = urlConnM.getInputStream();
					// loginUser is replaced by the member profile, so the return code checked
					// below is that of the profile request, not the login.
					loginUser = XmlUtil.XmlParserGetMember(xmlData);
					// The type and the entered password are set on the profile object so that the
					// returned user carries them.
					loginUser.setUserType(2);
					loginUser.setUserPwd(userPWD);
					

		            //下载头像信息
		            DownLoadImage downLoadImg=new DownLoadImage(loginUser);
		            // The random query value, for example "?i=0.7342", makes each photo URL
		            // different from earlier ones.
		            downLoadImg.execute(new String[]{loginUser.getPhotoUri()+"?i="+Math.random()});
		            
		            //设置返回对象
		            this.setReturnObj(loginUser);
					
					intReturnCode=loginUser.getReturnCode();
				}else if(loginUser.getUserType()==1){
					//如果为雇员
					//获取雇员信息
					String strUrlE="http://api.shop.example/Crm/HR/GetEmployeeInformation.ashx?MemberPKId=MEMBER_PK_ID&Sign=SIGN&UserPKId=USER_PKID";
					String strSignE = NetworkTool.getSign(Constants.MEMBER_PK_ID, loginUser.getUserPKId());
					// Built the same way as the member request, but against the employee endpoint
					// and with its own connection.
					urlConnE = NetworkTool.getContentStream(strUrlE.replaceAll("MEMBER_PK_ID", Constants.MEMBER_PK_ID)
								.replaceAll("SIGN", strSignE).replaceAll("USER_PKID", loginUser.getUserPKId()));
					xmlData = urlConnE.getInputStream();
					// As with members, the employee profile replaces the login reply and supplies
					// the return code; no photo download is started for this type.
					loginUser = XmlUtil.XmlParserGetStaff(xmlData);
					loginUser.setUserType(1);
					loginUser.setUserPwd(userPWD);
					
					
		            //设置返回对象
		            this.setReturnObj(loginUser);
					
					intReturnCode=loginUser.getReturnCode();
				}else{
					// Login succeeded but the type is neither 1 nor 2, so no profile is fetched
					// and no return object is set.
					intReturnCode=loginUser.getReturnCode();
				}
			}else{
				intReturnCode=loginUser.getReturnCode();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			intReturnCode=RETURN_CODE_NET_ERROR;
		} finally {
			//关闭连接
			if (urlConn != null) {
				urlConn.disconnect();
			}
			// Each connection is closed separately because a member or employee login opens two of
			// them.
			if (urlConnM != null) {
				urlConnM.disconnect();
			}
			if (urlConnE != null) {
				urlConnE.disconnect();
			}
		}
		return intReturnCode;
	}

	/**
	 * 获取用户名
	 * @return 用户名
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * 设置用户名
	 * @param userName 用户名
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * 获取用户密码
	 * @return 用户密码
	 */
	public String getUserPWD() {
		return userPWD;
	}

	/**
	 * 设置用户密码
	 * @param userPWD 用户密码
	 */
	public void setUserPWD(String userPWD) {
		this.userPWD = userPWD;
	}

	/**
	 * 获取token
	 * @return token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * 设置token
	 * @param token token
	 */
	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * 获取手机ID
	 * @return 手机ID
	 */
	public String getMachineId() {
		return machineId;
	}

	/**
	 * 设置手机ID
	 * @param machineId 手机ID
	 */
	public void setMachineId(String machineId) {
		this.machineId = machineId;
	}

}
