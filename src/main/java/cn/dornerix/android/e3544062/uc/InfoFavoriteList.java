/*
 * Wraps the result code and the favourited news items from one request. The list starts empty, so
 * it is not null unless setDataList stores null.
 */
package cn.dornerix.android.e3544062.uc;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注（收藏）的资讯列表
 */
public class InfoFavoriteList {

    private int returnCode;

    private List<InfoFavorite> dataList;

    public InfoFavoriteList() {
        dataList = new ArrayList<InfoFavorite>();
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public List<InfoFavorite> getDataList() {
        return dataList;
    }

    public void setDataList(List<InfoFavorite> dataList) {
        this.dataList = dataList;
    }

}
