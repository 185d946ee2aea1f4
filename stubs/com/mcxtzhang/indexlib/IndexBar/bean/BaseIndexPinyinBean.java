// Stand-in for IndexBar (not served by the registry): only the members this app calls.
package com.mcxtzhang.indexlib.IndexBar.bean;

/**
 * 需要按拼音建立索引的数据：getTarget() 给出要转成拼音的文字
 */
public abstract class BaseIndexPinyinBean {

    public abstract String getTarget();
}
