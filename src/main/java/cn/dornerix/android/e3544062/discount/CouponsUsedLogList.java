/*
 * Wraps the result code and the coupon redemption log entries from one request. The list starts
 * empty, so it is not null unless setDataList stores null.
 */
package cn.dornerix.android.e3544062.discount;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包兑换记录列表
 */
public class CouponsUsedLogList {

    private int returnCode;

    private List<CouponsUsedLog> dataList;

    public CouponsUsedLogList() {
        dataList = new ArrayList<CouponsUsedLog>();
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public List<CouponsUsedLog> getDataList() {
        return dataList;
    }

    public void setDataList(List<CouponsUsedLog> dataList) {
        this.dataList = dataList;
    }

}
