/*
 * Edits the signed-in user's nickname and introduction. Save requires both fields to be non-empty
 * before updateUserInfo posts them. On success, the user record cached by SpUtils is rewritten
 * with the same field values and the screen closes. The remaining setup wires the back button,
 * title, status bar and the two clear buttons.
 */
package com.alretec.car.ui.my

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.alretec.car.R
import com.alretec.car.http.RequestCallBack
import com.alretec.car.http.XUtils
import com.alretec.car.model.StringInfo
import com.alretec.car.util.SpUtils
import mehdi.sakout.fancybuttons.FancyButton

class ChangeUserInfoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_user_info)

        findViewById<FancyButton>(R.id.saveButton).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View?) {
                // Only empty text is rejected; the text is not trimmed, so a field holding just a
                // space counts as filled and is sent.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.nickEd).text.toString())
                    || TextUtils.isEmpty(
                        findViewById<EditText>(R.id.introductionEd).text.toString()
                    )
                ) {
                    // If either field is empty, a toast is shown and no request is made.
                    ToastUtils.showShort("请输入昵称和介绍")
                } else {
                    updateUserInfo()
                }
            }
        })
        // A white status bar needs dark icons to stay visible, hence statusBarDarkFont(true).
        ImmersionBar.with(this).fitsSystemWindows(true, R.color.white)
            .statusBarDarkFont(true).init()
        findViewById<FrameLayout>(R.id.back).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })

        findViewById<TextView>(R.id.titleTv).text = "修改用户信息"

        // ivDelInput1 empties the nickname field and ivDelInput2 empties the introduction field;
        // neither sends anything.
        findViewById<ImageView>(R.id.ivDelInput1).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View?) {
                findViewById<EditText>(R.id.nickEd).setText("")
            }
        })
        findViewById<ImageView>(R.id.ivDelInput2).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View?) {
                findViewById<EditText>(R.id.introductionEd).setText("")
            }
        })
    }

    /**
     * Posts the introduction and the nickname under the keys "introduction" and "nickName".
     */
    private fun updateUserInfo() {
        val map = mutableMapOf<String, Any>()
        map["introduction"] =
            findViewById<EditText>(R.id.introductionEd).text.toString()
        map["nickName"] = findViewById<EditText>(R.id.nickEd).text.toString()

        XUtils.post("https://api.carapp.example/car/car/account/updateUser", map,
            object : RequestCallBack<StringInfo>() {
                override fun onSuccess(stringInfo: StringInfo) {
                    super.onSuccess(stringInfo)
                    // The cached user is read, changed and written back with setUserInfo. Without
                    // that write, other screens reading SpUtils would keep the old name.
                    val userInfo = SpUtils.getUserInfo()
                    val data = userInfo.data
                    // The introduction is stored in the cached data's invitation field, and both
                    // values are re-read from the EditTexts when the reply arrives.
                    data.invitation = findViewById<EditText>(R.id.introductionEd).text.toString()
                    data.nickName = findViewById<EditText>(R.id.nickEd).text.toString()
                    userInfo.data = data
                    SpUtils.setUserInfo(userInfo)
                    ToastUtils.showShort("修改成功")
                    // The screen closes only after the cache is saved, so a failed request leaves
                    // it open.
                    finish()
                }

            })

    }
}
