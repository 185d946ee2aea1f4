/*
 * Dial screen fragment that builds two pager pages by hand, a keypad with call log and a
 * searchable contact list, and forwards user input to the presenter. initView inflates both pages,
 * finds their widgets, and wires the keypad, the call bottom sheet, the side letter bar and the Rx
 * search streams, then installs the pager adapter. Presenter callbacks read the fields it assigns.
 * Typed digits are grouped with a space after the third and seventh digit, and the delete key and
 * call button account for that spacing. onResume asks the presenter to refresh, and the presenter
 * fills both lists through the getters.
 */
package cn.rallerel.ht.shr.module.main.dial;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.rallerel.ht.shr.R;
import cn.rallerel.ht.shr.adapter.CallLogAdapter;
import cn.rallerel.ht.shr.adapter.ContactAdapter;
import cn.rallerel.ht.shr.bean.ContactBean;
import cn.rallerel.ht.shr.global.G;
import cn.rallerel.ht.shr.global.HTApp;
import cn.rallerel.ht.shr.module.detail.ContactDetailActivity;
import cn.rallerel.ht.shr.module.login.LoginActivity;
import cn.rallerel.ht.shr.module.recharge.RechargeIntegralActivity;
import cn.rallerel.ht.shr.mvp.ClmFragment;
import cn.rallerel.ht.shr.util.CallUtil;
import cn.rallerel.ht.shr.util.DensityUtil;
import cn.rallerel.ht.shr.view.SlideBar;

