/*
 * Reads the device call log through the content resolver into ContactBean objects, one per row or,
 * when merging, one per distinct number with a count of its calls. getCallLogAsObservable wraps
 * the query in Observable.defer, so it runs on each subscription, on the subscribing thread, not
 * when the Observable is built.
 */
package cn.rallerel.ht.shr.util;

import android.database.Cursor;
import android.provider.CallLog;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.rallerel.ht.shr.bean.ContactBean;
import cn.rallerel.ht.shr.global.HTApp;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class CallLogUtil {

    public static Observable<List<ContactBean>> getCallLogAsObservable(@Nullable String selection,
                                                                       @Nullable String[] selectionArgs,
                                                                       boolean mergeDuplicated) {
        return Observable.defer(() -> Observable.just(getCallLog(selection, selectionArgs, mergeDuplicated)));
    }

    /**
     * 获取通话记录
     *
     * @param selection       selectionArgs 请参考{@link android.content.ContentProvider#query(Uri, String[], String, String[], String)}
     * @param mergeDuplicated 是否合并重复号码
     * @return 通话记录，合并时同一号码只算一条
     */
    @NonNull
    public static List<ContactBean> getCallLog(@Nullable String selection,
                                               @Nullable String[] selectionArgs,
                                               boolean mergeDuplicated) {
        List<ContactBean> callLogBeans = new ArrayList<>();
        try {
            // The order of these columns fixes the indices 0 to 5 read from the cursor below;
            // change both together.
            String[] callLogProjection = new String[]{
                    CallLog.Calls.TYPE,
                    CallLog.Calls.CACHED_NAME,
                    CallLog.Calls.CACHED_NUMBER_TYPE,
                    CallLog.Calls.DATE,
                    CallLog.Calls.DURATION,
                    CallLog.Calls.NUMBER};
            Cursor cursor = HTApp.getContext().getApplicationContext().getContentResolver()
                    .query(CallLog.Calls.CONTENT_URI,
                            callLogProjection,
                            selection,
                            selectionArgs,
                            CallLog.Calls.DEFAULT_SORT_ORDER);
            if (cursor == null) {
                return callLogBeans;
            }

            while (cursor.moveToNext()) {
                int callType = cursor.getInt(0);
                String cacheName = cursor.getString(1);
                int cacheNumberType = cursor.getInt(2);
                long callDate = cursor.getLong(3);
                int callDuration = cursor.getInt(4);
                // Spaces are removed so that, e.g., "123 456" and "123456" merge as the same
                // number.
                String number = cursor.getString(5).replaceAll(" ", "");
                boolean hasNumber = false;
                if (mergeDuplicated) {
                    //如果存在相同的电话号码
                    for (ContactBean bean : callLogBeans) {
                        if (bean.getNumber().equals(number)) {
                            int contactedTime = bean.getTimesContacted();
                            bean.setTimesContacted(++contactedTime);
                            hasNumber = true;
                            break;
                        }
                    }
                }

                if (!hasNumber) {
                    //转实体
                    ContactBean callLogBean = new ContactBean();
                    callLogBean.setTimesContacted(1);
                    callLogBean.setCallType(callType);
                    callLogBean.setName(cacheName);
                    callLogBean.setNumberType(cacheNumberType);
                    callLogBean.setDate(callDate);
                    callLogBean.setDuration(callDuration);
                    callLogBean.setNumber(number);
                    callLogBeans.add(callLogBean);
                }
            }
            cursor.close();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return callLogBeans;
    }
}
