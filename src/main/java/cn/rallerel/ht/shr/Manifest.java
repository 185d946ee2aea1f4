/*
 * Exposes the app's custom permission name as a string constant for code lookups.
 */
package cn.rallerel.ht.shr;

/**
 * @FileName: cn.rallerel.ht.shr.Manifest.java
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "cn.rallerel.ht.shr.permission.JPUSH_MESSAGE";
    }
}
