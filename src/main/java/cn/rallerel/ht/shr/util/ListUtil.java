/*
 * Offers a null-tolerant list emptiness check and builds a list of twenty fixed URL prefixes.
 */
package cn.rallerel.ht.shr.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtil {

    /**
     * Null counts as empty, so callers need no separate null check.
     */
    public static boolean isEmpty(List list) {
        if (list == null) {
            return true;
        }
        return list.isEmpty();
    }

    public static List<String> getList() {

        // A new mutable list is built on each call, so callers may change it without affecting
        // later calls.
        List<String> list = new ArrayList<>();
        list.add("https://v.qq.com/x/cover/");
        list.add("https://m.v.qq.com/x/cover/");
        list.add("http://m.iqiyi.com/v_19");
        list.add("https://www.iqiyi.com/v_19");
        list.add("http://v.youku.com/v_show/id");
        list.add("http://m.youku.com/video/id");
        list.add("https://www.mgtv.com/b/");
        list.add("https://m.mgtv.com/b/");

        list.add("http://www.le.com/ptv/vplay");
        list.add("http://m.le.com/vplay");
        list.add("https://film.sohu.com/album");
        list.add("https://m.tv.sohu.com/v");
        list.add("https://m.film.sohu.com/album");
        list.add("http://v.pptv.com/show");
        list.add("http://m.pptv.com/show");

        list.add("http://www.baofeng.com/play");
        list.add("http://m.baofeng.com/play");

        list.add("https://www.bilibili.com/video");
        list.add("https://m.bilibili.com/videol");
        // This entry ends with a newline character, which any comparison against it must also
        // match.
        list.add("http://m.miguvideo.com/wap/resource/migu/miguH5/detail/detail.jsp?cid=\n");

        return list;
    }
}
