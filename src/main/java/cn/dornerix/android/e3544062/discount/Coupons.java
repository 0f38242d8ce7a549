/*
 * Holds one coupon with its activity title, dates, colour, share text and numbered condition
 * lines. Its fields mirror the table_coupons_info columns except id, member_pkId and is_new, and
 * it adds returnCode and a counter. setItemContentStr builds itemContent one numbered line at a
 * time through that counter.
 */
package cn.dornerix.android.e3544062.discount;

import java.io.Serializable;

public class Coupons  implements Serializable{
    /**
     * A fixed id keeps serialized copies readable after members are added, as long as field types
     * stay compatible.
     */
    private static final long serialVersionUID = -3715540281513950810L;
    
    private int returnCode;
    private String activityPKId;
    private String activityTitle;
    private String activityContent;
    private String startDateTime;
    private String endDateTime;
    private String newCouponUseCount;
    private String colorType;
    private String shareContent;
    private String couponPKId;
    private String couponNo;
    private String itemContent;
    private String isCanceled;
    private String userPKId;
    /**
     * Starts at 4 and is increased before use, so the first line added by setItemContentStr is
     * numbered 5.
     */
    private int itemContentCnt = 4; // 条件内容序号
    public int getReturnCode() {
        return returnCode;
    }
    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }
    public String getActivityPKId() {
        return activityPKId;
    }
    public void setActivityPKId(String activityPKId) {
        this.activityPKId = activityPKId;
    }
    public String getActivityTitle() {
        return activityTitle;
    }
    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }
    public String getActivityContent() {
        return activityContent;
    }
    public void setActivityContent(String activityContent) {
        this.activityContent = activityContent;
    }
    public String getStartDateTime() {
        return startDateTime;
    }
    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }
    public String getEndDateTime() {
        return endDateTime;
    }
    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }
    public String getNewCouponUseCount() {
        return newCouponUseCount;
    }
    public void setNewCouponUseCount(String newCouponUseCount) {
        this.newCouponUseCount = newCouponUseCount;
    }
    public String getColorType() {
        return colorType;
    }
    public void setColorType(String colorType) {
        this.colorType = colorType;
    }
    public String getCouponPKId() {
        return couponPKId;
    }
    public void setCouponPKId(String couponPKId) {
        this.couponPKId = couponPKId;
    }
    public String getCouponNo() {
        return couponNo;
    }
    /**
     * A null couponNo gives the text "NO.null".
     */
    public String getCouponNoStr() {
        return "NO." + couponNo;
    }
    public void setCouponNo(String couponNo) {
        this.couponNo = couponNo;
    }
    public String getItemContent() {
        return itemContent;
    }
    /**
     * Replaces the whole text but leaves itemContentCnt unchanged, so later setItemContentStr
     * calls continue the old numbering.
     */
    public void setItemContent(String itemContent) {
        this.itemContent = itemContent;
    }
    
    /**
     * Appends a numbered line: from empty, "A" gives "5    A", then "B" gives "5    A\n6    B".
     * The counter is never reset, and a null argument is appended as "null".
     */
    public void setItemContentStr(String itemContent){
        itemContentCnt++;
        if(this.itemContent != null && !"".equals(this.itemContent)){
            this.itemContent = this.itemContent + "\n" + itemContentCnt + "    " + itemContent;
        }else {
            this.itemContent = itemContentCnt + "    " + itemContent;
        }
    }
    public String getIsCanceled() {
        return isCanceled;
    }
    public void setIsCanceled(String isCanceled) {
        this.isCanceled = isCanceled;
    }
    public String getUserPKId() {
        return userPKId;
    }
    public void setUserPKId(String userPKId) {
        this.userPKId = userPKId;
    }
    /**
     * Unlike the other getters, it turns null into an empty string so callers can use it directly.
     */
    public String getShareContent() {
        return shareContent==null?"":shareContent;
    }
    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }
    
}
