/*
 * Computes MD5 hex digests and builds a signed parameter string for a version-check request.
 * getWrap puts the parameters in a TreeMap, and createSign joins the qualifying ones in ascending
 * key order, appends a fixed key string and hashes the result. The lowercase digest is then added
 * as api_sign before every entry is joined into a k=v&... string. getMessageDigest converts to hex
 * with shifts into a local char table; MD5Encode goes through byteToHexString and the string
 * table.
 */
package cn.rallerel.ht.shr.util;

import com.blankj.utilcode.util.AppUtils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class MD5 {
    private static final String hexDigits[] = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    private MD5() {
    }

    public static String createSign(SortedMap<Object, Object> parameters) {
        StringBuffer sb = new StringBuffer();
        //SortedMap 保证参数按键升序参与签名
        for (Map.Entry<Object, Object> entry : parameters.entrySet()) {
            String k = (String) entry.getKey();
            Object v = entry.getValue();

            // Null and empty-string values are skipped, as are keys sign and key; keys must be
            // Strings or the cast above throws.
            if (null != v && !"".equals(v) && !"sign".equals(k) && !"key".equals(k)) {
                sb.append(k + "=" + v + "&");
            }
        }
        // 去掉末尾的 & 后直接拼接签名密钥
        String params = sb.substring(0, sb.length() - 1) + "YOUR_SIGN_KEY";

        // Double quotes are removed before hashing; getBytes uses the platform default charset.
        return getMessageDigest(params.replace("\"", "").getBytes()).toLowerCase();
    }

    /**
     * 解析MessageDigest 摘要
     *
     * @param data 待摘要数据
     * @return MD5摘要
     */
    public static String getMessageDigest(byte[] data) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(data);

            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is widened to int before >>>, so & 0xf keeps only the high nibble; e.g.
                // 0xA7 (-89) gives "a" then "7".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

    /***
     * MD5加密生成32位md5码
     *
     * @param inStr
     *            待加密字符串
     * @param encode
     *            字符编码，为空时使用默认编码
     * @return 返回32位md5码
     */
    public static String MD5Encode(String inStr, String encode) {
        MessageDigest md5 = null;
        String outStr = null;
        try {
            // A null inStr throws here and null is returned; an unknown charset leaves outStr as
            // the copy of inStr, returned unhashed.
            outStr = new String(inStr);
            md5 = MessageDigest.getInstance("MD5");
            if (encode == null || "".equals(encode)) {
                outStr = byteArrayToHexString(md5.digest(outStr.getBytes()));
            } else {
                outStr = byteArrayToHexString(md5.digest(outStr.getBytes(encode)));
            }
        } catch (Exception e) {
        }
        return outStr;
    }

    /**
     * 轉換字节数组为16进制字串
     *
     * @param b
     *            字节数组
     * @return 16进制字串
     */
    private static String byteArrayToHexString(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            resultSb.append(byteToHexString(b[i]));
        }
        return resultSb.toString();
    }

    /**
     * 将一个字节转化成十六进制形式的字符串
     */
    private static String byteToHexString(byte b) {
        int ret = b;
        if (ret < 0) {
            // Maps signed bytes to 0-255, e.g. -89 becomes 167, then m=10, n=7 gives "a7".
            ret += 256;
        }
        int m = ret / 16;
        int n = ret % 16;
        return hexDigits[m] + hexDigits[n];
    }

    public static String getWrap() {

        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("api_action", "Core.UserCenter.checkVersion");
        params.put("ClientType", "1");
        params.put("Version", AppUtils.getAppVersionName());
        params.put("api_timestamp", System.currentTimeMillis() / 1000 + "");
        String sign = createSign(params);
        // Added after signing so it doesn't feed its own hash; sorted keys place it between
        // api_action and api_timestamp, after ClientType and Version.
        params.put("api_sign", sign);

        StringBuffer sb = new StringBuffer();
        for (Object k : params.keySet()) {
            sb.append((String) k);
            sb.append("=");
            sb.append((String) params.get(k));
            sb.append("&");
        }
        return sb.substring(0, sb.length() - 1);
    }
}
