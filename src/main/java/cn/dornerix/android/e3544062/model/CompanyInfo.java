/*
 * Holds a company's contact and location details as plain strings. Each field has a getter and a
 * setter that store and return the value unchanged. Nothing is validated, trimmed or defaulted, so
 * a field that was never set reads as null, and callers must check for that themselves.
 */
package cn.dornerix.android.e3544062.model;

public class CompanyInfo {
	private String Result;
	private String Tel400;
	private String LinkMobilePhone;
	private String LinkTelphone;
	private String MemberPKId;
	private String TencentWeibo;
	private String SinaWeibo;
	/**
	 * Latitude and longitude are kept as text, not numbers. A caller that needs coordinates must
	 * parse them and handle null or non-numeric values.
	 */
	private String CompanyLocationLatitude;
	private String CompanyLocationLongitude;
	private String CompanyAdv;
	private String CompanyAdd;

	public String getResult() {
		return Result;
	}

	public void setResult(String result) {
		Result = result;
	}

	public String getMemberPKId() {
		return MemberPKId;
	}

	public void setMemberPKId(String memberPKId) {
		MemberPKId = memberPKId;
	}

	public String getTel400() {
		return Tel400;
	}

	public void setTel400(String tel400) {
		Tel400 = tel400;
	}

	public String getLinkTelphone() {
		return LinkTelphone;
	}

	public void setLinkTelphone(String linkTelphone) {
		LinkTelphone = linkTelphone;
	}

	public String getLinkMobilePhone() {
		return LinkMobilePhone;
	}

	public void setLinkMobilePhone(String linkMobilePhone) {
		LinkMobilePhone = linkMobilePhone;
	}

	public String getTencentWeibo() {
		return TencentWeibo;
	}

	public void setTencentWeibo(String tencentWeibo) {
		TencentWeibo = tencentWeibo;
	}

	public String getSinaWeibo() {
		return SinaWeibo;
	}

	public void setSinaWeibo(String sinaWeibo) {
		SinaWeibo = sinaWeibo;
	}

	public String getCompanyAdv() {
		return CompanyAdv;
	}

	public void setCompanyAdv(String companyAdv) {
		CompanyAdv = companyAdv;
	}

	public String getCompanyAdd() {
		return CompanyAdd;
	}

	public void setCompanyAdd(String companyAdd) {
		CompanyAdd = companyAdd;
	}

	public String getCompanyLocationLongitude() {
		return CompanyLocationLongitude;
	}

	public void setCompanyLocationLongitude(String companyLocationLongitude) {
		CompanyLocationLongitude = companyLocationLongitude;
	}

	public String getCompanyLocationLatitude() {
		return CompanyLocationLatitude;
	}

	public void setCompanyLocationLatitude(String companyLocationLatitude) {
		CompanyLocationLatitude = companyLocationLatitude;
	}
}
