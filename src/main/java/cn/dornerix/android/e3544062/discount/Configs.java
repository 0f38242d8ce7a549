/*
 * Pairs a request name with its endpoint URL for four lottery calls and one coupon exchange call.
 * In each pair, the name matches the last path segment of the URL without ".ashx".
 */
package cn.dornerix.android.e3544062.discount;

/**
 * [wx]发点作用远程URL接口定义
 */
public class Configs {
    
    //抽奖活动.
    public static final String GetCurrentLotteryActivity = "GetCurrentLotteryActivity"; //获取当前活动抽奖方案信息。
    /**
     * All lottery endpoints share the same host and Sns/Lottery path.
     */
    public static final String HTTP_GetCurrentLotteryActivity = "http://api.android.shopapi.example/Sns/Lottery/GetCurrentLotteryActivity.ashx";
    public static final String GetLotteryActivityDetail = "GetLotteryActivityDetail"; //获取活动抽奖方案信息。
    public static final String HTTP_GetLotteryActivityDetail = "http://api.android.shopapi.example/Sns/Lottery/GetLotteryActivityDetail.ashx";
    public static final String WinLotteryAward = "WinLotteryAward"; //提交中奖纪录
    public static final String HTTP_WinLotteryAward = "http://api.android.shopapi.example/Sns/Lottery/WinLotteryAward.ashx";
    public static final String GetLotteryAwardWinList = "GetLotteryAwardWinList"; //获取指定Activity及User中奖的中奖纪录列表信息
    public static final String HTTP_GetLotteryAwardWinList = "http://api.android.shopapi.example/Sns/Lottery/GetLotteryAwardWinList.ashx";
    
    //有效红包.
    public static final String GetCouponExchange = "GetCouponExchange"; //获取红包兑换记录。
    /**
     * The coupon endpoint sits under Sns/Coupon on the same host.
     */
    public static final String HTTP_GetCouponExchange = "http://api.android.shopapi.example/Sns/Coupon/GetCouponExchange.ashx";
}
