/*
 * Holds one coupon exchange with who redeemed it, when and where. Its fields match the
 * table_coupons_use_log columns except id and member_pkId, plus returnCode.
 */
package cn.dornerix.android.e3544062.discount;

public class CouponsUsedLog {
    /**
     * Status code carried alongside the data; it is not interpreted here.
     */
    private int returnCode;
    private String userPKId;
    private String couponNo;
    private String personMobile;
    /**
     * Stored as given and never parsed, so any format passes through.
     */
    private String exchangeDateTime;
    private String personName;
    private String exchangerPlace;
    public int getReturnCode() {
        return returnCode;
    }
    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }
    public String getUserPKId() {
        return userPKId;
    }
    public void setUserPKId(String userPKId) {
        this.userPKId = userPKId;
    }
    public String getCouponNo() {
        return couponNo;
    }
    /**
     * Same "NO." prefix format as Coupons.getCouponNoStr; a null couponNo gives "NO.null".
     */
    public String getCouponNoStr() {
        return "NO." + couponNo;
    }
    public void setCouponNo(String couponNo) {
        this.couponNo = couponNo;
    }
    public String getPersonMobile() {
        return personMobile;
    }
    public void setPersonMobile(String personMobile) {
        this.personMobile = personMobile;
    }
    public String getExchangeDateTime() {
        return exchangeDateTime;
    }
    public void setExchangeDateTime(String exchangeDateTime) {
        this.exchangeDateTime = exchangeDateTime;
    }
    public String getPersonName() {
        return personName;
    }
    public void setPersonName(String personName) {
        this.personName = personName;
    }
    public String getExchangerPlace() {
        return exchangerPlace;
    }
    public void setExchangerPlace(String exchangerPlace) {
        this.exchangerPlace = exchangerPlace;
    }
    
    
}
