package cn.rallerel.ht.shr.http;

/**
 * 网络状态提示
 */

public class NetWorkUtils {
}
