/*
 * Rewrites the URL of each request passing through this OkHttp interceptor so its query carries a
 * Unix-seconds timestamp, an MD5 signature and, when G.needToken accepts the api_action value, the
 * login token. intercept rebuilds scheme, host, port and path; wrapper copies the existing
 * parameters into a key-sorted map and appends the new fields to both the map and the query text;
 * createSign hashes that map.
 */
package cn.rallerel.ht.shr.http;

import cn.rallerel.ht.shr.global.G;

import com.blankj.utilcode.util.EncryptUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HtHttpInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        //重新拼接URL，追加Token、时间戳和签名
        Request originalRequest = chain.request();
        String scheme = originalRequest.url().scheme();
        String domainName = originalRequest.url().host() + ":" + originalRequest.url().port();
        String path = originalRequest.url().encodedPath();
        String query = originalRequest.url().query();
        Set<String> params = originalRequest.url().queryParameterNames();
        StringBuffer sb = new StringBuffer();
        sb.append(scheme).append("://").append(domainName).append(path).append("?");
        // With no original query the new text starts with '&', so the rebuilt URL ends in '?&...'.
        query = wrapper(originalRequest.url(), params, query);
        sb.append(query);
        Request request = originalRequest.newBuilder()
                .url(sb.toString())
                .build();
        return chain.proceed(request);
    }

    private String wrapper(HttpUrl url, Set<String> params, String query) {
        StringBuffer sb = new StringBuffer(query == null ? "" : query);
        //参与验签
        final SortedMap<String, String> finalMaps = new TreeMap<>();
        for (String name : params) {
            // For a repeated name queryParameter gives only the first value, so only that value is
            // signed while the URL keeps all of them.
            finalMaps.put(name, url.queryParameter(name));
        }
        //判断是否需要参与token
        if (G.needToken(finalMaps.get(HttpParam.API_ACTION))) {
            finalMaps.put(HttpParam.TOKEN, G.getToken());
            sb.append("&");
            sb.append(HttpParam.TOKEN);
            sb.append("=");
            sb.append(finalMaps.get(HttpParam.TOKEN));
        }
        //时间戳  获取的是时间戳
        finalMaps.put(HttpParam.API_TIMESTAMP, "" + System.currentTimeMillis() / 1000);

        sb.append("&");
        sb.append(HttpParam.API_TIMESTAMP);
        sb.append("=");
        sb.append(finalMaps.get(HttpParam.API_TIMESTAMP));
        //签名
        finalMaps.put(HttpParam.API_SIGN, createSign(finalMaps));
        sb.append("&");
        sb.append(HttpParam.API_SIGN);
        sb.append("=");
        sb.append(finalMaps.get(HttpParam.API_SIGN));
        return sb.toString();
    }

    private String createSign(SortedMap<String, String> args) {
        StringBuffer temp = new StringBuffer();
        //此处注意最后不需要有&符号
        for (Iterator<Map.Entry<String, String>> it = args.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> item = it.next();
            String key = item.getKey();
            Object val = item.getValue();
            if (null != val && !"".equals(val)) {
                temp.append(key).append("=").append(val);
            }
            if (it.hasNext())
                temp.append("&");
        }
        // A constant suffix follows the last pair, and the MD5 hex digest is then lower-cased.
        temp.append("<API_SIGN_SECRET>");
        return EncryptUtils.encryptMD5ToString(temp.toString()).toLowerCase();
    }
}
