/*
 * Retrofit interface for the backend. Every method is a GET to the same path, and all parameters
 * go in a query map, so the parameters are the only thing that tells the endpoints apart. Each
 * method returns an RxJava Observable of ResponseBean wrapping a typed payload, and nothing is
 * sent until that Observable is subscribed. BaseResponseObserver is the matching subscriber: it
 * passes results through and turns errors into message strings. Payload types vary: Void where
 * only the wrapper matters, String or Object where the caller must interpret the data, and
 * concrete beans or lists of beans elsewhere.
 */
package cn.rallerel.ht.shr.http;

import cn.rallerel.ht.shr.bean.AdBean;
import cn.rallerel.ht.shr.bean.AgentBean;
import cn.rallerel.ht.shr.bean.AgentDataBean;
import cn.rallerel.ht.shr.bean.AskBean;
import cn.rallerel.ht.shr.bean.BundlingBean;
import cn.rallerel.ht.shr.bean.BusinessBean;
import cn.rallerel.ht.shr.bean.CallLogBean;
import cn.rallerel.ht.shr.bean.CallOrderBean;
import cn.rallerel.ht.shr.bean.FanceBean;
import cn.rallerel.ht.shr.bean.FilmBean;
import cn.rallerel.ht.shr.bean.GoodDetailBean;
import cn.rallerel.ht.shr.bean.GoodsFliter;
import cn.rallerel.ht.shr.bean.LinePhoneBean;
import cn.rallerel.ht.shr.bean.LoginBean;
import cn.rallerel.ht.shr.bean.MessageBean;
import cn.rallerel.ht.shr.bean.OrderDetailCardBean;
import cn.rallerel.ht.shr.bean.PartnerBean;
import cn.rallerel.ht.shr.bean.PayBean;
import cn.rallerel.ht.shr.bean.Profit;
import cn.rallerel.ht.shr.bean.ProfitBean;
import cn.rallerel.ht.shr.bean.ProxyBean;
import cn.rallerel.ht.shr.bean.ResponseBean;
import cn.rallerel.ht.shr.bean.ShareMessage;
import cn.rallerel.ht.shr.bean.ShareModel;
import cn.rallerel.ht.shr.bean.VoipUserInfoBean;
import cn.rallerel.ht.shr.bean.WithdrawalBean;
import cn.rallerel.ht.shr.bean.WithdrawalPageData;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ApiService {

    /**
     * Every endpoint uses this one path relative to the base URL set in HTApp, so changing it
     * moves all requests at once. Retrofit rejects a query map that contains a null key or value,
     * and converts each non-null value with its string form.
     */
    String URL_PATH = "/";


    /**
     * 获取轮播广告位
     *
     */
    @GET(URL_PATH)
    Observable<ResponseBean<List<AdBean>>> getAdData(@QueryMap Map<String, Object> params);
    /**
     * 获取商品列表
     */
    @GET(URL_PATH)
    Observable<ResponseBean<List<GoodDetailBean>>> getGoods(@QueryMap Map<String, Object> params);
    /**
     * 获取商品详情
     */
    @GET(URL_PATH)
    Observable<ResponseBean<GoodDetailBean>> getGoodDetail(@QueryMap Map<String, Object> params);
    /**
     * 获取特约用户信息
     */
    @GET(URL_PATH)
    Observable<ResponseBean<VoipUserInfoBean>> getVoipUserInfo(@QueryMap Map<String, Object> params);

    /**
     * 获取专线电话
     */
    @GET(URL_PATH)
    Observable<ResponseBean<LinePhoneBean>> getLinePhone(@QueryMap Map<String, Object> params);

    /**
     * The payload is a raw String, left for the caller to read.
     */
    @GET(URL_PATH)
    Observable<ResponseBean<String>> cardPayment(@QueryMap Map<String, Object> params);
    /**
     * 拨打电话
     */
    @GET(URL_PATH)
    Observable<ResponseBean<Void>> call(@QueryMap Map<String, Object> params);

    /**
     * 注册
     */
    @GET(URL_PATH)
    Observable<ResponseBean<LoginBean>> register(@QueryMap Map<String, Object> params);

    /**
     * 获取分销商信息
     */
    @GET(URL_PATH)
    Observable<ResponseBean<PartnerBean>> getPartner(@QueryMap Map<String, Object> params);

    /**
     * 提交特约申请
     */
    @GET(URL_PATH)
    Observable<ResponseBean<Void>> applyService(@QueryMap Map<String, Object> params);

    /**
     * The data part is Void, so only the ResponseBean wrapper carries the outcome.
     */
    @GET(URL_PATH)
    Observable<ResponseBean<Void>> logout(@QueryMap Map<String, Object> params);

    @GET(URL_PATH)
    Observable<ResponseBean<List<CallLogBean>>> getCallLog(@QueryMap Map<String, Object> params);

    /**
     * login and register share the LoginBean payload type, so one handler can process either
     * result.
     */
    @GET(URL_PATH)
    Observable<ResponseBean<LoginBean>> login(@QueryMap Map<String, Object> params);

    @GET(URL_PATH)
    Observable<ResponseBean<PayBean>> getOrder(@QueryMap Map<String, Object> params);

    /**
     * The data part is Void, so success can only be judged from the ResponseBean wrapper.
     */
    @GET(URL_PATH)
    Observable<ResponseBean<Void>> sendSMS(@QueryMap Map<String, Object> params);

    /**
     * buyFilmVip, cardWaterAdd, getRecharge and pointForTime use Object payloads, so the data has
     * no fixed type and the caller must inspect or cast it.
     */
    @GET(URL_PATH)
    Observable<ResponseBean<Object>>  buyFilmVip(@QueryMap Map<String, Object> params);

    /**
     * Unlike getGoods, which yields parsed GoodDetailBean items, this returns its payload as a
     * String the caller must parse.
     */
    @GET(URL_PATH)
    Observable<ResponseBean<String>> getGoodList(@QueryMap Map<String, Object> params);

    @GET(URL_PATH)
    Observable<ResponseBean<List<MessageBean>>> getMessageList(@QueryMap Map<String, Object> params);

    /**
     * This yields a list of CallOrderBean items.
     */
    @GET(URL_PATH)
    Observable<ResponseBean<List<CallOrderBean>>> getOrderList(@QueryMap Map<String, Object> params);
    /**
     * getMyProfit returns a Profit, getProfit a ProfitBean and getShareProfit a list of
     * ProfitBean. These are three distinct shapes, so handlers cannot be swapped between them.
     */
    @GET(URL_PATH)
    Observable<ResponseBean<Profit>> getMyProfit(@QueryMap Map<String, Object> params);

    @GET(URL_PATH)
    Observable<ResponseBean<ProfitBean>> getProfit(@QueryMap Map<String, Object> params);
    /**
     * This returns a single ProxyBean, not a list.
     */
    @GET(URL_PATH)
    Observable<ResponseBean<ProxyBean>> getProxy(@QueryMap Map<String, Object> params);

    /**
     * This returns a single FanceBean rather than a list, so any paging or items live inside that
     * bean.
     */
    @GET(URL_PATH)
    Observable<ResponseBean<FanceBean>> getFansList(@QueryMap Map<String, Object> params);
    @GET(URL_PATH)
    Observable<ResponseBean<List<BusinessBean>>> getBusiness(@QueryMap Map<String, Object> params);

    @GET(URL_PATH)
    Observable<ResponseBean<List<AskBean>>> getQuestList(@QueryMap Map<String, Object> params);

    /**
     * getRebate, secActiveUser, checkFilm, balanceCoupon, getShareUrl and applyWeChatWithdrawal
     * all return a bare String payload.
     */
    @GET(URL_PATH)
    Observable<ResponseBean<String>> getRebate(@QueryMap Map<String, Object> params);

    /**
     * 获取返利列表
     */
    @GET(URL_PATH)
    Observable<ResponseBean<List<AgentDataBean>>> getRebateList(@QueryMap Map<String, Object> params);

    /**
     * This returns an OrderDetailCardBean.
     */
    @GET(URL_PATH)
    Observable<ResponseBean<OrderDetailCardBean>> getOrderDetail(@QueryMap Map<String, Object> params);

    /**
     * 特约激活
     */
    @GET(URL_PATH)
    Observable<ResponseBean<String>> secActiveUser(@QueryMap Map<String, Object> params);

    @GET(URL_PATH)
    Observable<ResponseBean<FilmBean>> getFilmData(@QueryMap Map<String, Object> params);

    @GET(URL_PATH)
    Observable<ResponseBean<String>> checkFilm(@QueryMap Map<String, Object> params);

    @GET(URL_PATH)
    Observable<ResponseBean<String>> balanceCoupon(@QueryMap Map<String, Object> params);

    @GET(URL_PATH)
    Observable<ResponseBean<Object>> cardWaterAdd(@QueryMap Map<String, Object> params);
    @GET(URL_PATH)
    Observable<ResponseBean<Object>> getRecharge(@QueryMap Map<String, Object> params);

    @GET(URL_PATH)
    Observable<ResponseBean<Object>> pointForTime(@QueryMap Map<String, Object> params);

    /**
     * This returns a list of BundlingBean items.
     */
    @GET(URL_PATH)
    Observable<ResponseBean<List<BundlingBean>>> getBundling(@QueryMap Map<String, Object> params);

    /**
     * This returns a list of GoodsFliter items.
     */
    @GET(URL_PATH)
    Observable<ResponseBean<List<GoodsFliter>>> getFilterList(@QueryMap Map<String, Object> params);

    @GET(URL_PATH)
    Observable<ResponseBean<List<ProfitBean>>> getShareProfit(@QueryMap Map<String, Object> params);

    /**
     * getSharePost returns a ShareMessage and getPosterList a ShareModel, two different payload
     * types.
     */
    @GET(URL_PATH)
    Observable<ResponseBean<ShareMessage>> getSharePost(@QueryMap Map<String, Object> params);
    @GET(URL_PATH)
    Observable<ResponseBean<ShareModel>> getPosterList(@QueryMap Map<String, Object> params);
    @GET(URL_PATH)
    Observable<ResponseBean<String>> getShareUrl(@QueryMap Map<String, Object> params);



    /**
     * This returns an AgentBean; getRebateList returns AgentDataBean items, which is a different
     * type.
     */
    @GET(URL_PATH)
    Observable<ResponseBean<AgentBean>> getMyAgent(@QueryMap Map<String, Object> params);

    /**
     * The WithdrawalBean payload's getList never returns null, so callers can iterate the records
     * directly.
     */
    @GET(URL_PATH)
    Observable<ResponseBean<WithdrawalBean>> getWithdrawalList(@QueryMap Map<String, Object> params);

    /**
     * Unlike getWithdrawalList, this payload's getters return fields as they are, so bank_info and
     * pd_fee_set may be null.
     */
    @GET(URL_PATH)
    Observable<ResponseBean<WithdrawalPageData>> getWithdrawalPageData(@QueryMap Map<String, Object> params);

    /**
     * applyWithdrawal has a Void payload, while applyWeChatWithdrawal below returns a String.
     */
    @GET(URL_PATH)
    Observable<ResponseBean<Void>> applyWithdrawal(@QueryMap Map<String, Object> params);

    @GET(URL_PATH)
    Observable<ResponseBean<String>> applyWeChatWithdrawal(@QueryMap Map<String, Object> params);
}
