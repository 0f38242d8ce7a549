/*
 * Holds one lottery win, with its prize name, times and exchange status, as get/set fields.
 * getExchangeStateStr turns the status code into a string resource id for display.
 */
package cn.dornerix.android.e3544062.discount;

import cn.dornerix.android.e3544062.R;

/**
 * [wx]抽奖中奖记录
 */
public class AwardRecord {
    
    private int returnCode;
    private String activityPKId;
    private String winPKId;
    private String awardName;
    /**
     * Times are kept as strings and never parsed, so their format is whatever the setter received.
     */
    private String winDateTime;
    private String exchangeDateTime;
    /**
     * Expected codes are "0", "1" and "2", the only values getExchangeStateStr maps.
     */
    private String ExchangeState;
    private String ExchangePlace;
    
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
    public String getWinPKId() {
        return winPKId;
    }
    public void setWinPKId(String winPKId) {
        this.winPKId = winPKId;
    }
    public String getAwardName() {
        return awardName;
    }
    public void setAwardName(String awardName) {
        this.awardName = awardName;
    }
    public String getWinDateTime() {
        return winDateTime;
    }
    public void setWinDateTime(String winDateTime) {
        this.winDateTime = winDateTime;
    }
    public String getExchangeDateTime() {
        return exchangeDateTime;
    }
    public void setExchangeDateTime(String exchangeDateTime) {
        this.exchangeDateTime = exchangeDateTime;
    }
    public String getExchangeState() {
        return ExchangeState;
    }
    public void setExchangeState(String exchangeState) {
        ExchangeState = exchangeState;
    }
    /**
     * Returns a resource id, not text; for example, "1" gives R.string.award_status_1. A null or
     * any unmapped code returns 0, which names no resource, so callers must check before resolving
     * it. Comparing on the literal keeps a null state from throwing.
     */
    public int getExchangeStateStr() {
        if ("0".equals(ExchangeState)) {
            return R.string.award_status_0;
        } else if ("1".equals(ExchangeState)) {
            return R.string.award_status_1;
        } else if ("2".equals(ExchangeState)) {
            return R.string.award_status_2;
        }else {
            return 0;
        }
        
    }
    public String getExchangePlace() {
        return ExchangePlace;
    }
    public void setExchangePlace(String exchangePlace) {
        ExchangePlace = exchangePlace;
    }
    
}
