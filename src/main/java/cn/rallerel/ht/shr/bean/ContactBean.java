/*
 * Describes one contact or call-log row: call details, display name, photo and lookup data, and
 * the pinyin forms used for alphabetic indexing. It extends BaseIndexPinyinBean and gives it the
 * name through getTarget. toTinyPinyin fills pinyin and pinyinPre from name; it must be called
 * again whenever the name changes, since setName does not touch them. getCallTypeResId maps the
 * call type to one of three icons.
 */
package cn.rallerel.ht.shr.bean;

import android.provider.CallLog;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import cn.rallerel.ht.shr.R;

import com.github.promeg.pinyinhelper.Pinyin;
import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.io.Serializable;

public class ContactBean extends BaseIndexPinyinBean implements Serializable {
    //拨出类型
    private int callType;
    //手机号
    private String number;
    //电话类型
    private int numberType;
    //通话时长也就是多少秒
    private int duration;
    //联系次数
    private int timesContacted;
    //拨打时间
    private long date;
    //联系人id
    private long contactId;

    private String name;//目标（联系人名字）

    private String indexer;//索引

    /**
     * 首字母和全拼 各自一个字段
     * 这样的好处，就是全拼不变，首字母也随之变化
     */
    private String pinyin;//全拼
    private String pinyinPre;//首字母

    //用以排序的拼音
    private String sortKey;
    //头像的uri
    private String photoUri;
    //联系人查找时的查找ID
    private String lookUpKey;

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Removes each plain space before storing, e.g. "12 34 56" becomes "123456"; tabs, '-' and
     * other separators stay, and null or empty input is stored as given.
     */
    public void setNumber(String number) {
        if(!TextUtils.isEmpty(number)){
            number = number.replace(" ","");
        }
        this.number = number;
    }

    public int getNumberType() {
        return numberType;
    }

    public void setNumberType(int numberType) {
        this.numberType = numberType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getTimesContacted() {
        return timesContacted;
    }

    public void setTimesContacted(int timesContacted) {
        this.timesContacted = timesContacted;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getIndexer() {
        return indexer;
    }

    public void setIndexer(String indexer) {
        this.indexer = indexer;
    }

    public String getPinyinPre() {
        return pinyinPre;
    }

    public void setPinyinPre(String pinyinPre) {
        this.pinyinPre = pinyinPre;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public String getLookUpKey() {
        return lookUpKey;
    }

    public void setLookUpKey(String lookUpKey) {
        this.lookUpKey = lookUpKey;
    }

    /**
     * Returns name as the target string for BaseIndexPinyinBean, so indexing follows the contact
     * name; a null name is passed through unchanged.
     */
    @Override
    public String getTarget() {
        return name;
    }

    @DrawableRes
    public int getCallTypeResId() {
        // Compares against the platform CallLog.Calls constants. Incoming, outgoing and missed
        // calls each get their own icon. Any other value, including 0 for a bean whose callType
        // was never set, falls back to the missed-call icon.
        if (callType == CallLog.Calls.INCOMING_TYPE) {
            return R.mipmap.ic_dial_in;
        } else if (callType == CallLog.Calls.OUTGOING_TYPE) {
            return R.mipmap.ic_dial_out;
        } else if (callType == CallLog.Calls.MISSED_TYPE) {
            return R.mipmap.ic_dial_miss;
        } else {
            return R.mipmap.ic_dial_miss;
        }
    }

    /**
     * 转换成全拼和首字母
     */
    public void toTinyPinyin() {
        // Builds the full pinyin and the initials in one pass over name. Pinyin.toPinyin returns
        // the uppercase pinyin of a Chinese character and the character itself otherwise. So "中文"
        // gives pinyin "ZHONGWEN" and pinyinPre "ZW", while "a1" gives "a1" for both.
        StringBuilder pinyinBuilder = new StringBuilder();
        StringBuilder pinyinPreBuilder = new StringBuilder();
        pinyinBuilder.setLength(0);
        // A null or empty name sets both fields to "#" instead of leaving them null.
        if (TextUtils.isEmpty(name)) {
            this.pinyin = "#";
            this.pinyinPre = "#";
        } else {
            for (char c : this.name.toCharArray()) {
                String pinyin = Pinyin.toPinyin(c);
                // The first letter of each character's pinyin is taken as its initial, so
                // pinyinPre gets one letter per character of name.
                pinyinPreBuilder.append(pinyin.charAt(0));
                pinyinBuilder.append(pinyin);
            }
            this.pinyin = pinyinBuilder.toString();
            this.pinyinPre = pinyinPreBuilder.toString();
        }
    }
}
