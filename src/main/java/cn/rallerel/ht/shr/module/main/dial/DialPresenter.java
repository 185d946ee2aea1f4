/*
 * Drives the dial screen's call-log and contact lists for a DialContract.View. It loads each list
 * once the matching runtime permission is granted, filters the lists for searches and hands
 * results to the view's RecyclerView adapters. Loaded contacts also feed number lookup, the letter
 * index behind getScrollIndex, and dialing, which opens CallActivity only when G.isLogin() is
 * true. A line-number sync runs on start and on "register" and "login_success" bus events. When
 * the sync writes new numbers it calls refresh to reload both lists, and destroy unregisters the
 * two bus streams.
 */
package cn.rallerel.ht.shr.module.main.dial;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.adapter.CallLogAdapter;
import cn.rallerel.ht.shr.adapter.ContactAdapter;
import cn.rallerel.ht.shr.bean.ContactBean;
import cn.rallerel.ht.shr.bean.LinePhoneBean;
import cn.rallerel.ht.shr.global.G;
import cn.rallerel.ht.shr.global.HTConst;
import cn.rallerel.ht.shr.http.ApiService;
import cn.rallerel.ht.shr.module.call.CallActivity;
import cn.rallerel.ht.shr.mvp.ClmPresenter;
import cn.rallerel.ht.shr.util.CallLogUtil;
import cn.rallerel.ht.shr.util.ContactUtil;
import cn.rallerel.ht.shr.util.ListUtil;
import cn.rallerel.ht.shr.util.PhoneUtil;
import cn.rallerel.ht.shr.util.RxBusUtil;
import cn.rallerel.ht.shr.util.ToastUtil;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialPresenter extends ClmPresenter<DialContract.View> implements DialContract.Presenter {
    /**
     * Loaded contacts, replaced wholesale on each non-empty load. It starts empty, so searches,
     * lookups and htDial find nothing until the first load finishes, and searches read it without
     * changing it.
     */
    private List<ContactBean> mContacts = new ArrayList<>();

    /**
     * Shown again when the call-log search box is cleared. An empty load leaves the previous list
     * in place.
     */
    private List<ContactBean> mCallLogs = new ArrayList<>();
    /**
     * Latest search results; each completed search swaps in its own new list.
     */
    private List<ContactBean> mSearchLogResult = new ArrayList<>();
    private List<ContactBean> mSearchContactResult = new ArrayList<>();

    /**
     * Maps each contact indexer to the position of its first contact in mContacts, with the
     * hot-line entry skipped. For example, [hot line, Alice(A), Amy(A), Bob(B)] gives {A=1, B=3}.
     * The map is rebuilt on every load.
     */
    private Map<String, Integer> mIndexMap = new HashMap<>();

    /**
     * Kept so destroy can unregister these same stream instances from the bus.
     */
    private Observable<Boolean> mRegObservable;
    private Observable<Boolean> mLoginObservable;
    /**
     * Once the sync chain terminates, RxJava reports it as disposed, which lets the next trigger
     * start a new sync.
     */
    private Disposable mLineDisposable;


    /**
     * Message of the exception thrown when contacts permission is refused. The error handler
     * compares messages to tell this case apart from network or write failures, which stay silent.
     */
    private static final String PERMISSION_DENIED_ERROR = "permission_denied_error";

    /**
     * Bus events are subscribed immediately, so a login or registration that happens before start
     * still triggers a sync.
     */
    public DialPresenter(@NonNull DialContract.View view) {
        super(view);
        initEvent();
    }

    private void initEvent() {
        //注册成功
        mRegObservable = RxBusUtil.getInstance().register("register");
        // Observed on the main thread because getLinePhone reads the view's context and starts a
        // permission request. A false value is ignored.
        mCompositeDisposable.add(mRegObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
            if (aBoolean) {
                getLinePhone();
            }
        }));
        //登录成功
        mLoginObservable = RxBusUtil.getInstance().register("login_success");
        mCompositeDisposable.add(mLoginObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
            if (aBoolean) {
                getLinePhone();
            }
        }));
    }

    @Override
    public void destroy() {
        super.destroy();
        // Uses the same keys and instances that initEvent registered.
        RxBusUtil.getInstance().unregister("register", mRegObservable);
        RxBusUtil.getInstance().unregister("login_success", mLoginObservable);
    }


    @Override
    public void start(@Nullable Bundle savedState) {
        super.start(savedState);
        // Only the sync runs here. The lists load when a sync writes new numbers or when something
        // calls refresh.
        getLinePhone();
    }


    /**
     * Runs only when logged in. It asks for contacts permission, then requests the lines changed
     * since the stored timestamp and writes them into the hot and special groups. On success it
     * stamps the time and reloads both lists. A sync still running is not started again (after
     * registering, "register" and "login_success" both arrive).
     */
    private void getLinePhone() {
        if (!G.isLogin() || (mLineDisposable != null && !mLineDisposable.isDisposed())) {
            return;
        }
        //申请联系人读写权限,更新联系人数据库
        mCompositeDisposable.add(mLineDisposable = new RxPermissions(((Activity) mView.getContext())).request(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
                .compose(mView.bindToLife())
                .flatMap(aBoolean -> {
                    if (!aBoolean) {
                        throw new RuntimeException(PERMISSION_DENIED_ERROR);
                    }
                    // A stored value of 0 asks the server for the full line lists. Any other value
                    // asks only for changes since that time, in seconds.
                    long update = SPUtils.getInstance().getLong("line_phone_uspdate_timestamp", 0);
                    if (update != 0) {
                        long hotId = SPUtils.getInstance().getLong("hot_contact_id", 0);
                        long specialId = SPUtils.getInstance().getLong("special_contact_id", 0);
                        //联系人组id为0或组中没有联系人时重置更新时间
                        if (hotId == 0 || specialId == 0
                                || ListUtil.isEmpty(ContactUtil.getContactNumbers(hotId))
                                || ListUtil.isEmpty(ContactUtil.getContactNumbers(specialId))) {
                            // Example: the stored stamp is 500 but the hot group has no numbers.
                            // The stamp is reset to 0, so the request below fetches everything
                            // again and the group is refilled.
                            SPUtils.getInstance().put("line_phone_uspdate_timestamp", 0L);
                            update = 0;
                        }
                    }
                    Map<String, Object> map = new HashMap<>(10);
                    map.put("Phone", G.getPhone());
                    map.put("LastUpdateTime", update);
                    map.put("api_action", "Voip.Voip.getLinePhone");
                    return RxHttpUtils.createApi(ApiService.class).getLinePhone(map);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(bean -> {
                    // Runs on the io thread because ContactUtil writes to the contacts database.
                    // Returning false leaves the stored timestamp unchanged, so the same range is
                    // requested next time.
                    if (bean != null && bean.getData() != null) {
                        LinePhoneBean data = bean.getData();
                        if (ListUtil.isEmpty(data.getSpecialLine()) && ListUtil.isEmpty(data.getHotLine())) {
                            return false;
                        }
                        //添加热线
                        if (!ListUtil.isEmpty(data.getHotLine())) {
                            List<String> list = new ArrayList<>();
                            for (LinePhoneBean.HotLineBean hotBean : data.getHotLine()) {
                                list.add(hotBean.getPhone());
                            }
                            // Numbers are collected from the beans and written in a single call
                            // for the whole group.
                            ContactUtil.addContacts(list, SPUtils.getInstance().getLong("hot_contact_id", 0), HTConst.HT_HOT_LINE);
                        }
                        //添加专线
                        if (!ListUtil.isEmpty(data.getSpecialLine())) {
                            List<String> list = new ArrayList<>();
                            for (LinePhoneBean.SpecialLineBean specialBean : data.getSpecialLine()) {
                                list.add(specialBean.getPhone());
                            }
                            ContactUtil.addContacts(list, SPUtils.getInstance().getLong("special_contact_id", 0), HTConst.HT_SPECIAL_LINE);
                        }
                        return true;
                    }
                    return false;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        // Stored in seconds, e.g. 12345678 ms becomes 12345, and this is the value
                        // sent as LastUpdateTime on the next sync.
                        SPUtils.getInstance().put("line_phone_uspdate_timestamp", System.currentTimeMillis() / 1000);
                        refresh();
                    }
                }, throwable -> {
                    // Only the permission marker produces a toast; any other error ends the sync
                    // with no message.
                    if (TextUtils.equals(PERMISSION_DENIED_ERROR, throwable.getMessage())) {
                        ToastUtil.showToast("请在 设置-应用管理 中开启此应用的通讯录权限。");
                    }
                }));
    }

    /**
     * A null or empty result keeps the previous list and adapter content, and a failure only shows
     * a toast.
     */
    private void loadCallLog() {
        mCompositeDisposable.add(CallLogUtil.getCallLogAsObservable(null, null, true)
                .compose(Transformer.switchSchedulers())
                .compose(mView.bindToLife())
                .subscribe(list -> {
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    mCallLogs = list;
                    ((BaseQuickAdapter) mView.getCallLogRecyclerView().getAdapter()).setNewData(mCallLogs);
                }, throwable -> mView.showToast("读取通话记录数据失败")));
    }

    private void requestLoadCallLog() {
        // RxPermissions emits a single true only when both permissions are granted, so refusing
        // either one shows the settings hint.
        mCompositeDisposable.add(new RxPermissions(((Activity) mView.getContext()))
                .request(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG)
                .subscribe(agree -> {
                    if (agree) {
                        loadCallLog();
                    } else {
                        ToastUtil.showToast("请在 设置-应用管理 中开启此应用的电话权限。");
                    }
                }));
    }

    private void loadContact() {
        mCompositeDisposable.add(ContactUtil.getSortedContactAsObservable()
                .map(list -> {
                    if (list == null || list.size() == 0) {
                        return list;
                    }
                    //将热线联系人顶到联系人列表最顶部
                    for (ContactBean contact : list) {
                        if (TextUtils.equals(HTConst.HT_HOT_LINE, contact.getName())) {
                            list.remove(contact);
                            list.add(0, contact);
                            // Breaking right after the move ends the for-each before its iterator
                            // sees the changed list, which would otherwise throw
                            // ConcurrentModificationException. Only the first hot-line contact is
                            // moved.
                            break;
                        }
                    }
                    //取首字母对应的拼音索引集合
                    mIndexMap.clear();
                    // Positions are taken after the move, so they match the order the adapter
                    // shows. An indexer that appears again keeps its first position.
                    for (int i = 0; i < list.size(); i++) {
                        //过滤热线联系人
                        if (TextUtils.equals(HTConst.HT_HOT_LINE, list.get(i).getName())) {
                            continue;
                        }

                        if (!mIndexMap.containsKey(list.get(i).getIndexer())) {
                            mIndexMap.put(list.get(i).getIndexer(), i);
                        }
                    }

                    return list;
                })
                .compose(Transformer.switchSchedulers())
                .compose(mView.bindToLife())
                .subscribe(list -> {
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    mContacts = list;
                    ((BaseQuickAdapter) mView.getContactRecyclerView().getAdapter()).setNewData(mContacts);
                    int count = mContacts == null ? 0 : mContacts.size();
                    //设置联系人搜索的hint
                    mView.setEtKeyHint(mView.getContext().getString(R.string.contact_count, count));
                }, throwable -> mView.showToast("读取联系人数据失败")));
    }


    private void requestLoadContact() {
        // Only read access is requested here; getLinePhone requests read and write itself.
        mCompositeDisposable.add(new RxPermissions(((Activity) mView.getContext()))
                .request(Manifest.permission.READ_CONTACTS)
                .subscribe(agree -> {
                    if (agree) {
                        loadContact();
                    } else {
                        ToastUtil.showToast("请在 设置-应用管理 中开启此应用的通讯录权限。");
                    }
                }));
    }

    @Override
    public void searchCallLog(CharSequence key) {
        // Spaces are stripped, so "139 12" searches for "13912". Empty input restores the full
        // call log and clears the highlight keyword.
        String input = key.toString().replace(" ", "");
        if (TextUtils.isEmpty(input)) {
            CallLogAdapter adapter = ((CallLogAdapter) mView.getCallLogRecyclerView().getAdapter());
            adapter.setKeyword(null);
            adapter.setNewData(mCallLogs);
            return;
        }

        // Matches come from mContacts by number and are shown in the call-log list. A contact with
        // a null number throws inside the filter, and the empty onError then leaves the list as it
        // was.
        Observable.fromIterable(mContacts)
                .filter(contact -> contact.getNumber().contains(input))
                .compose(Transformer.switchSchedulers())
                .compose(mView.bindToLife())
                .subscribe(new Observer<ContactBean>() {
                    // Each search fills its own list, so overlapping searches never mix.
                    private final List<ContactBean> result = new ArrayList<>();

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ContactBean value) {
                        result.add(value);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // The keyword and the data change together, only on completion, so the
                        // list updates once per search.
                        CallLogAdapter adapter = ((CallLogAdapter) mView.getCallLogRecyclerView().getAdapter());
                        adapter.setKeyword(input);
                        mSearchLogResult = result;
                        adapter.setNewData(mSearchLogResult);
                    }
                });

    }

    @Override
    public void searchContact(CharSequence key) {
        String input = key.toString().replace(" ", "");
        // Blank input restores the full contact list. Unlike the call-log search, there is no
        // keyword to clear.
        if (TextUtils.isEmpty(input)) {
            ContactAdapter adapter = ((ContactAdapter) mView.getContactRecyclerView().getAdapter());
            adapter.setNewData(mContacts);
            return;
        }

        // Matches on number, name, pinyin initials or full pinyin. The pinyin is upper case, so the
        // input is too for those two. A null field throws inside the filter and ends in the empty
        // onError.
        Observable.fromIterable(mContacts)
                .filter(contact -> contact.getNumber().contains(input)
                        || contact.getName().contains(input)
                        || contact.getPinyinPre().contains(input.toUpperCase())
                        || contact.getPinyin().contains(input.toUpperCase()))
                .compose(Transformer.switchSchedulers())
                .compose(mView.bindToLife())
                .subscribe(new Observer<ContactBean>() {
                    // Each search fills its own list, so overlapping searches never mix.
                    private final List<ContactBean> result = new ArrayList<>();

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ContactBean value) {
                        result.add(value);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        ContactAdapter adapter = ((ContactAdapter) mView.getContactRecyclerView().getAdapter());
                        mSearchContactResult = result;
                        adapter.setNewData(mSearchContactResult);
                    }
                });

    }

    @Override
    public int getScrollIndex(String pre) {
        // Returns the first position for the indexer, or -1 when no contact has it or contacts
        // have not loaded yet.
        Integer integer = mIndexMap.get(pre);
        if (integer != null) {
            return integer;
        }
        return -1;
    }

    @Override
    public void doPaste() {
        // Every check below ends in the same toast: no clip, no items, no text, or text that is
        // neither a landline nor a mobile number after spaces are removed.
        ClipboardManager clipboard = (ClipboardManager) mView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        //判断剪切板是否有内容
        if (!clipboard.hasPrimaryClip()) {
            mView.showToast("请先复制电话号码");
            return;
        }
        if (clipboard.getPrimaryClip().getItemCount() <= 0) {
            mView.showToast("请先复制电话号码");
            return;
        }

        ClipData data = clipboard.getPrimaryClip();
        ClipData.Item item = data.getItemAt(0);
        // coerceToText also turns a URI or intent clip into text, so the number check still
        // applies to those clips.
        CharSequence sequence = item.coerceToText(mView.getContext());
        if (TextUtils.isEmpty(sequence)) {
            mView.showToast("请先复制电话号码");
            return;
        }
        // For example, "139 1234 5678" becomes "13912345678" before the checks and before
        // PhoneUtil.transformNumber.
        String number = sequence.toString().replace(" ", "");
        if (!RegexUtils.isTel(number) && !RegexUtils.isMobileSimple(number)) {
            mView.showToast("请先复制电话号码");
            return;
        }
        mView.setEtNumber(PhoneUtil.transformNumber(number));
    }

    @Override
    public void htDial(String phone) {
        // Uses the same checks and toasts as isNumberValid. The number is then matched exactly
        // against loaded contacts, so the call screen gets a name when one exists; otherwise a
        // bean holding only the number is passed on.
        if (TextUtils.isEmpty(phone)) {
            mView.showToast("请输入要拨打的电话号码");
            return;
        }

        if (!RegexUtils.isMobileSimple(phone) && !RegexUtils.isTel(phone)) {
            mView.showToast("请输入正确的电话号码");
            return;
        }

        ContactBean contactBean = null;
        for (ContactBean contact : mContacts) {
            if (TextUtils.equals(phone, contact.getNumber())) {
                contactBean = contact;
                break;
            }
        }
        if (contactBean == null) {
            contactBean = new ContactBean();
            contactBean.setNumber(phone);
        }
        htDial(contactBean);
    }

    @Override
    public boolean isNumberValid(String phone) {
        if (TextUtils.isEmpty(phone)) {
            mView.showToast("请输入要拨打的电话号码");
            return false;
        }

        if (!RegexUtils.isMobileSimple(phone) && !RegexUtils.isTel(phone)) {
            mView.showToast("请输入正确的电话号码");
            return false;
        }
        return true;
    }

    @Override
    public void htDial(ContactBean contactBean) {
        // Login is checked here, so both htDial overloads refuse to open CallActivity when
        // G.isLogin() is false.
        if (!G.isLogin()) {
            mView.showToast("您还没登录");
            return;
        }
        CallActivity.start(mView.getContext(), contactBean);
    }

    @Override
    public ContactBean getContact(ContactBean contactBean) {
        // Returns the first loaded contact whose number is exactly equal, or else the argument
        // itself, so a non-null argument always yields a non-null bean.
        for (ContactBean contact : mContacts) {
            if (TextUtils.equals(contact.getNumber(), contactBean.getNumber())) {
                return contact;
            }
        }
        return contactBean;
    }

    @Override
    public ContactBean getContact(String phone) {
        //完全匹配
        ContactBean temp = new ContactBean();
        // Wraps the number in a temporary bean so it can share the exact-match lookup above. With
        // no match, the caller gets that temporary bean back.
        temp.setNumber(phone);
        return getContact(temp);
    }

    @Override
    public void refresh() {
        // Both requests start at once and load independently, so a refusal for one list does not
        // stop the other.
        requestLoadCallLog();
        requestLoadContact();
    }
}
