/*
 * Checks that the links on the verify pages move between steps inside one activity without
 * reporting to the login core. It also checks that back steps down the page stack and aborts once
 * on the last page. JUnit makes a new instance per test method, so each test gets a fresh activity
 * and HostCallback.
 */
package com.yy.mobile.plugin.pluginauthverify

import android.view.View
import android.view.ViewGroup
import com.teldafen.mobile.magnet.core.verify.NextVerify
import com.teldafen.mobile.magnet.core.verify.VerifyStrategy
import com.yy.mobile.ui.widget.SimpleTitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Moving between the verify pages through their links and back. */
@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    private val callback = HostCallback()
    private val activity = startPlugin()
    /**
     * There are four steps so that every link has a target. With SMSCODE among them, the SMS down
     * page is the one opened first.
     */
    private val steps = arrayOf(NextVerify(VerifyStrategy.SMSCODE, "138****0000"),
            NextVerify(VerifyStrategy.SMS_UP, """{"gateway":"10690000","code":"YZ123"}"""),
            NextVerify(VerifyStrategy.MOBTOKEN, null), NextVerify(VerifyStrategy.HWTOKEN, null))

    private fun tags() = activity.supportFragmentManager.fragments.map { it.tag }
    private fun click(id: Int) = activity.findViewById<View>(id).performClick().also { idle() }
    /**
     * Clicks the title bar's first child, which these tests use as its back arrow.
     */
    private fun backArrow(titleBar: Int) =
        (activity.findViewById<SimpleTitleBar>(titleBar) as ViewGroup).getChildAt(0).performClick().also { idle() }

    @Test
    fun linksOpenOtherStepsAndAnOpenPageIsBroughtBack() {
        handle(activity, callback, *steps)
        val smsDown = activity.supportFragmentManager.fragments.single()
        click(R.id.sms_auth_token_go_to_security_center)
        assertEquals(listOf("SMSDownVerificationFragment", "MobilePhoneTokenAuthFragment"), tags())
        click(R.id.mobile_phone_auth_go_to_sms)
        // The link back to SMS removes the token page and brings back the same SMS down instance
        // rather than creating a new one.
        assertSame(smsDown, activity.supportFragmentManager.fragments.single())

        click(R.id.sms_auth_token_not_receive_hint_text)
        assertEquals("SMSUpVerificationFragment", tags().last())
        click(R.id.sms_send_token_go_to_hw_token)
        // The hardware token link opens its dialog over the pages, still without any callback.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(emptyList<String>(), callback.calls)
    }

    @Test
    fun backOnADeeperPageGoesBackAndOnTheLastPageAborts() {
        handle(activity, callback, *steps)
        click(R.id.sms_auth_token_go_to_security_center)
        backArrow(R.id.mobile_phone_auth_token_title_bar)
        assertEquals(listOf("SMSDownVerificationFragment"), tags())
        assertEquals(emptyList<String>(), callback.calls)

        click(R.id.sms_auth_token_not_receive_hint_text)
        // The first back press pops the SMS up page. The second removes the last page and aborts
        // exactly once.
        @Suppress("DEPRECATION") activity.onBackPressed()
        idle()
        assertEquals(listOf("SMSDownVerificationFragment"), tags())
        @Suppress("DEPRECATION") activity.onBackPressed()
        idle()
        assertEquals(emptyList<String>(), tags())
        assertEquals(listOf("abortLogin(用户取消)"), callback.calls)
    }
}
