/*
 * Holds one prize entry of a lottery activity as plain get/set fields. Apart from returnCode,
 * every value is kept as a string, so callers must parse probability and quantities themselves.
 */
package cn.dornerix.android.e3544062.discount;

/**
 * [wx]抽奖活动信息
 */
public class AwardAct {
    
    /**
     * Status code carried alongside the data; nothing here interprets it.
     */
    private int returnCode;
    private String activityPKId;
    private String awardPKId;
    private String awardName;
    private String awardDesc;
    /**
     * Kept as text exactly as given; no numeric form or range is checked.
     */
    private String winProbability;
    /**
     * Total count for the prize; no link to winQty is enforced, so winQty may exceed it.
     */
    private String awardQty;
    private String winQty;
    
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
    public String getAwardPKId() {
        return awardPKId;
    }
    public void setAwardPKId(String awardPKId) {
        this.awardPKId = awardPKId;
    }
    public String getAwardName() {
        return awardName;
    }
    public void setAwardName(String awardName) {
        this.awardName = awardName;
    }
    public String getAwardDesc() {
        return awardDesc;
    }
    public void setAwardDesc(String awardDesc) {
        this.awardDesc = awardDesc;
    }
    public String getWinProbability() {
        return winProbability;
    }
    public void setWinProbability(String winProbability) {
        this.winProbability = winProbability;
    }
    public String getAwardQty() {
        return awardQty;
    }
    public void setAwardQty(String awardQty) {
        this.awardQty = awardQty;
    }
    public String getWinQty() {
        return winQty;
    }
    public void setWinQty(String winQty) {
        this.winQty = winQty;
    }
    
}
