/*
 * Lets the user submit a car photo for model recognition or for damage assessment. Each button
 * opens UploadImageDialog. The Uri it returns is converted to a File and uploaded as the multipart
 * field "file". A successful model-recognition reply opens IdentifyCarActivity with the parsed
 * CarModelInfo. The screen also plays an animated GIF and uses a dark status bar with light icons.
 */
package com.alretec.car.ui.release

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.UriUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.gyf.immersionbar.ImmersionBar
import com.alretec.car.R
import com.alretec.car.base.BaseFragment
import com.alretec.car.dialog.UploadImageDialog
import com.alretec.car.http.RequestCallBack
import com.alretec.car.http.XUtils
import com.alretec.car.model.CaeDamageInfo
import com.alretec.car.model.CarModelInfo

import java.io.File
import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_release.*

class ReleaseFragment : BaseFragment() {

    companion object {
        fun newInstance(): ReleaseFragment {
            return ReleaseFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_release, container, false)
    }

    // Overrides the base fragment's status bar hook with a COLOR_FF222222 fill and light icons,
    // unlike the white bar in the other screens shown.
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true, R.color.COLOR_FF222222)//设置状态栏默认颜色
            .statusBarDarkFont(false)//设置字体颜色
            .init()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each tap builds a new dialog, so its listener is tied only to the upload that this tap
        // starts.
        identifyCar.setOnClickListener {
            val dialog: UploadImageDialog = UploadImageDialog.newInstance()
            //调用相机
            dialog.setTakePhotoListener(object : UploadImageDialog.getUriListener {
                override fun getUri(uri: Uri) {
                    // Turns the Uri of the chosen image into a File, because the upload call sends
                    // a File object as the form value.
                    identifyCarRequest(UriUtils.uri2File(uri))
                }
            })
            dialog.show(childFragmentManager, UploadImageDialog.javaClass.simpleName)
        }
        carDamage.setOnClickListener {
            val dialog: UploadImageDialog = UploadImageDialog.newInstance()
            //调用相机
            dialog.setTakePhotoListener(object : UploadImageDialog.getUriListener {
                override fun getUri(uri: Uri) {
                    carDamageRequest(UriUtils.uri2File(uri))
                }
            })
            dialog.show(childFragmentManager, UploadImageDialog.javaClass.simpleName)
        }
        // asGif makes Glide decode the drawable as an animation. SOURCE caches the original data
        // on disk rather than the resized result.
        Glide.with(context).load(R.drawable.scan_face)
            .asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .into(animationView)
    }

    /**
     * 车辆识别
     */
    fun identifyCarRequest(file: File) {
        val mapParams: HashMap<String, Any> = HashMap()
        mapParams["file"] = file
        XUtils.upLoadFile("https://api.carapp.example/car/ai/distinguish/carModel", mapParams, object : RequestCallBack<CarModelInfo>() {
            override fun onSuccess(carModelInfo: CarModelInfo) {
                super.onSuccess(carModelInfo)
                // The keys "bundle" and "car_model_info" must match the ones IdentifyCarActivity
                // reads with getBundleExtra and getParcelable. Renaming either one on only one
                // side makes the result unreachable.
                var bundle= Bundle()
                bundle.putParcelable("car_model_info",carModelInfo)
                startActivity(Intent(activity,IdentifyCarActivity::class.java).putExtra("bundle",bundle))
            }
        })
    }

    /**
     * 车辆损失
     */
    fun carDamageRequest(file: File) {
        val mapParams: HashMap<String, Any> = HashMap()
        mapParams["file"] = file
        // Uses the same multipart upload as identifyCarRequest, but sends it to the damage
        // endpoint and parses the reply as CaeDamageInfo.
        XUtils.upLoadFile("https://api.carapp.example/car/ai/distinguish/carDamage", mapParams, object : RequestCallBack<CaeDamageInfo>() {
            override fun onSuccess(carDamageInfo: CaeDamageInfo) {
                super.onSuccess(carDamageInfo)

            }
        })
    }
}
