/*
 * Shows a two-button sheet. The photo button creates an empty file in the cache folder and
 * launches the camera app to write into it. On an OK result, the file's Uri goes to the listener
 * set by setTakePhotoListener, and the dialog dismisses itself once any result comes back.
 */
package com.alretec.car.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alretec.car.R
import com.blankj.utilcode.util.UriUtils
import java.io.File

/**
 * Takes a photo with the system camera and hands the photo's Uri to the listener.
 */
class UploadImageDialog : DialogFragment() {

    companion object {
        private const val REQUEST_TAKE_PHOTO = 1

        fun newInstance(): UploadImageDialog {
            return UploadImageDialog()
        }
    }

    interface getUriListener {
        fun getUri(uri: Uri)
    }

    private var mListener: getUriListener? = null
    /**
     * Kept from launch to result because the camera writes to this Uri; onActivityResult reads it
     * from here, not from the result intent.
     */
    private var mPhotoUri: Uri? = null

    fun setTakePhotoListener(listener: getUriListener) {
        mListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_upload_image, container, false)
        view.findViewById<View>(R.id.take_photo).setOnClickListener { takePhoto() }
        view.findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }
        return view
    }

    private fun takePhoto() {
        // The time stamp gives each photo its own file.
        val photo = File(requireContext().cacheDir, "photo_" + System.currentTimeMillis() + ".jpg")
        photo.createNewFile()
        mPhotoUri = UriUtils.file2Uri(photo)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_TAKE_PHOTO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = mPhotoUri
        // A cancelled or unrelated result skips the listener.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK && uri != null) {
            mListener?.getUri(uri)
        }
        dismiss()
    }
}
