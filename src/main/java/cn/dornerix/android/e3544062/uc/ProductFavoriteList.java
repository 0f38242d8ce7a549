/*
 * Wraps the result code and the favourited products from one request. The list starts empty, so it
 * is not null unless setDataList stores null.
 */
package cn.dornerix.android.e3544062.uc;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注（收藏）的商品列表
 */
public class ProductFavoriteList {

    private int returnCode;

    private List<ProductFavorite> dataList;

    public ProductFavoriteList() {
        dataList = new ArrayList<ProductFavorite>();
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public List<ProductFavorite> getDataList() {
        return dataList;
    }

    public void setDataList(List<ProductFavorite> dataList) {
        this.dataList = dataList;
    }

}
