/*
 * Holds the details of one lottery activity as returned by a request: result code, ID, name,
 * redemption place, descriptions, image, begin and end times, state, and the list of awards. The
 * award list starts empty, and getAwardListStr turns it into display text with one line per award.
 */
package cn.dornerix.android.e3544062.discount;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽奖详情（活动抽奖方案信息）
 */
public class AwardDetail {

    /**
     * Result code of the request that filled this object.
     */
    private int returnCode;

    private String activityPKId;

    private String activityName;

    private String exchangePlace;

    private String activityDesc;

    private String sysActivityDesc;

    private String activityImage;

    /**
     * Begin and end times are kept as the raw strings received; nothing here parses or compares
     * them.
     */
    private String beginDateTime;

    private String endDateTime;

    private String activityState;

    private List<AwardAct> lotteryAwardList;

    /**
     * Starts with an empty list, so callers and getAwardListStr can iterate before any data is
     * set.
     */
    public AwardDetail() {
        lotteryAwardList = new ArrayList<AwardAct>();
    }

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

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getExchangePlace() {
        return exchangePlace;
    }

    public void setExchangePlace(String exchangePlace) {
        this.exchangePlace = exchangePlace;
    }

    public String getActivityDesc() {
        return activityDesc;
    }

    public void setActivityDesc(String activityDesc) {
        this.activityDesc = activityDesc;
    }

    public String getSysActivityDesc() {
        return sysActivityDesc;
    }

    public void setSysActivityDesc(String sysActivityDesc) {
        this.sysActivityDesc = sysActivityDesc;
    }

    public String getActivityImage() {
        return activityImage;
    }

    public void setActivityImage(String activityImage) {
        this.activityImage = activityImage;
    }

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public void setBeginDateTime(String beginDateTime) {
        this.beginDateTime = beginDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getActivityState() {
        return activityState;
    }

    public void setActivityState(String activityState) {
        this.activityState = activityState;
    }

    public List<AwardAct> getLotteryAwardList() {
        return lotteryAwardList;
    }

    /**
     * The reference is stored as given; if a null list is stored, getAwardListStr fails when it
     * iterates.
     */
    public void setLotteryAwardList(List<AwardAct> lotteryAwardList) {
        this.lotteryAwardList = lotteryAwardList;
    }

    /**
     * 奖项说明：每个奖项一行
     */
    public String getAwardListStr() {
        // A newline goes before every entry except the first, so the text has no trailing newline
        // and an empty list gives "". Example: awards A with description x and B with description
        // y give "A：x\nB：y".
        StringBuilder sb = new StringBuilder();
        for (AwardAct award : lotteryAwardList) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(award.getAwardName()).append("：").append(award.getAwardDesc());
        }
        return sb.toString();
    }
}
