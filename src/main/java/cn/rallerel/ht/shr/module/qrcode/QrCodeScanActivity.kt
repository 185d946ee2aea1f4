/*
 * Runs a camera QR scanner whose decoded text goes to the presenter's secActiveUser, and whose
 * outcome comes back through onSuccess or onFail. The camera opens and the scan rectangle shows in
 * onStart, and recognition starts in onResume. Both stop in onStop, and the view is released in
 * onDestroy. An empty scan or a failure from the presenter restarts recognition. A success closes
 * the screen.
 */
package cn.rallerel.ht.shr.module.qrcode

import android.os.Vibrator
import android.widget.TextView

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.rallerel.ht.shr.R
import cn.rallerel.ht.shr.module.base.BaseActivity
import cn.rallerel.ht.shr.util.ToastUtil
import kotlinx.android.synthetic.main.activity_qr_scan.*

class QrCodeScanActivity : BaseActivity<QrCodeScanPresenterImpl>(), QRCodeView.Delegate, QrCodeScanContract.View{

    override fun initView() {
        val  mTitle : TextView=findViewById(R.id.mTitle)
        mTitle.text="扫一扫"
        // Registering this activity as the delegate routes decoded results to onScanQRCodeSuccess
        // and camera failures to onScanQRCodeOpenCameraError.
        mZxingView.setDelegate(this)
    }

    override fun onStart() {
        mZxingView.startCamera()
        mZxingView.showScanRect()
        super.onStart()
    }

    override fun onResume() {
        mZxingView.startSpot()
        super.onResume()
    }

    override fun onScanQRCodeSuccess(result: String?) {
        vibrate()
        // A null or empty result never reaches the presenter; recognition is restarted so the user
        // can scan again.
        if(result == null || result.isEmpty()){
            mZxingView.startSpot()      //开始识别
            return
        }
        mPresenter.secActiveUser(result)
        }

    /**
     * 震动
     */
    private fun vibrate() {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        // The single-argument vibrate takes milliseconds, so this buzzes for 200 ms on every scan
        // callback.
        vibrator.vibrate(200)
    }

    override fun onScanQRCodeOpenCameraError() {
        ToastUtil.showToast("打开相机出错")
    }

    override fun onStop() {
        super.onStop()
        mZxingView.stopSpot()//停止识别
        mZxingView.stopCamera()
    }

    override fun onDestroy() {
        super.onDestroy()
        mZxingView.onDestroy()
    }

    override fun getContentViewLayoutID(): Int =R.layout.activity_qr_scan

    override fun onSuccess(message: String?) {
        ToastUtil.showToast(message)
        finish()
    }

    override fun onFail(message: String?) {
        ToastUtil.showToast(message)
        // Unlike onSuccess, which finishes the activity, a failure keeps the screen open and
        // resumes recognition.
        mZxingView.startSpot()
    }

}
