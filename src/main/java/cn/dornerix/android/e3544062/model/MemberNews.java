package cn.dornerix.android.e3544062.model;

/**
 * Carries one news item for a member as plain string fields with matching getters and setters.
 * Nothing is converted or checked, so a field that was never set reads as null.
 */
public class MemberNews {
	private String InfoPKId;
	private String InfoTitle;
	private String InfoDesc;
	private String InfoFileName;
	/**
	 * Stored as given, whether absolute or relative, and never resolved here.
	 */
	private String ImageLinkUrl;
	/**
	 * Kept as raw text. Any date parsing or formatting is left to the caller.
	 */
	private String UpdateDateTime;
	private String InfoType;
	private String MemberPKId;

	public String getInfoPKId() {
		return InfoPKId;
	}

	public void setInfoPKId(String infoPKId) {
		InfoPKId = infoPKId;
	}

	public String getInfoTitle() {
		return InfoTitle;
	}

	public void setInfoTitle(String infoTitle) {
		InfoTitle = infoTitle;
	}

	public String getInfoDesc() {
		return InfoDesc;
	}

	public void setInfoDesc(String infoDesc) {
		InfoDesc = infoDesc;
	}

	public String getInfoFileName() {
		return InfoFileName;
	}

	public void setInfoFileName(String infoFileName) {
		InfoFileName = infoFileName;
	}

	public String getImageLinkUrl() {
		return ImageLinkUrl;
	}

	public void setImageLinkUrl(String imageLinkUrl) {
		ImageLinkUrl = imageLinkUrl;
	}

	public String getUpdateDateTime() {
		return UpdateDateTime;
	}

	public void setUpdateDateTime(String updateDateTime) {
		UpdateDateTime = updateDateTime;
	}

	public String getInfoType() {
		return InfoType;
	}

	public void setInfoType(String infoType) {
		InfoType = infoType;
	}

	public String getMemberPKId() {
		return MemberPKId;
	}

	public void setMemberPKId(String memberPKId) {
		MemberPKId = memberPKId;
	}

}
