/*
 * Drives the SMS down page, which asks the login core to send a code and then takes it. It also
 * drives the SMS up page, which has the user send a given text and then asks the login core
 * whether it arrived. Answers come from HostCallback's swappable observables. Delayed answers and
 * the countdown arrive from other threads, so await idles the main looper until the expected state
 * appears.
 */
package com.yy.mobile.plugin.pluginauthverify

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.teldafen.mobile.magnet.core.repo.LoginVerifyFailed
import com.teldafen.mobile.magnet.core.verify.NextVerify
import com.teldafen.mobile.magnet.core.verify.VerifyStrategy
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The SMS down and SMS up pages. */
@RunWith(RobolectricTestRunner::class)
class SmsVerifyTest {
    private val callback = HostCallback()
    private val activity = startPlugin()
    private val smsUp = NextVerify(VerifyStrategy.SMS_UP, """{"gateway":"10690000","code":"YZ123"}""")

    private fun <T : View> find(id: Int) = activity.findViewById<T>(id)
    private fun click(id: Int) = find<View>(id).performClick().also { idle() }

    private fun text(id: Int) = find<TextView>(id).text.toString()

    /** Until what the Timer thread or a late answer posts has reached the main looper. */
    private fun await(done: () -> Boolean) {
        // Polls every 20 ms for up to five seconds. On timeout it just returns, and the next
        // assertion reports the failure.
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
    }

    /** A failed request that answers after the countdown's first tick, as a server would. */
    private fun failsLater(code: Int, message: String) =
        Observable.error<Boolean>(LoginVerifyFailed(code, message)).delay(300, TimeUnit.MILLISECONDS, true)

    @Test
    fun smsDownRequestsACodeCountsDownAndSendsIt() {
        handle(activity, callback, NextVerify(VerifyStrategy.SMSCODE, "138****0000"))
        assertEquals("为保证正常登录，请使用密保手机138****0000获取验证码", find<TextView>(R.id.sms_auth_token_hint).text)
        click(R.id.sms_verification_req_token_btn)
        // The request button turns off as soon as a request starts.
        assertFalse(find<View>(R.id.sms_verification_req_token_btn).isClickable)
        await { text(R.id.sms_verification_req_token_btn) == "重新发送60" }
        assertEquals("重新发送60", text(R.id.sms_verification_req_token_btn))

        find<EditText>(R.id.sms_auth_token_edit_text).setText("12345")
        // Confirm turns on only at six characters; five leave it off. Sending then removes the
        // page.
        assertFalse(find<View>(R.id.sms_auth_token_confirm_btn).isClickable)
        find<EditText>(R.id.sms_auth_token_edit_text).setText("123456")
        assertTrue(find<View>(R.id.sms_auth_token_confirm_btn).isClickable)
        click(R.id.sms_auth_token_confirm_btn)
        assertEquals(listOf("requestSmsCode", "continueLogin(SMSCODE, 123456)"), callback.calls)
        assertEquals(emptyList<Any>(), activity.supportFragmentManager.fragments)
    }

    @Test
    fun smsDownNeedsARequestFirstAndAFailedRequestResets() {
        handle(activity, callback, NextVerify(VerifyStrategy.SMSCODE, "138****0000"))
        find<EditText>(R.id.sms_auth_token_edit_text).setText("123456")
        click(R.id.sms_auth_token_confirm_btn)
        // Confirm before any request only toasts, and nothing reaches the login core.
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), callback.calls)

        callback.smsCodeAnswer = failsLater(1000061, "今日验证码次数已用完")
        click(R.id.sms_verification_req_token_btn)
        await { ShadowToast.getTextOfLatestToast() != "请先获取验证码" }
        // Error 1000061 gives the server message plus a pointer to the not-received link. The
        // request button returns to its first label and becomes clickable again.
        assertEquals("今日验证码次数已用完,或者点击\"收不到验证码？\"", ShadowToast.getTextOfLatestToast())
        assertEquals("获取验证码", text(R.id.sms_verification_req_token_btn))
        assertTrue(find<View>(R.id.sms_verification_req_token_btn).isClickable)
        callback.smsCodeAnswer = failsLater(1000002, "系统繁忙")
        click(R.id.sms_verification_req_token_btn)
        // Other codes, such as 1000002, give the message followed by the code.
        await { ShadowToast.getTextOfLatestToast() == "系统繁忙 1000002" }
        assertEquals("系统繁忙 1000002", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun smsUpShowsTheTextToSendOpensTheSmsAppAndReportsItSent() {
        handle(activity, callback, smsUp)
        // Both values come from the gateway and code fields of the SMS_UP promptContent JSON.
        assertEquals("10690000", find<TextView>(R.id.sms_send_to_text).text)
        assertEquals("YZ123", find<TextView>(R.id.sms_send_content_text).text)
        click(R.id.sms_send_token_btn)
        // Sending opens the SMS app through an ACTION_SENDTO intent addressed to the gateway, with
        // the code as the body.
        val sms = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sms.action)
        assertEquals("smsto:10690000", sms.dataString)
        assertEquals("YZ123", sms.getStringExtra("sms_body"))

        click(R.id.sms_send_token_confirm)
        assertEquals(listOf("smsCodeLogin"), callback.calls)
        // Even after a true answer, confirm stays off and no continueLogin is recorded.
        assertFalse(find<View>(R.id.sms_send_token_confirm).isClickable)
    }

    @Test
    fun smsUpNotArrivedOrFailedToastsAndReenables() {
        handle(activity, callback, smsUp)
        // A false answer and a failed one give different toasts, and both turn confirm back on for
        // a retry.
        callback.smsLoginAnswer = Observable.just(false)
        click(R.id.sms_send_token_confirm)
        assertEquals("您的短信还没到达，请稍候重试", ShadowToast.getTextOfLatestToast())
        assertTrue(find<View>(R.id.sms_send_token_confirm).isClickable)
        callback.smsLoginAnswer = Observable.error(LoginVerifyFailed(1, "timeout"))
        click(R.id.sms_send_token_confirm)
        assertEquals("请稍候重试", ShadowToast.getTextOfLatestToast())
        assertTrue(find<View>(R.id.sms_send_token_confirm).isClickable)
    }

    @Test
    fun leavingThePagesDropsTheirPendingRequests() {
        // Subjects that never emit keep both requests pending while the pages are left.
        val smsCode = PublishSubject.create<Boolean>()
        val smsLogin = PublishSubject.create<Boolean>()
        callback.smsCodeAnswer = smsCode
        callback.smsLoginAnswer = smsLogin
        handle(activity, callback, NextVerify(VerifyStrategy.SMSCODE, "138****0000"), smsUp)
        click(R.id.sms_verification_req_token_btn)
        click(R.id.sms_auth_token_not_receive_hint_text)
        find<View>(R.id.sms_send_token_confirm).performClick()
        // The SMS down request is still subscribed while the SMS up page covers it, so a page
        // drops its request when it is removed, not when it is covered.
        assertTrue(smsCode.hasObservers() && smsLogin.hasObservers())
        Thread.sleep(200) // lets the first "查询中" tick be posted; the page then goes before it runs
        activity.onBackPressed()
        // Completes the pop before the second back press, which then reaches the SMS down page.
        activity.supportFragmentManager.executePendingTransactions()
        idle()
        activity.onBackPressed()
        idle()
        assertEquals(listOf("requestSmsCode", "smsCodeLogin", "abortLogin(用户取消)"), callback.calls)
        // Leaving both pages disposed both subscriptions, and the only abort came from the last
        // back press.
        assertFalse(smsCode.hasObservers() || smsLogin.hasObservers())
    }
}
