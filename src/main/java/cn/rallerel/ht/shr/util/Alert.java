/*
 * Static dialog helpers. Each showing method first returns null without showing anything if the
 * context is a finishing Activity; otherwise it builds, shows and returns the dialog. The variants
 * are: centered custom views at 85% of screen width, full-width bottom sheets, a share menu,
 * two-button confirm dialogs that consume key events, and newbie guides that are recorded in
 * SPUtils once removed. Callers must handle the null return.
 */
package cn.rallerel.ht.shr.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import cn.rallerel.ht.shr.R;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;

public final class Alert
{
    /**
     * The private constructor keeps the class static-only.
     */
    private Alert()
    {
    }

    /**
     * The caller chooses the theme; the width is fixed at 85% of the display width, so a 1080 px
     * wide display gives 918 px, and the height wraps the content.
     */
    @SuppressWarnings("deprecation")
    public static Dialog showAlert(Context context, View contentView, int resId, OnAlertView event)
    {
        // Avoids attaching a dialog window to an activity that is already finishing.
        if (context instanceof Activity && ((Activity) context).isFinishing())
        {
            return null;
        }
        Dialog dialog = new Dialog(context, resId);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        // Called after setContentView and before show, so the caller can bind views and keep the
        // dialog; event must not be null.
        event.onView(contentView, dialog);
        Window window = dialog.getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        window.setLayout((int) ((dm.widthPixels) * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
        return dialog;
    }

    /**
     * Like the overload above but leaves the window at the theme's size; the parameter order
     * (event before theme) is what selects this overload over the resId one.
     */
    public static Dialog showAlert(Context context, View contentView, OnAlertView event, int ThemeStyle)
    {
        if (context instanceof Activity && ((Activity) context).isFinishing())
        {
            return null;
        }
        Dialog dialog = new Dialog(context, ThemeStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        event.onView(contentView, dialog);
        dialog.show();
        return dialog;
    }

    /**
     * Uses ThemeSheet as the default theme.
     */
    public static Dialog showAlert(Context context, View contentView, OnAlertView event)
    {
        return showAlert(context, contentView, event, R.style.ThemeSheet);
    }

    /**
     * A full-width bottom sheet fixed at 40% of display height; for example, a 2000 px tall
     * display gives 800 px.
     */
    public static Dialog showRouteAlert(Context context, View contentView)
    {
        if (context instanceof Activity && ((Activity) context).isFinishing())
        {
            return null;
        }
        Dialog dialog = new Dialog(context, R.style.ThemeSheet);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        window.setLayout(dm.widthPixels, (int) (dm.heightPixels * 0.4));
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        return dialog;
    }

    /**
     * A full-width bottom sheet whose height wraps the content view.
     */
    public static Dialog showAlert(Context context, View contentView)
    {
        if (context instanceof Activity && ((Activity) context).isFinishing())
        {
            return null;
        }
        Dialog dialog = new Dialog(context, R.style.ThemeSheet);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);

        window.setLayout(dm.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        dialog.show();
        return dialog;
    }

    /**
     * A share menu whose callback receives the clicked button's view id; cancel dismisses without
     * calling back.
     */
    public static Dialog showAlert(Context context, OnAlertSelectId callback)
    {
        if (context instanceof Activity && ((Activity) context).isFinishing())
        {
            return null;
        }
        Dialog dialog = new Dialog(context, R.style.ThemeSheet);
        View inflate = View.inflate(context, R.layout.dialog_menu_share_layout, null);
        //分享到朋友圈
        inflate.findViewById(R.id.btn_share_circle_of_friends).setOnClickListener(view -> {
            // The callback runs before dismiss, while the dialog is still showing.
            callback.onClick(R.id.btn_share_circle_of_friends);
            dialog.dismiss();
        });
        //分享到微信好友
        inflate.findViewById(R.id.btn_share_wechat).setOnClickListener(view -> {
            callback.onClick(R.id.btn_share_wechat);
            dialog.dismiss();
        });
        //取消
        inflate.findViewById(R.id.btn_share_cancel).setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);

        window.setLayout(dm.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        dialog.show();
        return dialog;
    }

    /**
     * @param message 内容
     * @param title   标题
     * @param event   回调
     */
    public static AlertDialog showAlert(Context context, String message, String title, DialogInterface.OnClickListener event)
    {
        if (context instanceof Activity && ((Activity) context).isFinishing())
        {
            return null;
        }
        // One listener serves both buttons, so the caller tells them apart by the which argument.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定", event);
        builder.setNegativeButton("取消", event);
        // Returning true consumes every key, including back, so the dialog can only close through
        // its buttons; keys are just logged.
        builder.setOnKeyListener((dialog, keyCode, event1) ->
        {
            LogUtils.d("onJsConfirm", "keyCode==" + keyCode + "event=" + event1);
            return true;
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;

    }

    /**
     * 带确定和取消按钮的提示框, 确定回调1, 取消回调2
     *
     * @param message     内容
     * @param title       标题
     * @param selectEvent 按钮回调
     */
    public static AlertDialog showAlert(Context context, String message, String title, OnAlertSelectId selectEvent)
    {
        if (context instanceof Activity && ((Activity) context).isFinishing())
        {
            return null;
        }
        // Same layout as the method above but without the launcher icon, and with a callback that
        // maps buttons to fixed ids.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // The confirm button reports 1 and the cancel button reports 2, each after
                // dismissing.
                selectEvent.onClick(1);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                selectEvent.onClick(2);
            }
        });
        // Consumes all keys, as above, so back never cancels without a choice.
        builder.setOnKeyListener((dialog, keyCode, event) ->
        {
            LogUtils.d("onJsConfirm", "keyCode==" + keyCode + "event=" + event);
            return true;
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public static void showGuideView(Activity activity, String tag, int res)
    {
        // The SPUtils boolean stored under tag gates the guide, and it is written only in
        // onRemoved, so a guide that is shown but not removed appears again on the next call.
        if (!SPUtils.getInstance().getBoolean(tag, false))
        {
            NewbieGuide.with(activity).setLabel(tag).alwaysShow(true).setShowCounts(1)
                    .addGuidePage(GuidePage.newInstance().setLayoutRes(res)).setOnGuideChangedListener(new OnGuideChangedListener()
            {
                @Override
                public void onShowed(Controller controller)
                {

                }

                @Override
                public void onRemoved(Controller controller)
                {
                    // Marks this tag's guide as seen once it is removed.
                    SPUtils.getInstance().put(tag, true);
                }
            }).show();
        }
    }

    public static void showGuideViewes(Activity activity, GuideViewCallBack callBack)
    {
        // Gated by its own fixed key, independent of the per-tag flags used by showGuideView.
        if (!SPUtils.getInstance().getBoolean("guide_homes", false))
        {
            int[] res = new int[]{
                    R.layout.view_guide_notice,
                    R.layout.view_guide_hot,
                    R.layout.view_guide_recommended,
                    R.layout.view_guide_taobao,
                    R.layout.view_guide_profile,
            };
            // The five pages are added in array order: notice, hot, recommended, taobao, profile.
            NewbieGuide.with(activity)
                    .setLabel("guide_homes").alwaysShow(true).setShowCounts(1)
                    .addGuidePage(GuidePage.newInstance().setLayoutRes(res[0]))
                    .addGuidePage(GuidePage.newInstance().setLayoutRes(res[1]))
                    .addGuidePage(GuidePage.newInstance().setLayoutRes(res[2]))
                    .addGuidePage(GuidePage.newInstance().setLayoutRes(res[3]))
                    .addGuidePage(GuidePage.newInstance().setLayoutRes(res[4]))
                    .setOnGuideChangedListener(new OnGuideChangedListener()
                    {
                        @Override
                        public void onShowed(Controller controller)
                        {

                        }

                        @Override
                        public void onRemoved(Controller controller)
                        {
                            // The flag is stored before the callback with type 1 runs; a null
                            // callBack only skips the notification.
                            SPUtils.getInstance().put("guide_homes", true);
                            if (callBack != null)
                            {
                                callBack.onCallBack(1);
                            }
                        }
                    }).setOnPageChangedListener(page ->
            {
                if (callBack != null)
                {
                    // Page values 3 and 4 map to callback types 2 and 3; other pages send nothing.
                    if (page == 3)
                    {
                        callBack.onCallBack(2);
                    }
                    else if (page == 4)
                    {
                        callBack.onCallBack(3);
                    }
                }
            }).show();
        }
    }


    /**
     * The type is 1 when the guide is removed and 2 or 3 for the page changes handled in
     * showGuideViewes.
     */
    public interface GuideViewCallBack
    {
        void onCallBack(int type);
    }

    /**
     * Invoked before the dialog is shown, with its content view and the dialog itself.
     */
    public interface OnAlertView
    {
        void onView(View contentView, Dialog dialog);
    }

    /**
     * Receives a view id from the share menu, or 1 for confirm and 2 for cancel from the confirm
     * dialog.
     */
    public interface OnAlertSelectId
    {
        void onClick(int id);
    }

}
