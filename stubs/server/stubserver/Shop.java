// Stand-in for the shop API server (api.shop.example): answers every api_action the app sends, from
// state kept in memory and seeded from data.json; checks api_sign and Token as HtHttpInterceptor makes them.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;

class Shop {
    static final String SECRET = "<API_SIGN_SECRET>";
    /** Envelope keys of bean.ResponseBean. */
    static final String CODE = "CODE", MESSAGE = "MESSAGE", DATA = "DATA";
    /** Actions that G.needToken lets go without a Token. */
    static final Set<String> NO_TOKEN = new HashSet<>(Arrays.asList("Core.UserCenter.checkVersion",
            "Member.Member.sendSms", "Member.Member.register", "Member.Member.wxLogin", "Member.Member.bindWechat", "Member.Member.login"));

    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its params (the last value of a repeated key) and, past the token check, its member. */
    static class Req {
        final Map<String, String> params;
        JsonObject member;
        String token;

        Req(Map<String, String> params) {
            this.params = params;
        }

        String need(String key) {
            String v = params.get(key);
            if (v == null || v.isEmpty()) throw new Fail("param_error", "缺少参数" + key);
            return v;
        }

        String opt(String key) {
            return params.containsKey(key) ? params.get(key) : "";
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(params.get(key));
            } catch (Exception e) {
                return def;
            }
        }
    }

    final JsonObject db;
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, Function<Req, Object>> actions = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    final Gson gson = new Gson();
    int orderSeq = 1000;

    Shop(JsonObject db) {
        this.db = (JsonObject) seedDates(db);
        for (JsonElement o : arr(db, "orders")) orderSeq = Math.max(orderSeq, o.getAsJsonObject().get("order_id").getAsInt());
        member();
        voip();
        goods();
        income();
        team();
        content();
    }

    /** Answers one shop call: params as sent, signed values as the app signed them. */
    JsonObject answer(Map<String, String> p, Map<String, String> signed) {
        JsonObject out = new JsonObject();
        String action = p.get("api_action");
        try {
            if (!sign(signed, SECRET).equals(p.get("api_sign"))) throw new Fail("sign_error", "签名错误");
            Function<Req, Object> h = actions.get(action);
            if (h == null) throw new Fail("unknown_action", "接口不存在");
            Req r = new Req(p);
            if (!NO_TOKEN.contains(action)) checkToken(r);
            out.add(DATA, gson.toJsonTree(h.apply(r)));
            out.addProperty(CODE, "ok");
            out.addProperty(MESSAGE, "成功");
        } catch (Fail f) {
            out.addProperty(CODE, f.code);
            out.addProperty(MESSAGE, f.getMessage());
        }
        return out;
    }

    /** As HtHttpInterceptor.createSign: sorted k=v joined by &, an empty value left out but its & kept. */
    static String sign(Map<String, String> params, String secret) {
        StringBuilder sb = new StringBuilder();
        TreeMap<String, String> sorted = new TreeMap<>(params);
        sorted.remove("api_sign");
        for (Iterator<Map.Entry<String, String>> it = sorted.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> e = it.next();
            if (e.getValue() != null && !e.getValue().isEmpty()) sb.append(e.getKey()).append('=').append(e.getValue());
            if (it.hasNext()) sb.append('&');
        }
        return md5(sb.append(secret).toString());
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    void checkToken(Req r) {
        String token = r.params.get("Token");
        if (token == null || token.isEmpty()) throw new Fail("logout1", "请先登录");
        String phone = tokens.get(token);
        if (phone == null) throw new Fail("logout2", "登录已失效，请重新登录");
        String asked = r.params.get("Phone");
        if (asked != null && !asked.isEmpty() && !asked.equals(phone)) throw new Fail("logout3", "账号信息不一致，请重新登录");
        r.member = find("members", "mobile", phone);
        r.token = token;
    }

    // ---- member: SMS code, login, register, WeChat, activation codes

    void member() {
        on("Member.Member.sendSms", r -> {
            String phone = r.need("Phone");
            if (!phone.matches("1\\d{10}")) throw new Fail("param_error", "请输入正确的手机号");
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(phone, code);
            // The code is only printed to the server console here and no text message is sent, so
            // a tester reads it from that output.
            System.out.println("[短信] " + phone + " 验证码 " + code);
            return null;
        });
        on("Member.Member.login", r -> {
            JsonObject m = find("members", "mobile", r.need("Phone"));
            if (m == null) throw new Fail("member_not_found", "该手机号未注册，请先注册");
            checkSms(r);
            return loginBean(m);
        });
        on("Member.Member.register", r -> {
            String phone = r.need("Phone");
            if (find("members", "mobile", phone) != null) throw new Fail("member_exists", "该手机号已注册，请直接登录");
            checkSms(r);
            return loginBean(newMember(phone));
        });
        on("Member.Member.wxLogin", r -> {
            JsonObject m = find("members", "unionid", r.need("Unionid"));
            if (m == null) throw new Fail("wx_unbound", "该微信尚未绑定手机号，请绑定");
            return loginBean(m);
        });
        on("Member.Member.bindWechat", r -> {
            String phone = r.need("Phone");
            checkSms(r);
            JsonObject m = find("members", "mobile", phone);
            bindWx(m == null ? newMember(phone) : m, r);
            return loginBean(find("members", "mobile", phone));
        });
        on("Member.Member.userCenterBindWechat", r -> {
            bindWx(r.member, r);
            return "绑定成功";
        });
        on("Member.Member.logOut", r -> {
            tokens.remove(r.token);
            return null;
        });
        on("Voip.Voip.getVoipUserInfo", r -> {
            JsonObject m = r.member, o = new JsonObject();
            for (String k : new String[]{"mobile", "role", "role_value", "member_points", "quota", "available_predeposit",
                    "phone_time", "expired", "is_bind_wechat", "is_film_vip", "vip_end_time"}) o.add(k, m.get(k));
            o.addProperty("balance", s(m, "available_predeposit"));
            return o;
        });
        on("Member.Member.activePointsCard", r -> {
            JsonObject card = useCard("points", r.need("Code"));
            addPoints(r.member, card.get("points").getAsInt(), "积分卡充值");
            return "充值成功";
        });
        on("Member.Member.secActiveUser", r -> {
            JsonObject card = useCard("sec", r.need("SecCode"));
            JsonObject m = r.opt("ToPhone").isEmpty() ? r.member : find("members", "mobile", r.opt("ToPhone"));
            if (m == null) throw new Fail("member_not_found", "该手机号未注册");
            m.add("role", card.get("role"));
            m.add("role_value", card.get("role_value"));
            return "激活成功，您已成为" + s(card, "role");
        });
        on("Member.Member.cardWaterAdd", r -> {
            JsonObject card = useCard("water", r.need("Code"));
            JsonObject o = newOrder(r.member, "2", goods(s(card, "goods_id")), "0.00");
            o.addProperty("order_state", "已激活");
            o.addProperty("person_name", r.need("PersonName"));
            o.addProperty("person_tel", r.need("PersonTel"));
            o.addProperty("addr", r.need("Addr"));
            return "激活成功";
        });
    }

    void checkSms(Req r) {
        String sent = smsCodes.get(r.need("Phone"));
        if (sent == null) throw new Fail("sms_code_error", "请先获取验证码");
        if (!sent.equals(r.need("Code"))) throw new Fail("sms_code_error", "验证码错误");
        smsCodes.remove(r.params.get("Phone"));
    }

    JsonObject loginBean(JsonObject m) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.values().remove(s(m, "mobile"));
        tokens.put(token, s(m, "mobile"));
        JsonObject o = new JsonObject();
        o.add("MemberId", m.get("member_id"));
        o.add("RoleValue", m.get("role_value"));
        o.addProperty("MemberName", s(m, "mobile"));
        o.addProperty("Token", token);
        o.add("active_url", obj(db, "active").get("active_url"));
        o.add("active_img", obj(db, "active").get("active_img"));
        return o;
    }

    JsonObject newMember(String phone) {
        JsonObject m = obj(db, "new_member").deepCopy();
        m.addProperty("member_id", String.valueOf(10000 + arr(db, "members").size() + 1));
        m.addProperty("mobile", phone);
        arr(db, "members").add(m);
        return m;
    }

    void bindWx(JsonObject m, Req r) {
        JsonObject other = find("members", "unionid", r.need("Unionid"));
        if (other != null && other != m) throw new Fail("wx_bound", "该微信已绑定其他账号");
        m.addProperty("openid", r.need("OpenId"));
        m.addProperty("unionid", r.need("Unionid"));
        m.addProperty("is_bind_wechat", "y");
    }

    JsonObject useCard(String kind, String code) {
        for (JsonElement e : arr(obj(db, "cards"), kind)) {
            JsonObject c = e.getAsJsonObject();
            if (s(c, "code").equals(code)) {
                if (c.get("used").getAsBoolean()) throw new Fail("card_used", "该卡已使用");
                c.addProperty("used", true);
                return c;
            }
        }
        throw new Fail("card_invalid", "卡号无效");
    }

    // ---- voip: call-back, call log, line numbers, call cards

    void voip() {
        on("Voip.Voip.caller", r -> {
            String to = r.need("ToPhone");
            int minutes = i(r.member, "phone_time");
            if (minutes < 1) throw new Fail("balance_low", "通话时长不足，请先充值");
            // No call is placed here; each request takes exactly one minute up front and logs a
            // one-minute entry.
            r.member.addProperty("phone_time", String.valueOf(minutes - 1));
            JsonObject log = new JsonObject();
            log.addProperty("call_number", to);
            log.addProperty("s_stamp", now());
            log.addProperty("phone_time", "1");
            arr(r.member, "call_log").add(log);
            System.out.println("[回拨] " + s(r.member, "mobile") + " -> " + to);
            return null;
        });
        on("Voip.Voip.getCallLog", r -> page(month(newest(arr(r.member, "call_log")), "s_stamp", r), r));
        on("Voip.Voip.getLinePhone", r -> {
            JsonObject lines = obj(db, "lines"), o = new JsonObject();
            boolean changed = lines.get("update_time").getAsLong() > r.num("LastUpdateTime", 0);
            o.add("hotLine", changed ? lines.get("hotLine") : new JsonArray());
            o.add("specialLine", changed ? lines.get("specialLine") : new JsonArray());
            return o;
        });
        on("Voip.Voip.cardPayment", r -> {
            String to = r.need("ToPhone");
            for (JsonElement e : arr(db, "orders")) {
                if (!s(e.getAsJsonObject(), "phone").equals(s(r.member, "mobile"))) continue;
                for (JsonElement c : arr(e.getAsJsonObject(), "card_list")) {
                    JsonObject card = c.getAsJsonObject();
                    if (!s(card, "char1").equals(r.need("CardNo")) || !s(card, "char2").equals(r.need("CardPwd"))) continue;
                    if (s(card, "status").equals("已充值")) throw new Fail("card_used", "该卡已充值");
                    JsonObject target = find("members", "mobile", to);
                    if (target == null) throw new Fail("member_not_found", "该手机号未注册");
                    target.addProperty("phone_time", String.valueOf(i(target, "phone_time") + i(card, "minutes")));
                    card.addProperty("status", "已充值");
                    card.addProperty("mobile", to);
                    return "充值成功，已为" + to + "充值" + i(card, "minutes") + "分钟";
                }
            }
            throw new Fail("card_invalid", "卡号或密码错误");
        });
    }

    // ---- goods and orders; orders stay unpaid

    void goods() {
        on("Goods.Goods.goodsDetail", r -> goods(r.need("GoodsId")));
        on("Goods.Goods.goodsList", r -> page(where(arr(db, "goods"), "card_type", r.need("CardType")), r));
        on("Goods.Goods.filterList", r -> where(arr(db, "goods"), "cat", "filter"));
        on("Goods.Goods.getGoodsPointsList", r -> arr(db, "points_goods"));
        on("Member.Member.getBundling", r -> arr(db, "bundlings"));
        on("Goods.Goods.getGoodsFilmVipList", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("member_name", s(r.member, "mobile"));
            o.add("is_film_vip", r.member.get("is_film_vip"));
            o.add("vip_end_time", r.member.get("vip_end_time"));
            JsonArray list = new JsonArray();
            for (JsonElement e : arr(db, "film_vip")) {
                JsonObject plan = e.getAsJsonObject().deepCopy();
                plan.addProperty("end_time", filmEnd(r.member, i(plan, "days")));
                list.add(plan);
            }
            o.add("list", list);
            return o;
        });
        on("Goods.Goods.buyFilmVip", r -> {
            JsonObject plan = find("film_vip", "id", r.need("FilmVipId"));
            if (plan == null) throw new Fail("not_found", "该套餐不存在");
            spendPoints(r.member, i(plan, "vip_price"), "兑换" + s(plan, "name"));
            r.member.addProperty("vip_end_time", filmEnd(r.member, i(plan, "days")));
            r.member.addProperty("is_film_vip", "1");
            return "兑换成功";
        });
        on("Goods.Goods.pointForTime", r -> {
            JsonObject g = goods(r.need("GoodsId"));
            spendPoints(r.member, i(g, "goods_price"), "兑换" + s(g, "goods_name"));
            r.member.addProperty("phone_time", String.valueOf(i(r.member, "phone_time") + i(g, "minutes")));
            return "兑换成功";
        });
        on("Member.Member.createVrOrder", r -> {
            JsonObject g = goods(r.need("GoodsId"));
            JsonObject o = newOrder(r.member, s(g, "cat").equals("water") ? "2" : "3", g, s(g, "goods_price"));
            o.addProperty("person_name", r.opt("PersonName"));
            o.addProperty("person_tel", r.opt("PersonTel"));
            o.addProperty("addr", r.opt("Addr"));
            return pay(r, o);
        });
        on("Member.Member.createVrVipOrder", r -> {
            JsonObject b = find("bundlings", "bl_id", r.need("BlId"));
            if (b == null) throw new Fail("not_found", "该套餐不存在");
            return pay(r, newOrder(r.member, "4", named(s(b, "bl_name")), s(b, "pay_amount")));
        });
        on("Goods.Goods.buyPoints", r -> {
            JsonObject g = find("points_goods", "id", r.need("GoodsPointsId"));
            if (g == null) throw new Fail("not_found", "该套餐不存在");
            return pay(r, newOrder(r.member, "5", named(s(g, "name")), money(d(g, "price") * Math.max(1, r.num("GoodsNumber", 1)))));
        });
        on("Member.Member.createPartnerOrder", r -> {
            JsonObject t = find("partner_tiers", "code", r.need("PartnerCode"));
            if (t == null) throw new Fail("not_found", "该等级不存在");
            return pay(r, newOrder(r.member, "6", named(s(t, "name")), s(t, "amount")));
        });
        on("Core.UserCenter.myOrderList", r -> {
            return page(newest(where(where(arr(db, "orders"), "phone", s(r.member, "mobile")), "type", r.need("Type"))), r);
        });
        on("Core.UserCenter.orderDetail", r -> {
            JsonObject o = order(r), d = new JsonObject();
            for (String k : new String[]{"goods_name", "remark", "add_time", "order_amount", "card_list"}) d.add(k, o.get(k));
            return d;
        });
        on("Core.UserCenter.applyService", r -> {
            JsonObject o = order(r);
            if (!s(o, "service_status").equals("0")) throw new Fail("service_applied", "已申请过安装服务");
            o.addProperty("service_status", "1");
            o.addProperty("order_state", "处理中");
            return null;
        });
    }

    JsonObject goods(String id) {
        JsonObject g = find("goods", "goods_id", id);
        if (g == null) throw new Fail("not_found", "商品不存在");
        return g;
    }

    JsonObject order(Req r) {
        JsonObject o = find("orders", "order_id", r.need("OrderId"));
        if (o == null || !s(o, "phone").equals(s(r.member, "mobile"))) throw new Fail("not_found", "订单不存在");
        return o;
    }

    static JsonObject named(String name) {
        JsonObject g = new JsonObject();
        g.addProperty("goods_name", name);
        return g;
    }

    JsonObject newOrder(JsonObject m, String type, JsonObject g, String amount) {
        JsonObject o = new JsonObject();
        o.addProperty("order_id", String.valueOf(++orderSeq));
        o.addProperty("phone", s(m, "mobile"));
        o.addProperty("type", type);
        o.addProperty("goods_id", s(g, "goods_id"));
        o.addProperty("goods_name", s(g, "goods_name"));
        o.addProperty("goods_image", s(g, "goods_image"));
        o.addProperty("order_amount", amount);
        o.addProperty("add_time", now());
        o.addProperty("order_state", "待付款");
        o.addProperty("buyer_msg", "");
        o.addProperty("service_status", "0");
        o.addProperty("remark", "");
        o.add("card_list", new JsonArray());
        arr(db, "orders").add(o);
        return o;
    }

    /** WeChat pay parameters for an order, as bean.PayBean reads them; nothing ever marks the order paid. */
    JsonObject pay(Req r, JsonObject order) {
        if (!"wxpay".equals(r.params.get("PaymentCode"))) throw new Fail("param_error", "不支持的支付方式");
        JsonObject pay = new JsonObject(), cfg = obj(db, "pay");
        pay.add("appid", cfg.get("appid"));
        pay.add("partnerId", cfg.get("partnerId"));
        // The prepay id is built locally from the clock and the order id rather than obtained from
        // WeChat Pay, while the sign follows WeChat's app-pay scheme: the six fields in name order
        // joined by &, then &key= and the key, MD5 in upper case.
        pay.addProperty("prepayId", "wx" + System.currentTimeMillis() + order.get("order_id").getAsString());
        pay.addProperty("package", "Sign=WXPay");
        pay.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
        pay.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.addProperty("sign", md5("appid=" + s(pay, "appid") + "&noncestr=" + s(pay, "nonceStr") + "&package=Sign=WXPay&partnerid="
                + s(pay, "partnerId") + "&prepayid=" + s(pay, "prepayId") + "&timestamp=" + s(pay, "timeStamp") + "&key=" + s(cfg, "key")).toUpperCase());
        order.add("pay", pay);
        return pay;
    }

    // ---- income: profit, rebate, points, withdrawal

    void income() {
        on("Rebate.Index.UserInfo", r -> {
            JsonObject o = obj(r.member, "profit").deepCopy();
            o.add("available_predeposit", r.member.get("available_predeposit"));
            o.add("radio", r.member.get("radio"));
            double total = 0;
            for (JsonElement w : arr(r.member, "withdrawals")) total += d(w.getAsJsonObject(), "pdc_amount");
            o.addProperty("withdraw_total_history", money(total));
            return o;
        });
        on("Rebate.Index.userRebateDetail", r -> {
            double amount = 0;
            JsonArray rows = month(arr(r.member, "profits"), "add_time", r);
            if (rows.size() == 0) return null;
            for (JsonElement e : rows) amount += d(e.getAsJsonObject(), "money");
            JsonObject o = new JsonObject();
            o.addProperty("amount", money(amount));
            o.add("radio", r.member.get("radio"));
            o.addProperty("real_amount", money(amount * d(r.member, "radio") / 100));
            return o;
        });
        on("Core.UserCenter.myProfitList", r -> page(month(newest(arr(r.member, "profits")), "add_time", r), r));
        on("Core.UserCenter.pointDetail", r -> page(month(newest(arr(r.member, "point_log")), "pl_addtime", r), r));
        on("Core.UserCenter.withdrawalPageData", r -> {
            JsonObject o = new JsonObject();
            o.add("available_predeposit", r.member.get("available_predeposit"));
            o.add("pd_fee_set", db.get("fee_set"));
            o.add("bank_list", db.get("banks"));
            o.add("bank_info", r.member.get("bank_info"));
            return o;
        });
        on("Core.UserCenter.withdrawal", r -> {
            JsonObject bank = find("banks", "bank_code", r.need("BankCode"));
            if (bank == null) throw new Fail("param_error", "请选择银行");
            withdraw(r, s(bank, "bank_name"), r.need("BankUser"));
            JsonObject info = new JsonObject();
            info.addProperty("pdc_bank_user", r.need("BankUser"));
            info.addProperty("pdc_bank_no", r.need("BankUserAccount"));
            info.addProperty("contect_name", r.opt("ContectName"));
            info.addProperty("contect_tel", r.opt("ContectTel"));
            r.member.add("bank_info", info);
            return null;
        });
        on("Core.UserCenter.withdrawalByWechat", r -> {
            if (!s(r.member, "is_bind_wechat").equals("y")) throw new Fail("wx_unbound", "请先绑定微信");
            withdraw(r, "微信", s(r.member, "mobile"));
            return "提现申请已提交，请留意微信到账通知";
        });
        on("Core.UserCenter.withdrawalList", r -> {
            JsonObject o = new JsonObject();
            o.add("available_predeposit", r.member.get("available_predeposit"));
            o.add("list", page(month(newest(arr(r.member, "withdrawals")), "pdc_add_time", r), r));
            return o;
        });
    }

    void withdraw(Req r, String bankName, String user) {
        double amount;
        try {
            amount = Double.parseDouble(r.need("Amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) throw new Fail("param_error", "请输入正确的提现金额");
        if (amount > d(r.member, "available_predeposit")) throw new Fail("balance_low", "可提现余额不足");
        r.member.addProperty("available_predeposit", money(d(r.member, "available_predeposit") - amount));
        JsonObject w = new JsonObject();
        w.addProperty("pdc_add_time", now());
        w.addProperty("pdc_member_name", user);
        w.addProperty("pdc_amount", money(amount));
        w.addProperty("pdc_bank_name", bankName);
        // No payout happens here; the record stays in review, and its amount has already been
        // taken off the balance.
        w.addProperty("pdc_payment_state", "审核中");
        arr(r.member, "withdrawals").add(w);
    }

    void addPoints(JsonObject m, int points, String desc) {
        m.addProperty("member_points", String.valueOf(i(m, "member_points") + points));
        JsonObject log = new JsonObject();
        log.addProperty("pl_desc", desc);
        log.addProperty("pl_addtime", now());
        log.addProperty("pl_points", (points > 0 ? "+" : "") + points);
        arr(m, "point_log").add(log);
    }

    void spendPoints(JsonObject m, int points, String desc) {
        if (i(m, "member_points") < points) throw new Fail("balance_low", "积分不足");
        addPoints(m, -points, desc);
    }

    String filmEnd(JsonObject m, int days) {
        String end = s(m, "vip_end_time");
        long from = Math.max(System.currentTimeMillis(), end.isEmpty() ? 0 : parse(end));
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(from + days * 86400000L));
    }

    // ---- team: proxies, agents, fans, business, partner

    void team() {
        on("Core.UserCenter.myProxyProfit", r -> {
            JsonArray rows = month(arr(r.member, "proxies"), "member_time", r), list = new JsonArray();
            double rebate = 0, points = 0, water = 0;
            for (JsonElement e : rows) {
                JsonObject p = e.getAsJsonObject();
                rebate += d(p, "rebate");
                points += d(p, "points");
                water += d(p, "water");
                String type = r.opt("QueryType");
                if (!p.has(type) || d(p, type) > 0) list.add(p);
            }
            JsonObject o = new JsonObject();
            o.addProperty("proxy_count", String.valueOf(rows.size()));
            o.addProperty("rebate_total", money(rebate));
            o.addProperty("buy_points_total", money(points));
            o.addProperty("water_amount_sum", money(water));
            o.add("list", page(list, r));
            return o;
        });
        on("Core.UserCenter.myProxy", r -> {
            JsonArray rows = month(where(arr(r.member, "agent_orders"), "type", r.need("QueryType")), "add_time", r);
            double amount = 0, rebate = 0;
            for (JsonElement e : rows) {
                amount += d(e.getAsJsonObject(), "order_amount");
                rebate += d(e.getAsJsonObject(), "real_amount");
            }
            JsonObject o = new JsonObject();
            o.addProperty("member_reg", month(arr(r.member, "fans"), "member_time", r).size());
            o.addProperty("order_amt", money(amount));
            o.addProperty("rebate_total", money(rebate));
            o.add("order_list", page(rows, r));
            return o;
        });
        on("Core.UserCenter.myFance", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("vip1_count", String.valueOf(where(arr(r.member, "fans"), "vip_level", "1").size()));
            o.addProperty("vip2_count", String.valueOf(where(arr(r.member, "fans"), "vip_level", "2").size()));
            o.add("fance_list", page(arr(r.member, "fans"), r));
            return o;
        });
        on("Core.UserCenter.myBusiness", r -> page(arr(r.member, "business"), r));
        on("Core.Partner.getPartnerData", r -> {
            JsonObject o = new JsonObject();
            for (JsonElement e : arr(db, "partner_tiers")) {
                JsonObject t = e.getAsJsonObject();
                String c = s(t, "code");
                JsonObject mine = obj(obj(r.member, "partner"), c);
                o.addProperty(c + "_order_amount_sum", mine.has("order_amount_sum") ? s(mine, "order_amount_sum") : "0.00");
                o.addProperty(c + "_count", mine.has("count") ? s(mine, "count") : "0");
                o.addProperty("is_" + c, mine.has("is") ? s(mine, "is") : "n");
                o.addProperty(c + "_buy_time", mine.has("buy_time") ? s(mine, "buy_time") : "0");
                o.add(c + "_amount", t.get("amount"));
                o.add(c + "_limit", t.get("limit"));
                o.add(c + "_award_precent", t.get("award_precent"));
            }
            return o;
        });
    }

    // ---- content: ads, headlines, questions, messages, posters, links

    void content() {
        on("Core.Index.getAdByPosition", r -> obj(db, "ads").has(r.need("Position")) ? arr(obj(db, "ads"), r.params.get("Position")) : new JsonArray());
        on("Core.Index.getToutiaoList", r -> arr(db, "headlines"));
        on("Core.UserCenter.questList", r -> arr(db, "questions"));
        on("Core.Index.sysMessageList", r -> page(arr(db, "messages"), r));
        on("Core.Index.getPosterList", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("share_url", shareUrl(r));
            o.add("share_img_url", obj(db, "share").get("share_img_url"));
            o.add("list", db.get("posters"));
            return o;
        });
        on("Core.Index.sharePoster", r -> {
            JsonObject poster = find("posters", "id", r.need("PosterId"));
            if (poster == null) throw new Fail("not_found", "海报不存在");
            return shareMessage(r, poster);
        });
        on("Core.Index.getShareUrl", r -> shareMessage(r, obj(db, "share")));
        on("Core.Index.checkFilm", r -> {
            if (!s(r.member, "is_film_vip").equals("1") || parse(s(r.member, "vip_end_time")) < System.currentTimeMillis())
                throw new Fail("film_not_vip", "您还不是影视VIP，请先开通");
            return "影视VIP有效期至" + s(r.member, "vip_end_time");
        });
        on("Core.Index.getO2OUrl", r -> s(obj(db, "links"), "o2o_url") + "&phone=" + s(r.member, "mobile"));
        on("Rebate.Index.register", r -> obj(db, "links").has("rebate_url") ? s(obj(db, "links"), "rebate_url") + "&phone=" + s(r.member, "mobile") : null);
    }

    String shareUrl(Req r) {
        return s(obj(db, "share"), "share_url") + "?inviter=" + s(r.member, "member_id");
    }

    JsonObject shareMessage(Req r, JsonObject from) {
        JsonObject o = new JsonObject();
        o.addProperty("share_url", shareUrl(r));
        o.add("title", from.get("title"));
        o.add("description", from.get("description"));
        o.add("image", from.has("image") ? from.get("image") : obj(db, "share").get("share_img_url"));
        return o;
    }

    // ---- helpers

    void on(String action, Function<Req, Object> handler) {
        actions.put(action, handler);
    }

    JsonObject find(String table, String key, String value) {
        for (JsonElement e : arr(db, table)) if (s(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    static JsonArray where(JsonArray rows, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) if (s(e.getAsJsonObject(), key).equals(value)) out.add(e);
        return out;
    }

    /** Rows whose time field falls in the month the app sent (yyyyMM); all rows when it sent none. */
    static JsonArray month(JsonArray rows, String key, Req r) {
        String m = r.opt("Month");
        if (m.length() != 6) return rows;
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) if (s(e.getAsJsonObject(), key).startsWith(m.substring(0, 4) + "-" + m.substring(4))) out.add(e);
        return out;
    }

    /** Rows are kept oldest first; lists answer newest first. */
    static JsonArray newest(JsonArray rows) {
        JsonArray out = new JsonArray();
        for (int k = rows.size() - 1; k >= 0; k--) out.add(rows.get(k));
        return out;
    }

    static JsonArray page(JsonArray rows, Req r) {
        int size = Math.max(1, r.num("PageSize", 10)), from = (Math.max(1, r.num("PageNumber", 1)) - 1) * size;
        JsonArray out = new JsonArray();
        for (int k = from; k < Math.min(rows.size(), from + size); k++) out.add(rows.get(k));
        return out;
    }

    static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    static JsonObject obj(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }

    static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static double d(JsonObject o, String key) {
        try {
            return Double.parseDouble(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int i(JsonObject o, String key) {
        return (int) d(o, key);
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static long parse(String date) {
        try {
            return new SimpleDateFormat(date.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** A seed time written "now-3d" becomes the time three days ago, so the current month always has rows. */
    static JsonElement seedDates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(seedDates(en.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int k = 0; k < a.size(); k++) a.set(k, seedDates(a.get(k)));
        } else if (e.isJsonPrimitive() && e.getAsString().matches("now-\\d+d")) {
            long days = Long.parseLong(e.getAsString().replaceAll("\\D", ""));
            return new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - days * 86400000L)));
        }
        return e;
    }
}
