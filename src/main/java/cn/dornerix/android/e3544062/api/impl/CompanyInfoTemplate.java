/*
 * Wraps a company-info DAO and adds a fetch that downloads company XML, parses it and stores it
 * locally. getCompanyInfo updates the stored row if one exists, or inserts a new one and then
 * reports the device id in a second request. The other methods pass straight through to the DAO
 * built from the constructor's context.
 */
package cn.dornerix.android.e3544062.api.impl;

import android.content.Context;

import cn.dornerix.android.e3544062.api.CompanyInfoOperations;
import cn.dornerix.android.e3544062.dao.CompanyInfoDao;
import cn.dornerix.android.e3544062.dao.impl.CompanyInfoDaoImpl;
import cn.dornerix.android.e3544062.model.CompanyInfo;
import cn.dornerix.android.e3544062.util.MachineInfo;
import cn.dornerix.android.e3544062.util.NetworkTool;
import cn.dornerix.android.e3544062.util.XmlUtil;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Description:  	公司信息接口实现类  
 */

public class CompanyInfoTemplate implements CompanyInfoOperations {
	
	private CompanyInfoDao companyInfoDao;
	
	public CompanyInfoTemplate(Context context) {
		super();
		this.companyInfoDao = new CompanyInfoDaoImpl(context);
	}

	public void saveCompanyInfo(CompanyInfo company) {
		companyInfoDao.addCompanyInfo(company);
	}

	public void deleteByMemberPkId(String memberPKId) {
		companyInfoDao.deleteByMemberPkId(memberPKId);
	}

	public CompanyInfo queryByMemberPkId(String memberPKId) {
		return companyInfoDao.queryByMemberPkId(memberPKId);
	}

	public void update(CompanyInfo company) {
		companyInfoDao.update(company);
	}

	/**
	 * Returns the parsed object even when it was not stored, and null when the response is not 200
	 * or any step throws; errors are printed and swallowed.
	 */
	public CompanyInfo getCompanyInfo(String memberPkId, Context context) {
		HttpURLConnection urlConn = null;
		CompanyInfo info = null;
		try{
			URL url = new URL("http://shop.example/Api/GetCompanyInfo.ashx?MemberPKId=3544062");
			urlConn = (HttpURLConnection) url.openConnection();
			// Only the connect phase gets a 5000 ms limit; no read timeout is set.
			urlConn.setConnectTimeout(5000);
			if(urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				info = XmlUtil.XmlParser(urlConn.getInputStream());
				if(info != null && info.getMemberPKId() != null) {
					// The stored row is looked up by the memberPkId argument; if one exists, the
					// freshly parsed data overwrites it through update.
					CompanyInfo companyInfo = queryByMemberPkId(memberPkId);
					if(companyInfo != null) {
						update(info);
					} else {
						// The device report runs only after this first insert, never after an
						// update.
						saveCompanyInfo(info);
						//通知agent调用一次
						updateMachineInfo(context);
					}
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
		
		return info;
	}
	
	/**
	 * 获取公司信息后，更新设备信息 成功返回true
	 * @param context
	 * @return
	 */
	private boolean updateMachineInfo(Context context) {
		// Any exception while building the URL or sending the request yields false; getCompanyInfo
		// ignores the result.
		try {
			String strUrl = "http://agent.example/UpdateMachineInfo.do?" 
					+ "appCode=1" 
					+ "&memberPKID=3544062"
					+ "&machineCode=" + MachineInfo.getDeviceId(context);
			NetworkTool.getContent(strUrl);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
}
