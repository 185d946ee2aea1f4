/*
 * Holds two string constants, TITLE and URL, grouped under IntentValue.
 */
package cn.rallerel.ht.shr.util;

public class Constants {
    public static final class IntentValue {
        public static final String TITLE = "TITLE";
        public static final String URL = "URL";
    }
}
