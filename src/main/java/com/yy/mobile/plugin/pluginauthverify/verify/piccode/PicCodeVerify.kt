/*
 * Runs the picture-code step of a second login verification. It decodes the step's Base64 picture
 * into a bitmap and shows it in a PicLoginDialog. Each dialog button reports through the
 * FinishVerifyCallback. Confirm closes the dialog and hands the typed text on as this step's
 * token. A request for another picture goes to requestPicCode, and the dialog is redrawn once the
 * answer reaches the main thread.
 */
package com.yy.mobile.plugin.pluginauthverify.verify.piccode

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.v4.app.FragmentActivity
import android.util.Base64
import android.widget.EditText
import com.teldafen.mobile.magnet.core.verify.FinishVerifyCallback
import com.teldafen.mobile.magnet.core.verify.NextVerify
import com.yy.mobile.plugin.pluginauthverify.verify.VerifyExecutor
import com.yy.mobile.ui.utils.dialog.DialogLinkManager
import com.yy.mobile.util.log.MLog
import io.reactivex.android.schedulers.AndroidSchedulers

class PicCodeVerify : VerifyExecutor {

    override fun run(context: FragmentActivity, verify: NextVerify, callback: FinishVerifyCallback) {
        MLog.info(TAG, "onPicCode verify $verify")
        // Confirm sends the typed code with this step's strategy; change picture asks the login
        // core for a new one; cancel aborts the login.
        lateinit var picDialog: PicLoginDialog
        // The listener below refers to the very dialog it is passed into. lateinit allows this,
        // and the listener only runs after construction, so the variable is set by then.
        picDialog = PicLoginDialog(null, null, null, false, decode(verify.promptContent),
                object : PicLoginDialog.PicLoginDialogListener {

                    override fun onConfirm(dialog: Dialog, input: EditText) {
                        picDialog.dismiss()
                        callback.continueLogin(verify.strategy, input.text.toString())
                    }

                    override fun onCancel() {
                        MLog.info(TAG, "cancel onPicCode")
                        callback.abortLogin("用户取消")
                    }

                    override fun onChangePic(dialog: Dialog) {
                        // The new picture may be delivered off the main thread, hence observeOn
                        // before the dialog is touched. A failed request is only logged, and the
                        // old picture stays.
                        callback.requestPicCode()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ picDialog.refreshPicLoginDialog(decode(it), false) },
                                        { MLog.error(TAG, "requestPicCode error", it) })
                    }
                }, null)
        DialogLinkManager(context).showDialog(picDialog)
    }

    /** The picture comes as Base64 of the image bytes. */
    private fun decode(picture: String?): Bitmap? {
        // A null picture gives a null bitmap without decoding. Base64.decode throws
        // IllegalArgumentException on malformed input, and BitmapFactory returns null for bytes
        // that are not an image. For example, picture(100, 30) decodes to a 100 by 30 bitmap.
        val bytes = Base64.decode(picture ?: return null, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    companion object {

        private const val TAG = "PicCodeVerify"
    }
}
