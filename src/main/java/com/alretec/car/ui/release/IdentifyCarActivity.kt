/*
 * Shows the car-recognition result handed over by the photo upload screen as a vertical list. It
 * also sets the title, a back button that closes the screen, and a white status bar with dark
 * icons.
 */
package com.alretec.car.ui.release

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.alretec.car.R
import com.alretec.car.adapter.CarIdentifyAdapter
import com.alretec.car.model.CarModelInfo

import kotlinx.android.synthetic.main.activity_identify_car.*

/***
 * 车辆识别
 * **/
class IdentifyCarActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_identify_car)
        // The result comes as a parcelable under "car_model_info" inside a nested bundle stored as
        // "bundle". The null-safe chain means a missing result list reaches the adapter as null.
        val bundle = intent.getBundleExtra("bundle")
        val carModelInfo = bundle.getParcelable<CarModelInfo>("car_model_info")
        recyclerView.adapter = CarIdentifyAdapter(this, carModelInfo?.data?.data?.result)
        recyclerView.layoutManager = LinearLayoutManager(this)
        titleTv.text = "车辆识别"
        back.setOnClickListener { finish() }
        ImmersionBar.with(this)
            .fitsSystemWindows(true, R.color.white)
            .statusBarDarkFont(true)
            .init()
    }

}
