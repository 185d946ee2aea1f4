/*
 * Collects the query-parameter names sent to the server; the api_* and Token keys are read or
 * added by HtHttpInterceptor, and some names are held by two constants.
 */
package cn.rallerel.ht.shr.http;

public class HttpParam {

    public static final String GoodsNumber = "GoodsNumber";

    public static final String Payment_Code = "PaymentCode";

    public static final String TO_PHONE = "ToPhone";

    /**
     * HtHttpInterceptor looks up this value to decide whether the login token is appended.
     */
    public static final String API_ACTION = "api_action";

    /**
     * 签名
     */
    public static final String API_SIGN = "api_sign";

    public static final String CODE = "Code";

    /**
     * 列表页
     */
    public static final String PageNumber = "PageNumber";
    /**
     * 每页条数
     */
    public static final String PageSize = "PageSize";

    /**
     * Filled by HtHttpInterceptor with Unix seconds on each request, not by callers.
     */
    public static final String API_TIMESTAMP = "api_timestamp";
    /**
     * 开始时间
     */
    public static final String START_DATE = "StartDate";

    /**
     * 结束时间
     */
    public static final String END_DATE = "EndDate";


    /**
     * WeChatwxapp登录
     */
    public static final String Unionid = "Unionid";
    public static final String OpenId = "OpenId";

    /**
     * VR海报参数
     */
    public static final String IP = "IP";
    public static final String POSITION = "Position";
    public static final String TYPE = "Type";
    public static final String PosterId = "PosterId";

    /**
     * 接口校验
     * 	Token	登录 Token
     */
    public static final String TOKEN = "Token";

    /**
     * QueryType    查询类型
     * Month	该笔金额所在月份
     */
    public static final String QueryType="QueryType";
    public static final String MONTH="Month";

    /**
     * 页面跳转
     * PageNumber	当前页码
     * PageSize	每页条数
     * LastUpdateTime	上次更新时间
     */
    public static final String PAGE_NUMBER = "PageNumber";
    /**
     * PAGE_NUMBER and PAGE_SIZE hold the same names as PageNumber and PageSize, so either pair
     * produces the same parameter.
     */
    public static final String PAGE_SIZE = "PageSize";

    public static final String LAST_UPDATE_TIME = "LastUpdateTime";

    /**
     * CardNo	卡号
     * CardPwd	卡密码
     * CardType	卡类型
     */
    public static final String CardNumber = "CardNo";
    public static final String CardPwd = "CardPwd";
    public static final String Card_Type = "CardType";

    /**
     * Capitalised names like this sort ahead of the lowercase api_* names when HtHttpInterceptor
     * builds the signature string.
     */
    public static final String PHONE = "Phone";
    /**
     * Same value as TO_PHONE.
     */
    public static final String To_Phone = "ToPhone";
    /**
     * Used by QuestionPresenterImpl.requestOrders for the ordered item.
     */
    public static final String GoodsId = "GoodsId";
    public static final String GoodsPointsId = "GoodsPointsId";
}
