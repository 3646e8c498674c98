/*
 * Drives the mobile token page and the hardware token dialog. It checks when each confirm is
 * allowed, which token it sends, and how the hardware dialog is cancelled.
 */
package com.yy.mobile.plugin.pluginauthverify

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import com.teldafen.mobile.magnet.core.verify.NextVerify
import com.teldafen.mobile.magnet.core.verify.VerifyStrategy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The mobile token page and the hardware token dialog. */
@RunWith(RobolectricTestRunner::class)
class TokenVerifyTest {
    private val callback = HostCallback()
    private val activity = startPlugin()

    @Test
    fun mobileTokenConfirmTurnsOnWithTextAndSendsTheToken() {
        handle(activity, callback, NextVerify(VerifyStrategy.MOBTOKEN, null))
        val confirm = activity.findViewById<View>(R.id.mobile_phone_auth_token_confirm_btn)
        // Confirm stays off until the input has text.
        assertFalse(confirm.isClickable)
        activity.findViewById<EditText>(R.id.mobile_phone_auth_token_edit_text).setText("654321")
        assertTrue(confirm.isClickable)
        confirm.performClick()
        idle()
        assertEquals(listOf("continueLogin(MOBTOKEN, 654321)"), callback.calls)
        // Sending the token removes the page.
        assertEquals(emptyList<Any>(), activity.supportFragmentManager.fragments)
    }

    @Test
    fun hardwareTokenSendsTheTrimmedTokenAndEmptyInputStays() {
        handle(activity, callback, NextVerify(VerifyStrategy.HWTOKEN, null))
        val dialog = ShadowDialog.getLatestDialog()
        val input = dialog.findViewById<EditText>(R.id.dynamic_token)
        input.setText("   ")
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        // Whitespace-only input counts as empty: it gives a toast and no callback, and the dialog
        // stays open.
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)

        input.setText(" 778899 ")
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        assertFalse(dialog.isShowing)
        // The token is sent trimmed, and the dialog closes.
        assertEquals(listOf("continueLogin(HWTOKEN, 778899)"), callback.calls)
    }

    @Test
    fun hardwareTokenEnterConfirmsOnlyATokenAndCancelAborts() {
        handle(activity, callback, NextVerify(VerifyStrategy.HWTOKEN, null))
        val dialog = ShadowDialog.getLatestDialog()
        val input = dialog.findViewById<EditText>(R.id.dynamic_token)
        // Enter in the input acts as confirm, with the same empty check.
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        input.setText("112233")
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        // A token sent by Enter closes the dialog after a single continueLogin.
        assertFalse(dialog.isShowing)

        // A second step opens a new dialog, and its cancel button aborts.
        handle(activity, callback, NextVerify(VerifyStrategy.HWTOKEN, null))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_cancel).performClick()
        assertEquals(listOf("continueLogin(HWTOKEN, 112233)", "abortLogin(用户取消)"), callback.calls)
    }
}
