/*
 * Shows the fragment_login layout under a transparent status bar and sends taps on the register
 * text view to the registration screen.
 */
package cn.rallerel.ht.shr.module.login

import android.graphics.Color
import android.widget.TextView
import cn.rallerel.ht.shr.R
import cn.rallerel.ht.shr.module.base.BaseActivity
import cn.rallerel.ht.shr.module.register.RegisterActivity
import com.github.zackratos.ultimatebar.UltimateBar

class Login2Activity : BaseActivity<LoginWxPresenterImpl>() {

    override fun initView() {
        // A status alpha of 0 is passed together with the green color, so the bar is drawn
        // transparent over the layout.
        UltimateBar.newTransparentBuilder().statusColor(Color.GREEN).statusAlpha(0).build(this).apply()

        findViewById<TextView>(R.id.tv_login).setOnClickListener {

        }

        findViewById<TextView>(R.id.tv_code).setOnClickListener {

        }

        findViewById<TextView>(R.id.tvReg).setOnClickListener{
            RegisterActivity.start(this)
        }

    }

    override fun getContentViewLayoutID(): Int = R.layout.fragment_login

}
