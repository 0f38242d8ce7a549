/*
 * Holds the result code and the latest news items from one request. The list starts empty, so
 * callers can iterate it before any data is set.
 */
package cn.dornerix.android.e3544062.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新资讯列表
 */
public class MemberNewsList {

	private int returnCode;

	private List<MemberNews> dataList;

	public MemberNewsList() {
		dataList = new ArrayList<MemberNews>();
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public List<MemberNews> getDataList() {
		return dataList;
	}

	public void setDataList(List<MemberNews> dataList) {
		this.dataList = dataList;
	}

}
