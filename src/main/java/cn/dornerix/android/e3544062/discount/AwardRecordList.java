/*
 * Holds one page of lottery-win records from a paged query: result code, current page number, page
 * size, total count, and the records on that page. The record list starts empty, so callers can
 * read its size before any data arrives.
 */
package cn.dornerix.android.e3544062.discount;

import java.util.ArrayList;
import java.util.List;

/**
 * [wx]抽奖中奖记录列表
 */
public class AwardRecordList {

    private int returnCode;

    /**
     * Paging values are stored exactly as set; nothing here checks them against the size of
     * dataList or against each other.
     */
    private int currentPageNo;

    private int pageSize;

    private int totalNum;

    private List<AwardRecord> dataList;

    /**
     * An empty list up front lets callers iterate and count without a null check.
     */
    public AwardRecordList() {
        dataList = new ArrayList<AwardRecord>();
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public void setCurrentPageNo(int currentPageNo) {
        this.currentPageNo = currentPageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public List<AwardRecord> getDataList() {
        return dataList;
    }

    public void setDataList(List<AwardRecord> dataList) {
        this.dataList = dataList;
    }

}
