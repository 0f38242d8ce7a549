/*
 * Stores company info locally through a CompanyInfoDao and refreshes it from a web service.
 * getCompanyInfo downloads an XML document over HTTP and parses it. It then updates the stored
 * record, or, when none exists for the given id, saves it and reports the device to a second
 * service. The other operations pass straight through to the DAO.
 */
package cn.dornerix.android.e3544062.uc.api.impl;

import android.content.Context;

import cn.dornerix.android.e3544062.Constants;
import cn.dornerix.android.e3544062.api.CompanyInfoOperations;
import cn.dornerix.android.e3544062.dao.CompanyInfoDao;
import cn.dornerix.android.e3544062.dao.impl.CompanyInfoDaoImpl;
import cn.dornerix.android.e3544062.model.CompanyInfo;
import cn.dornerix.android.e3544062.util.MachineInfo;
import cn.dornerix.android.e3544062.util.NetworkTool;
import cn.dornerix.android.e3544062.util.XmlUtil;

import java.net.HttpURLConnection;
import java.net.URL;

public class ProductFavorityInfoTemplate implements CompanyInfoOperations{
	private CompanyInfoDao companyInfoDao=null;
	
	//均采用本地化操作
	public ProductFavorityInfoTemplate(Context context){
		companyInfoDao = new CompanyInfoDaoImpl(context);
	}
	
	/**
	 * 保存经销商信息
	 * @param companyInfo
	 */
	@Override
	public void saveCompanyInfo(CompanyInfo companyInfo) {
		companyInfoDao.addCompanyInfo(companyInfo);
	}

	/**
	 * 删除本地经销商信息
	 * @param memberPkId
	 */
	@Override
	public void deleteByMemberPkId(String memberPkId) {
		companyInfoDao.deleteByMemberPkId(memberPkId);
	}

	/**
	 * 根据MemberPKId，获取本地化经销商信息
	 * @param memberPkId
	 * @return
	 */
	@Override
	public CompanyInfo queryByMemberPkId(String memberPkId) {
		return companyInfoDao.queryByMemberPkId(memberPkId);
	}

	/**
	 * 更新经销商信息
	 * @param companyInfo
	 */
	@Override
	public void update(CompanyInfo companyInfo) {
		companyInfoDao.update(companyInfo);
	}
	
	/**
	 * 获取经销商信息
	 * @param memberPKId
	 * @param context
	 * @return 经销商信息
	 */
	@Override
	public CompanyInfo getCompanyInfo(String memberPKId,android.content.Context context) {
		CompanyInfo comInfo = null;
		HttpURLConnection urlConn = null;
		try { 
			// The member id in the request is fixed in the URL; the memberPKId argument only
			// selects the local record to check.
			URL url=new URL("http://shop.vendor.example/Api/GetCompanyInfo.ashx?MemberPKId=3544062");
			urlConn=(HttpURLConnection) url.openConnection();
			// 5 * 1000 = 5000 ms, applied to establishing the connection.
			urlConn.setConnectTimeout(5 * 1000); // 设置连接超时时间
			// Any status other than 200 skips parsing and returns null.
			if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				comInfo = XmlUtil.XmlParser(urlConn.getInputStream());
				// A parsed record is stored only when it carries a member id.
				if(comInfo!=null && comInfo.getMemberPKId()!=null){
					if(this.queryByMemberPkId(memberPKId) != null)
						this.update(comInfo);
					else
					{
						this.saveCompanyInfo(comInfo);
						// The device report is sent only when a new record is first saved, not on
						// updates.
						this.updateMachineInfo(context);
					}
				}
			}
		} catch (Exception e) {
			// Any failure is printed. The method returns whatever comInfo held at that point,
			// which may be parsed data even if a DAO call threw.
			e.printStackTrace();
		} finally {
			// The connection is released on every path, including exceptions.
			if (urlConn != null) {
				urlConn.disconnect(); // 断开连接
			}
		}	
		return comInfo;
	}
	
	/**
	 * 更新设备信息
	 * 
	 * @return
	 */
	private boolean updateMachineInfo(android.content.Context context) {
		// Success means NetworkTool.getContent returned without throwing; the response content is
		// not examined.
		boolean isSuccess = false;
		try {
			StringBuilder buf = new StringBuilder();
			 buf.append("http://agent.vendor.example/UpdateMachineInfo.do")
	                  .append("?")
	                  .append("appCode=")
	                  .append("1")
	                  .append("&")
	                  .append("memberPKID=")
	                  .append(Constants.MEMBER_PK_ID)
	                  .append("&")
	                  .append("machineCode=")
	                  .append(MachineInfo.getDeviceId(context));
			 NetworkTool.getContent(buf.toString());
			isSuccess = true;
		} catch (Exception e) {
			isSuccess = false;
		}
		return isSuccess;
	}
	
}
