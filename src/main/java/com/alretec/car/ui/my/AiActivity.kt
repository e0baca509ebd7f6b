/*
 * Lets the user pick a photo and upload it for one of two recognitions, car model or car damage.
 * Each button opens a new UploadImageDialog. The dialog's URI listener turns the chosen URI into a
 * File and passes it to identifyCarRequest or carDamageRequest. Both calls send the file under the
 * "file" key through XUtils.upLoadFile. A car-model reply is then handed on to
 * IdentifyCarActivity.
 */
package com.alretec.car.ui.my

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.UriUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.gyf.immersionbar.ImmersionBar
import com.alretec.car.R
import com.alretec.car.dialog.UploadImageDialog
import com.alretec.car.http.RequestCallBack
import com.alretec.car.http.XUtils
import com.alretec.car.model.CaeDamageInfo
import com.alretec.car.model.CarModelInfo
import com.alretec.car.ui.release.IdentifyCarActivity
import mehdi.sakout.fancybuttons.FancyButton
import java.io.File

class AiActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_release)

        // The status bar gets the dark FF222222 color with light icons, and the content is kept
        // clear of the system bars.
        ImmersionBar.with(this)
            .fitsSystemWindows(true, R.color.COLOR_FF222222)
            .statusBarDarkFont(false)
            .init()
        findViewById<FancyButton>(R.id.identifyCar).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val dialog = UploadImageDialog.newInstance()
                // The listener is set before show(), so the URI picked in this dialog is routed to
                // the car-model upload.
                dialog.setTakePhotoListener(object : UploadImageDialog.getUriListener {
                    override fun getUri(uri: Uri) {
                        identifyCarRequest(UriUtils.uri2File(uri))
                    }
                })
                // The tag is the simple name of the dialog's companion object
                dialog.show(this@AiActivity.supportFragmentManager, UploadImageDialog.javaClass.simpleName)
            }
        })
        findViewById<FancyButton>(R.id.carDamage).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val dialog = UploadImageDialog.newInstance()
                // This is the same dialog flow as the button above, except the picked image goes
                // to the damage upload.
                dialog.setTakePhotoListener(object : UploadImageDialog.getUriListener {
                    override fun getUri(uri: Uri) {
                        carDamageRequest(UriUtils.uri2File(uri))
                    }
                })
                dialog.show(this@AiActivity.supportFragmentManager, UploadImageDialog.javaClass.simpleName)
            }
        })

        // The scan animation is loaded as a GIF, and DiskCacheStrategy.SOURCE caches the original
        // GIF data rather than decoded frames.
        Glide.with(this@AiActivity).load(R.drawable.scan_face).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(findViewById<ImageView>(R.id.animationView))
    }

    /**
     * Uploads the image as a multipart entry keyed "file" and parses the reply as CarModelInfo.
     */
    fun identifyCarRequest(file : File){
        val map = mutableMapOf<String,Any>()
        map["file"] = file

        XUtils.upLoadFile("https://api.carapp.example/car/ai/distinguish/carModel", map, object : RequestCallBack<CarModelInfo>(){
            override fun onSuccess(carModelInfo: CarModelInfo?) {
                super.onSuccess(carModelInfo)
                var bundle = Bundle()
                // The result, which may be null, is nested twice: as parcelable "car_model_info"
                // inside a Bundle, which is then put as extra "bundle". A receiver must read the
                // "bundle" extra first and then the parcelable inside it.
                bundle.putParcelable("car_model_info",carModelInfo)
                startActivity(Intent(baseContext, IdentifyCarActivity::class.java).apply { putExtra("bundle",bundle) })
            }

        })

    }

    /**
     * Uses the same "file" upload shape as identifyCarRequest, but sends it to the damage endpoint
     * and parses the reply as CaeDamageInfo.
     */
    fun carDamageRequest(file : File){
        val map = mutableMapOf<String, Any>()
        map["file"] = file
        XUtils.upLoadFile("https://api.carapp.example/car/ai/distinguish/carDamage", map, object : RequestCallBack<CaeDamageInfo>(){
            override fun onSuccess(carDamageInfo: CaeDamageInfo?) {
                super.onSuccess(carDamageInfo)
            }
        })
    }



}
