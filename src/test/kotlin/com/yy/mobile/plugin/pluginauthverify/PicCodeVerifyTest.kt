/*
 * Drives the picture-code dialog that PicCodeVerify shows. It covers confirm, picture change and
 * cancel, and what the dialog does when no network is connected.
 */
package com.yy.mobile.plugin.pluginauthverify

import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.teldafen.mobile.magnet.core.verify.NextVerify
import com.teldafen.mobile.magnet.core.verify.VerifyStrategy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The picture-code dialog. */
@RunWith(RobolectricTestRunner::class)
class PicCodeVerifyTest {
    private val callback = HostCallback()
    private val activity = startPlugin()

    private fun showDialog(): Dialog {
        // An SMSCODE step is listed as well, yet the picture dialog is what gets shown, so the
        // latest dialog is it.
        handle(activity, callback, NextVerify(VerifyStrategy.PICCODE, picture(100, 30)),
                NextVerify(VerifyStrategy.SMSCODE, "138****0000"))
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun showsThePictureAndConfirmSendsTheTypedCode() {
        val dialog = showDialog()
        assertNotNull(dialog.findViewById<ImageView>(R.id.pic_login_image).drawable)
        dialog.findViewById<EditText>(R.id.pic_login_input).setText("k7Xq")
        // No idle is needed, because onConfirm dismisses the dialog and calls continueLogin
        // synchronously within the click.
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        assertEquals(listOf("continueLogin(PICCODE, k7Xq)"), callback.calls)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun changePictureShowsTheNewOneAndCancelAborts() {
        val dialog = showDialog()
        val image = dialog.findViewById<ImageView>(R.id.pic_login_image)
        val before = image.drawable
        dialog.findViewById<EditText>(R.id.pic_login_input).setText("old")
        dialog.findViewById<View>(R.id.pic_login_change).performClick()
        // The new picture is delivered through observeOn on the main thread, so it only lands once
        // the looper runs.
        idle()
        assertNotSame(before, image.drawable)
        // Changing the picture also clears what was typed.
        assertEquals("", dialog.findViewById<EditText>(R.id.pic_login_input).text.toString())

        dialog.findViewById<View>(R.id.btn_cancel).performClick()
        assertEquals(listOf("requestPicCode", "abortLogin(用户取消)"), callback.calls)
    }

    @Test
    fun offlineConfirmAndChangeOnlyToast() {
        val dialog = showDialog()
        // A null active network makes the dialog's connectivity check fail.
        shadowOf(activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        dialog.findViewById<View>(R.id.pic_login_change).performClick()
        assertEquals(activity.getString(R.string.str_network_not_capable), ShadowToast.getTextOfLatestToast())
        // Offline, both buttons only show the not-capable toast. No callback is made, not even
        // requestPicCode, and the dialog stays open.
        assertEquals(emptyList<String>(), callback.calls)
        assertTrue(dialog.isShowing)
    }
}
