/*
 * Shows the settings screen. On creation it measures the app's internal cache directory, shows the
 * app version name, sets the title and wires the click handlers. Two text links open WebActivity,
 * passing the page under the "url" extra. The logout and clear-cache actions each open a
 * CommonDialogFragment, and the work happens only in its positive callback. No state is kept in
 * fields; the cache label set here changes only after a confirmed clear, when it is set to "0M".
 */
package com.alretec.car.ui.my

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.FrameLayout
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.CleanUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.alretec.car.R
import com.alretec.car.WebActivity
import com.alretec.car.dialog.CommonDialogFragment
import com.alretec.car.util.SpUtils
import mehdi.sakout.fancybuttons.FancyButton

class SettingActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        // Integer division by 1,048,576 truncates to whole megabytes, so 2,621,440 bytes gives 2
        // and anything under 1 MB gives 0.
        val size = FileUtils.getLength(PathUtils.getInternalAppCachePath()) / (1024 * 1024)
        // Any value not above zero is printed as "0", so the label is always a whole number
        // followed by M.
        findViewById<TextView>(R.id.cacheNum).text = "${if (size > 0) size.toString() else "0"}M"

        findViewById<TextView>(R.id.titleTv).text = "设置"
        /**
         * 设置 沉浸状态栏 ，.statusBarDarkFont(true) 把状态栏字体改为黑色，默认白色。
         */
        ImmersionBar.with(this)
                .fitsSystemWindows(true, R.color.white)
                .statusBarDarkFont(true)
                .init()
        /**版本号 */
        findViewById<TextView>(R.id.tvVersionCode).text = AppUtils.getAppVersionName()

        findViewById<FrameLayout>(R.id.back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.service_agreement).setOnClickListener {
            // WebActivity gets the page to load from the "url" key of the extras bundle; the
            // privacy link below uses the same key with a different page.
            val intent = Intent(this, WebActivity::class.java)
            val bundle = Bundle()
            bundle.putString("url", "http://agreement.carapp.example/agreement.html")
            intent.putExtras(bundle)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.privacy_policy).setOnClickListener {
            val intent = Intent(this, WebActivity::class.java)
            val bundle = Bundle()
            bundle.putString("url", "http://agreement.carapp.example/regagr.html")
            intent.putExtras(bundle)
            startActivity(intent)
        }
        // Logout asks for confirmation first, so nothing is cleared unless the positive button is
        // pressed.
        findViewById<FancyButton>(R.id.btnQuitLogin).setOnClickListener {
            val instance =
                    CommonDialogFragment.newInstance(
                            "你确定要退出吗？",
                            ""
                    )
            instance.setDialogCallback(object : CommonDialogFragment.SimplePickCallback() {
                override fun onPositiveClick() {
                    super.onPositiveClick()
                    // SpUtils.clearLogOut runs before finish, so it has returned before this
                    // screen starts closing.
                    SpUtils.clearLogOut()
                    finish()
                }
            })
            // The tag is the activity's simple class name; the clear-cache dialog below is shown
            // under the same tag.
            instance.show(supportFragmentManager, SettingActivity::class.java.simpleName)
        }

        /**
         * 清除缓存
         */
        findViewById<FrameLayout>(R.id.clearCache).setOnClickListener {
            val instance =
                    CommonDialogFragment.newInstance(
                            "确定清楚缓存么？",
                            ""
                    )
            instance.setDialogCallback(object : CommonDialogFragment.SimplePickCallback() {
                override fun onPositiveClick() {
                    super.onPositiveClick()
                    // After cleaning, the label is set to 0M directly rather than measured again.
                    CleanUtils.cleanInternalCache()
                    findViewById<TextView>(R.id.cacheNum).text = "0M"
                    ToastUtils.showShort("清除成功")

                    // This screen stays open after a clear, so the dialog is dismissed here by
                    // hand.
                    instance.dismiss()
                }

            })
            instance.show(supportFragmentManager, SettingActivity::class.java.simpleName)
        }
    }

}
