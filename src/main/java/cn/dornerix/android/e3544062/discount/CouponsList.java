/*
 * Wraps a list of Coupons together with a return code and a text of canceled items.
 */
package cn.dornerix.android.e3544062.discount;

import java.util.ArrayList;
import java.util.List;

public class CouponsList {
    private int returnCode;
    private List<Coupons> dataList;
    
    private String canceledItems;
    /**
     * Starts with an empty list, so getDataList is not null unless setDataList(null) is called.
     */
    public CouponsList() {
        dataList = new ArrayList<Coupons>();
    }
    public int getReturnCode() {
        return returnCode;
    }
    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }
    
    public List<Coupons> getDataList() {
        return dataList;
    }
    /**
     * Stores the given list itself, so later changes by the caller show through getDataList.
     */
    public void setDataList(List<Coupons> dataList) {
        this.dataList = dataList;
    }
    public String getCanceledItems() {
        return canceledItems;
    }
    public void setCanceledItems(String canceledItems) {
        this.canceledItems = canceledItems;
    }
    
  
}