import com.gavin.com.library.StickyDecoration;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DialFragment extends ClmFragment<DialContract.Presenter> implements DialContract.View, View.OnClickListener {
    @BindView(R.id.layout_title)
    RelativeLayout mTitleLayout;
    @Nullable
    @BindView(R.id.tv_dial_plate)
    TextView tvDialPlate;
    @Nullable
    @BindView(R.id.tv_create)
    TextView tvCreate;
    @Nullable
    @BindView(R.id.layout_bar)
    LinearLayout layoutBar;
    @Nullable
    @BindView(R.id.rv_call_record)
    RecyclerView rvCallRecord;
    @Nullable
    @BindView(R.id.layout_dial_plate)
    View layoutDialPlate;
    @Nullable
    @BindView(R.id.et_number)
    EditText etNumber;
    @Nullable
    @BindView(R.id.ll_number)
    LinearLayout llNumber;
    @Nullable
    @BindView(R.id.btn_1)
    LinearLayout btn1;
    @Nullable
    @BindView(R.id.btn_2)
    LinearLayout btn2;
    @Nullable
    @BindView(R.id.btn_3)
    LinearLayout btn3;
    @Nullable
    @BindView(R.id.btn_4)
    LinearLayout btn4;
    @Nullable
    @BindView(R.id.btn_5)
    LinearLayout btn5;
    @Nullable
    @BindView(R.id.btn_6)
    LinearLayout btn6;
    @Nullable
    @BindView(R.id.btn_7)
    LinearLayout btn7;
    @Nullable
    @BindView(R.id.btn_8)
    LinearLayout btn8;
    @Nullable
    @BindView(R.id.btn_9)
    LinearLayout btn9;
    @Nullable
    @BindView(R.id.btn_11)
    LinearLayout btn11;
    @Nullable
    @BindView(R.id.btn_0)
    LinearLayout btn0;
    @Nullable
    @BindView(R.id.btn_12)
    LinearLayout btn12;
    @Nullable
    @BindView(R.id.btn_paste)
    TextView btnPaste;
    @Nullable
    @BindView(R.id.btn_del)
    TextView btnDel;
    @Nullable
    @BindView(R.id.iv_call)
    ImageView ivCall;
    @Nullable
    @BindView(R.id.et_key)
    EditText etKey;
    @Nullable
    @BindView(R.id.rv_contact)
    RecyclerView rvContact;
    @Nullable
    @BindView(R.id.tv_hint)
    TextView mTvHint;
    @Nullable
    @BindView(R.id.slideBar)
    SlideBar mSlideBar;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tv_title_dial)
    TextView tvTitleDial;
    @BindView(R.id.tv_title_contact)
    TextView tvTitleContact;

    @Nullable
    @BindView(R.id.layout_contact)
    View layoutContact;
    @Nullable
    @BindView(R.id.layout_dial)
    View layoutDial;
    /**
     * Kept as a field so the sticky header callback and the presenter, through
     * getContactRecyclerView, work on the same adapter instance.
     */
    ContactAdapter contactAdapter;
    /**
     * Replaced by a new dialog on every showDialBottomSheet call, and dismissed by that dialog's
     * own buttons.
     */
    private BottomSheetDialog mDialDialog;
    private TextView mDialDialogHeader;
    /**
     * Pager pages in order: index 0 is the dial page and index 1 is the contact page, which
     * matches onPageSelected and the title click handlers.
     */
    private List<View> views = new ArrayList<>();

    public static DialFragment newInstance() {
        return new DialFragment();
    }

    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.tv_title_left)
    TextView mBtnLeft;

    /**
     * Lazily built account popup under the title bar, created on the first left-title click when
     * the user is logged in.
     */
    PopupWindow mWindow;

    TextView mTextPhoneTime;
    TextView mTextVolidTime;

    @Override
    protected void initView(View inflateView) {
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        // Pages are inflated without a parent because the pager adapter adds them to its container
        // itself.
        layoutDial = inflater.inflate(R.layout.layout_dial, null);
        layoutContact = inflater.inflate(R.layout.layout_contact, null);

        views.add(layoutDial);
        views.add(layoutContact);

        tvDialPlate = layoutDial.findViewById(R.id.tv_dial_plate);
        tvCreate = layoutDial.findViewById(R.id.tv_create);
        layoutBar = layoutDial.findViewById(R.id.layout_bar);
        rvCallRecord = layoutDial.findViewById(R.id.rv_call_record);
        layoutDialPlate = layoutDial.findViewById(R.id.layout_dial_plate);
        etNumber = layoutDial.findViewById(R.id.et_number);
        llNumber = layoutDial.findViewById(R.id.ll_number);
        btn1 = layoutDial.findViewById(R.id.btn_1);
        btn2 = layoutDial.findViewById(R.id.btn_2);
        btn3 = layoutDial.findViewById(R.id.btn_3);
        btn4 = layoutDial.findViewById(R.id.btn_4);
        btn5 = layoutDial.findViewById(R.id.btn_5);
        btn6 = layoutDial.findViewById(R.id.btn_6);
        btn7 = layoutDial.findViewById(R.id.btn_7);
        btn8 = layoutDial.findViewById(R.id.btn_8);
        btn9 = layoutDial.findViewById(R.id.btn_9);
        btn11 = layoutDial.findViewById(R.id.btn_11);
        btn0 = layoutDial.findViewById(R.id.btn_0);
        btn12 = layoutDial.findViewById(R.id.btn_12);
        btnPaste = layoutDial.findViewById(R.id.btn_paste);
        btnDel = layoutDial.findViewById(R.id.btn_del);
        ivCall = layoutDial.findViewById(R.id.iv_call);

        layoutContact = layoutContact.findViewById(R.id.layout_contact);
        etKey = layoutContact.findViewById(R.id.et_key);
        rvContact = layoutContact.findViewById(R.id.rv_contact);
        mSlideBar = layoutContact.findViewById(R.id.slideBar);
        mTvHint = layoutContact.findViewById(R.id.tv_hint);

        // Tapping the dial-plate label shows the keypad again after a call-log drag has hidden it.
        tvDialPlate.setOnClickListener(v -> layoutDialPlate.setVisibility(View.VISIBLE));
        tvCreate.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_INSERT,
                        ContactsContract.Contacts.CONTENT_URI)
                ));
        // Empty click listeners make these views clickable, so taps on the number row and keypad
        // background are consumed rather than reaching views beneath.
        llNumber.setOnClickListener(v -> {
        });
        layoutDialPlate.setOnClickListener(v -> {
        });
        // Backspace that respects the grouping spaces: at length 4 ("138 ") or 9 ("138 1234 ") the
        // last character is a space, so two characters go at once, turning "138 " into "13";
        // otherwise one character is removed, so "138 0" becomes "138 ".
        btnDel.setOnClickListener(v -> {
            String number = etNumber.getText().toString();
            if (!TextUtils.isEmpty(number)) {
                if (number.length() == 4 || number.length() == 9) {
                    etNumber.setText(number.substring(0, number.length() - 2));
                } else {
                    etNumber.setText(number.substring(0, number.length() - 1));
                }
                setEtNumberVisibility();
            }
        });
        btnPaste.setOnClickListener(v -> mPresenter.doPaste());
        ivCall.setOnClickListener(v -> {
            // Grouping spaces are stripped before validation, so "138 1234 5678" is checked and
            // looked up as "13812345678"; an invalid number does nothing.
            String number = etNumber.getText().toString().replace(" ", "");
            if (!mPresenter.isNumberValid(number)) {
                return;
            }
            showDialBottomSheet(mPresenter.getContact(number));
        });
        // Starting a drag on the call log hides the keypad, giving the list the full height.
        rvCallRecord.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    layoutDialPlate.setVisibility(View.GONE);
                }
            }
        });
        // A long press on delete clears the whole number and hides the number row.
        btnDel.setOnLongClickListener(v -> {
            etNumber.setText("");
            setEtNumberVisibility();
            return true;
        });
        // All keypad keys share onClick, which appends the key view's tag string.
        btn0.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        btn9.setOnClickListener(this);
        btn11.setOnClickListener(this);
        btn12.setOnClickListener(this);
        initRvContact();

        // Each letter touched on the side bar shows it in the hint bubble and jumps the contact
        // list to that group; a negative index from the presenter leaves the list where it is.
        mSlideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {
            @Override
            public void onTouchLetterChange(boolean isTouched, String selectedLetter) {
                mTvHint.setVisibility(View.VISIBLE);
                mTvHint.setText(selectedLetter);
                int index = mPresenter.getScrollIndex(selectedLetter);
                if (index > -1) {
                    rvContact.getLayoutManager().scrollToPosition(index);
                }
            }

            @Override
            public void onDismissLetter() {
                mTvHint.setVisibility(View.GONE);
            }
        });

        rvCallRecord.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with no data; the presenter fills it through getCallLogRecyclerView. A row tap
        // opens the dial sheet for that entry, while a child-view tap opens contact details for
        // the contact the presenter resolves from it.
        CallLogAdapter adapter = new CallLogAdapter(null);
        rvCallRecord.setAdapter(adapter);
        rvCallRecord.setHasFixedSize(true);
        adapter.setOnItemClickListener((baseAdapter, v, position) -> showDialBottomSheet((ContactBean) baseAdapter.getItem(position)));
        adapter.setOnItemChildClickListener((baseAdapter, view, position) ->
                ContactDetailActivity.start(getContext(), mPresenter.getContact((ContactBean) baseAdapter.getItem(position)))
        );
        // Typed numbers search the call log only after input settles: throttleLast keeps at most
        // one value per 100 ms, and debounce then waits for 300 ms of quiet. bindToLifecycle ends
        // the stream with the fragment.
        RxTextView.textChanges(etNumber)
                .throttleLast(100, TimeUnit.MILLISECONDS)
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(keyWord -> mPresenter.searchCallLog(keyWord));

        // The same throttle and debounce pipeline drives the contact search from the key field.
        RxTextView.textChanges(etKey)
                .throttleLast(100, TimeUnit.MILLISECONDS)
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(keyWord -> mPresenter.searchContact(keyWord));
        // A limit of 2 with only two pages keeps both pages attached, so neither view is rebuilt
        // on swipe.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        // Swipes restyle the title tabs so the highlighted title always matches the visible page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    toDialPage();
                } else if (position == 1) {
                    toContactPage();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("StringFormatMatches")
            @Override
            public void onClick(View v) {
                // When G.isLogin() is false, the login screen opens instead of the popup.
                if (!G.isLogin()) {
                    LoginActivity.start(getActivity());
                    return;
                }
                // The first click builds and shows the popup with the current user's phone time
                // and expiry date read from HTApp; a click while mWindow is set only clears the
                // field, so the following click builds a fresh popup with current values.
                if (mWindow == null) {
                    mWindow = new PopupWindow(getActivity());
                    mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    View view = View.inflate(getActivity(), R.layout.layout_dial_headview, null);
                    mTextPhoneTime = view.findViewById(R.id.mTextPhoneTime);
                    mTextVolidTime = view.findViewById(R.id.mTextVolidTime);
                    mTextPhoneTime.setText(String.format(getActivity().getResources().getString(R.string.user_phone_time, (HTApp.getInstance().getmUser()).getPhone_time())));
                    mTextVolidTime.setText("有效日期：" + HTApp.getInstance().getmUser().getExpired());
                    mWindow.setContentView(view);
                    mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    mWindow.setOutsideTouchable(true);
                    mWindow.setTouchable(true);
                    mWindow.showAsDropDown(mTitleLayout);
                } else {
                    mWindow = null;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads presenter data on every return to the screen, so contacts or calls changed
        // elsewhere show up.
        mPresenter.refresh();
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_dial;
    }

    @Override
    public RecyclerView getContactRecyclerView() {
        return rvContact;
    }

    @Override
    public RecyclerView getCallLogRecyclerView() {
        return rvCallRecord;
    }

    @Override
    public void setEtKeyHint(String value) {
        etKey.setHint(value);
    }

    /**
     * Used by the presenter, for example after a paste, and refreshes the number row's visibility
     * to match the new text.
     */
    @Override
    public void setEtNumber(String number) {
        etNumber.setText(number);
        setEtNumberVisibility();
    }

    /**
     * Sets up the contact list with an empty adapter for the presenter to fill, taps that open
     * contact details, and sticky letter headers.
     */
    private void initRvContact() {
        rvContact.setLayoutManager(new LinearLayoutManager(getContext()));
        contactAdapter = new ContactAdapter(new ArrayList<>());
        LayoutInflater.from(getContext());
        rvContact.setAdapter(contactAdapter);
        rvContact.setHasFixedSize(true);
        contactAdapter.setOnItemClickListener((adapter, view, position) -> {
            ContactBean contact = (ContactBean) adapter.getData().get(position);
            ContactDetailActivity.start(getActivity(), contact);
        });
        StickyDecoration decoration = StickyDecoration.Builder
                .init(position -> {
                    if (!TextUtils.isEmpty(etKey.getText().toString().trim())) {
                        return null;
                    }
                    if (((ContactAdapter) rvContact.getAdapter()).getData().isEmpty()) {
                        return null;
                    }
                    ContactBean ctb = ((ContactAdapter) rvContact.getAdapter()).getItem(position);
                    if (ctb == null) {
                        return null;
                    }
                    if (position == 0 && G.isHtHotLine(ctb.getName())) {
                        return null;
                    }

                    return ctb.getIndexer();
                })
                .setGroupBackground(Color.parseColor("#EBEBEB"))
                .setGroupHeight(DensityUtil.dip2px(getContext(), 25))
                .setDivideColor(Color.parseColor("#EEEEEE"))
                .setDivideHeight(DensityUtil.dip2px(getContext(), 1))
                .setGroupTextColor(Color.BLACK)
                .setGroupTextSize(DensityUtil.sp2px(getContext(), 15))
                .setTextSideMargin(DensityUtil.dip2px(getContext(), 10))
                .isAlignLeft(true)
                .build();

        rvContact.addItemDecoration(decoration);
    }

    /**
     * Highlights the dial title in white at 16 size and dims the contact title to 14;
     * toContactPage is the mirror image.
     */
    private void toDialPage() {
        tvTitleDial.setTextColor(Color.WHITE);
        tvTitleContact.setTextColor(ActivityCompat.getColor(getContext(), R.color.color_f5f5f5));
        tvTitleDial.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_16));
        tvTitleContact.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_14));
    }

    private void toContactPage() {
        tvTitleDial.setTextColor(ActivityCompat.getColor(getContext(), R.color.color_f5f5f5));
        tvTitleContact.setTextColor(Color.WHITE);
        tvTitleDial.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_14));
        tvTitleContact.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_16));
    }

    /**
     * Title clicks restyle at once and move the pager, which then fires onPageSelected and applies
     * the same style again.
     */
    @OnClick(R.id.tv_title_dial)
    public void onTvTitleDialClick() {
        toDialPage();
        viewPager.setCurrentItem(0);
    }

    @OnClick(R.id.tv_title_contact)
    public void onTvTitleContactClick() {
        toContactPage();
        viewPager.setCurrentItem(1);
    }

    /**
     * Opens the recharge screen only for a logged-in user; otherwise it opens the login screen.
     */
    @OnClick(R.id.tv_title_right)
    public void onTvTitleRightClicked() {
        if (!G.isLogin()) {
            LoginActivity.start(getActivity());
            return;
        }

        RechargeIntegralActivity.Companion.start(getContext());

    }

    /**
     * Keypad handler: each key view carries the text it types as its tag.
     */
    @Override
    public void onClick(View view) {
        setNumber((String) view.getTag());
        setEtNumberVisibility();
    }

    /**
     * Builds a fresh bottom sheet for the given contact: the first button dials through the
     * presenter's htDial, the second places an ordinary call to the contact's number through
     * CallUtil, and both close the sheet.
     */
    private void showDialBottomSheet(ContactBean contact) {
        mDialDialog = new BottomSheetDialog(getContext());
        View layout = getLayoutInflater().inflate(R.layout.layout_popup, null);
        mDialDialogHeader = layout.findViewById(R.id.tv_header);
        layout.findViewById(R.id.btn_1).setOnClickListener(v -> {
            mPresenter.htDial(contact);
            mDialDialog.dismiss();
        });
        layout.findViewById(R.id.btn_2).setOnClickListener(v -> {
            CallUtil.call(getActivity(), contact.getNumber());
            mDialDialog.dismiss();
        });
        layout.findViewById(R.id.iv_close).setOnClickListener(v -> mDialDialog.dismiss());
        mDialDialog.setContentView(layout);
        // The content view's parent is made transparent so the layout's own background shows. The
        // cast sits in a try because that parent is supplied by the dialog.
        try {
            ((ViewGroup) layout.getParent()).setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty contact name is shown as a fixed placeholder, and the number is shown as given.
        mDialDialogHeader.setText(getString(R.string.call_info,
                TextUtils.isEmpty(contact.getName()) ? "未知" : contact.getName(),
                contact.getNumber()
        ));

        mDialDialog.show();
    }

    /**
     * Appends a key and inserts a grouping space first when the text holds 3 or 8 characters, so
     * typing 13812345678 yields "138 1234 5678".
     */
    private void setNumber(String number) {
        String text = etNumber.getText().toString();
        if (text.length() == 3 || text.length() == 8) {
            etNumber.setText(String.format("%s %s", text, number));
        } else {
            etNumber.setText(String.format("%s%s", text, number));
        }
        setEtNumberVisibility();
    }

    /**
     * The number row, with its paste, delete and call controls, is shown only while the number
     * field has text.
     */
    private void setEtNumberVisibility() {
        if (TextUtils.isEmpty(etNumber.getText().toString())) {
            llNumber.setVisibility(View.GONE);
        } else {
            llNumber.setVisibility(View.VISIBLE);
        }
    }
}
