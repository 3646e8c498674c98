/*
 * Runs the slide step by opening the step's promptContent as a page in a WebView inside a plain
 * Dialog. A JavaScript bridge named slideVerify lets the page call onResult, which reports its
 * result as this step's token. The dialog's dismiss listener aborts the login, so any close other
 * than a result, such as back or cancel, ends the login.
 */
package com.yy.mobile.plugin.pluginauthverify.verify.slide

import android.annotation.SuppressLint
import android.app.Dialog
import android.support.v4.app.FragmentActivity
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.teldafen.mobile.magnet.core.verify.FinishVerifyCallback
import com.teldafen.mobile.magnet.core.verify.NextVerify
import com.yy.mobile.plugin.pluginauthverify.verify.VerifyExecutor
import com.yy.mobile.util.log.MLog

class WebSlideVerify : VerifyExecutor {

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun run(context: FragmentActivity, verify: NextVerify, callback: FinishVerifyCallback) {
        MLog.info(TAG, "onSlide verify $verify")
        // The slide page at promptContent reports its result through window.slideVerify.onResult;
        // closing the dialog without a result aborts the login.
        val dialog = Dialog(context)
        val webView = WebView(context)
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(object {
            @JavascriptInterface
            fun onResult(result: String) {
                // Called on the bridge thread; the dialog is closed on the main thread.
                webView.post {
                    // The abort listener is removed first, so that dismissing here after a result
                    // does not also abort the login.
                    dialog.setOnDismissListener(null)
                    dialog.dismiss()
                    callback.continueLogin(verify.strategy, result)
                }
            }
        }, JS_NAME)
        dialog.setContentView(webView)
        dialog.setOnDismissListener {
            MLog.info(TAG, "cancel onSlide")
            callback.abortLogin("用户取消")
        }
        webView.loadUrl(verify.promptContent ?: "")
        dialog.show()
    }

    companion object {

        private const val TAG = "WebSlideVerify"
        private const val JS_NAME = "slideVerify"
    }
}
