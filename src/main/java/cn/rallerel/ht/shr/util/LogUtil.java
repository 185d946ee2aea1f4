/*
 * Provides debug logging entry points, with or without a tag, whose bodies are empty.
 */
package cn.rallerel.ht.shr.util;

// 日志输出已关闭，调用不产生任何输出
public class LogUtil {

    public static void d(String log) {
    }

    public static void d(String tag, String log) {
    }
}
