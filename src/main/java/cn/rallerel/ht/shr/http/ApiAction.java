/*
 * Backend action names, each a dotted three-part string such as Voip.Voip.getVoipUserInfo. They
 * are kept as shared constants so callers and G refer to one spelling. G.needToken compares
 * requests against six of them: CHECK_VERSION, SEND_SMS, REGISTER, Wx_Login, Bind_WeChat and
 * LOGIN. Those six are sent without a token; every other action here requires one. Any action that
 * must work without a stored token has to be added to that check as well as declared here.
 */
package cn.rallerel.ht.shr.http;

public class ApiAction {
    /**
     * Changing the string of any of the six tokenless actions also changes whether G.needToken
     * matches it, since the comparison is by exact string.
     */
    public static final String CHECK_VERSION = "Core.UserCenter.checkVersion";
    public static final String SEND_SMS = "Member.Member.sendSms";
    public static final String REGISTER = "Member.Member.register";
    public static final String Wx_Login = "Member.Member.wxLogin";
    /**
     * Bind_WeChat and BindWechat differ only in case but hold different strings. Only Bind_WeChat
     * is exempt from the token.
     */
    public static final String Bind_WeChat = "Member.Member.bindWechat";
    public static final String BindWechat = "Member.Member.userCenterBindWechat";
    /**
     * SEC_ACTIVE_USER and Sec_Active_User hold the same string, so either constant selects the
     * same action.
     */
    public static final String SEC_ACTIVE_USER = "Member.Member.secActiveUser";
    public static final String ACTIVE_USER = "Member.Member.activeUser";
    public static final String GET_VOIP_USER_INFO = "Voip.Voip.getVoipUserInfo";
    public static final String GET_LINE_PHONE = "Voip.Voip.getLinePhone";
    public static final String CARD_PAYMENT = "Voip.Voip.cardPayment";
    public static final String CAT_BALANCE = "Voip.Voip.catBalance";
    public static final String CALLER = "Voip.Voip.caller";
    public static final String GET_CALL_LOG = "Voip.Voip.getCallLog";
    public static final String QUICK_REG = "Voip.Voip.quickReg";
    public static final String GOOD_DETAIL = "Goods.Goods.goodsDetail";
    public static final String GOOD_ORDER = "Member.Member.createVrOrder";
    public static final String POINT_FORTIME = "Goods.Goods.pointForTime";

    public static final String Partner = "Core.Partner.getPartnerData";
    public static final String Rebate_Index = "Rebate.Index.register";
    public static final String Rebate_Detail = "Rebate.Index.userRebateDetail";
    public static final String Rebate_List = "Core.UserCenter.rebateList";
    public static final String Sec_Active_User = "Member.Member.secActiveUser";
    public static final String Create_VrVip_Order = "Member.Member.createVrVipOrder";
    public static final String My_Proxy = "Core.UserCenter.myProxyProfit";
    public static final String SHARE_POSTER = "Core.Index.sharePoster";
    public static final String GET_SHARE_URL = "Core.Index.getShareUrl";
    public static final String ME_GetMyProxy = "Core.UserCenter.myProxy";
    public static final String APPLY_SERVICE = "Core.UserCenter.applyService";
    public static final String My_Fance = "Core.UserCenter.myFance";
    /**
     * LOGIN is one of the tokenless actions even though it sits among the user-center entries.
     */
    public static final String LOGIN = "Member.Member.login";
    public static final String LOG_OUT = "Member.Member.logOut";
    public static final String LIFE_GetAdByPosition = "Core.Index.getAdByPosition";
    public static final String MY_ORDER_LIST = "Core.UserCenter.myOrderList";
    public static final String MY_PROFIT_LIST = "Core.UserCenter.myProfitList";
    public static final String POINT_DETAIL = "Core.UserCenter.pointDetail";
    public static final String QUEST_LIST = "Core.UserCenter.questList";
    public static final String CHECK_FILM = "Core.Index.checkFilm";
    public static final String Goods_Points = "Goods.Goods.getGoodsPointsList";
    public static final String FilmVipList = "Goods.Goods.getGoodsFilmVipList";
    public static final String Buy_Points = "Goods.Goods.buyPoints";
    public static final String Balance_Coupon = "Goods.Goods.balanceCoupon";
    public static final String WaterAdd = "Member.Member.cardWaterAdd";
    public static final String GET_BUNDLING = "Member.Member.getBundling";
    public static final String FilterList = "Goods.Goods.filterList";
    public static final String WITHDRAWAL_LIST = "Core.UserCenter.withdrawalList";
    public static final String WITHDRAWAL_PAGE_DATA = "Core.UserCenter.withdrawalPageData";
    public static final String APPLY_WITHDRAWAL = "Core.UserCenter.withdrawal";
    public static final String GET_POSTER_LIST = "Core.Index.getPosterList";
    public static final String MY_GOOD_LIST = "Goods.Goods.goodsList";
    public static final String ORDER_DETAIL = "Core.UserCenter.orderDetail";
    public static final String PointsCard = "Member.Member.activePointsCard";

    public static final String SYS_MESSAGE_LIST = "Core.Index.sysMessageList";
    public static final String MY_BUSINESS = "Core.UserCenter.myBusiness";
    public static final String WithdrawalByWechat = "Core.UserCenter.withdrawalByWechat";
    public static final String O2O_Url = "Core.Index.getO2OUrl";


}
