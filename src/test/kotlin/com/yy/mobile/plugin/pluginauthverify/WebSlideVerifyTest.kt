/*
 * Checks the slide dialog end to end. It covers the loaded URL, JavaScript being on, a result
 * delivered through the bridge, and an abort when the dialog is cancelled.
 */
package com.yy.mobile.plugin.pluginauthverify

import android.webkit.WebView
import com.teldafen.mobile.magnet.core.verify.NextVerify
import com.teldafen.mobile.magnet.core.verify.VerifyStrategy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The slide page in a web view. */
@RunWith(RobolectricTestRunner::class)
class WebSlideVerifyTest {
    private val callback = HostCallback()
    private val url = "https://slide.test/verify?session=1"

    @Test
    fun thePageResultIsSentAndClosingAborts() {
        handle(startPlugin(), callback, NextVerify(VerifyStrategy.SLIDE, url))
        val dialog = ShadowDialog.getLatestDialog()
        val webView = views(dialog.window!!.decorView).filterIsInstance<WebView>().single()
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        assertEquals(true, webView.settings.javaScriptEnabled)

        val bridge = shadowOf(webView).getJavascriptInterface("slideVerify")
        // The bridge's class is anonymous, so onResult is found by reflection and made accessible
        // before it is invoked as the page would.
        bridge.javaClass.getMethod("onResult", String::class.java).apply { isAccessible = true }.invoke(bridge, "ticket-9")
        // onResult only posts its work to the web view, so the looper must run before the call
        // shows.
        idle()
        assertEquals(listOf("continueLogin(SLIDE, ticket-9)"), callback.calls)
        assertFalse(dialog.isShowing)

        // A new activity and dialog are used for the cancel case. Cancel dismisses the dialog,
        // which fires the abort listener.
        handle(startPlugin(), callback, NextVerify(VerifyStrategy.SLIDE, url))
        ShadowDialog.getLatestDialog().cancel()
        idle()
        assertEquals("abortLogin(用户取消)", callback.calls.last())
    }
}
