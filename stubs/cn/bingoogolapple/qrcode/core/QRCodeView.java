// Stand-in for BGAQRCode-Android (not served by the registry): only the members this app calls.
// The camera is a device: the view stands still, and a code reaches the delegate only when the
// camera's part hands one over through scanned(String).
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {
    private Delegate mDelegate;
    private boolean mCameraOpened;
    private boolean mSpotAble;
    private boolean mScanRectShown;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        mCameraOpened = true;
    }

    public void stopCamera() {
        stopSpot();
        mCameraOpened = false;
    }

    public void showScanRect() {
        mScanRectShown = true;
    }

    /**
     * 开始识别
     */
    public void startSpot() {
        mSpotAble = true;
    }

    /**
     * 停止识别
     */
    public void stopSpot() {
        mSpotAble = false;
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /**
     * 相机识别出一个码：相机打开且正在识别时交给 Delegate，识别随之停止
     */
    public void scanned(String result) {
        if (!mCameraOpened || !mSpotAble || mDelegate == null) return;
        mSpotAble = false;
        mDelegate.onScanQRCodeSuccess(result);
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}
