/*
 * Checks the plug-in's start and the handler's first dispatch. initialize sets
 * VerifyHandlerFactory.create, and the shown step is chosen by priority rather than by list order.
 * An empty list aborts, and a finishing activity gets no page at all.
 */
package com.yy.mobile.plugin.pluginauthverify

import com.teldafen.mobile.magnet.core.verify.NextVerify
import com.teldafen.mobile.magnet.core.verify.VerifyHandlerFactory
import com.teldafen.mobile.magnet.core.verify.VerifyStrategy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The start hands the handler on; dispatch picks the first step by priority. */
@RunWith(RobolectricTestRunner::class)
class PluginStartTest {
    private val callback = HostCallback()

    @Test
    fun initializeGivesTheLoginCoreAHandlerFactory() {
        // The factory is a global shared by all tests, so it is cleared first to prove that this
        // start sets it.
        VerifyHandlerFactory.create = null
        val activity = startPlugin()
        assertNotNull(VerifyHandlerFactory.create!!(activity))
    }

    @Test
    fun theStepWithTheLowestPriorityNumberIsShown() {
        val activity = startPlugin()
        handle(activity, callback, NextVerify(VerifyStrategy.HWTOKEN, null),
                NextVerify(VerifyStrategy.SMSCODE, "138****0000"), NextVerify(VerifyStrategy.MOBTOKEN, null))
        assertEquals(listOf("SMSDownVerificationFragment"), activity.supportFragmentManager.fragments.map { it.tag })
        // HWTOKEN came first in the list, but its dialog is not opened.
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(emptyList<String>(), callback.calls)
    }

    @Test
    fun anEmptyListAbortsAndAFinishingActivityShowsNothing() {
        val activity = startPlugin()
        handle(activity, callback)
        assertEquals(listOf("abortLogin(需要二次验证！)"), callback.calls)

        activity.finish()
        handle(activity, callback, NextVerify(VerifyStrategy.HWTOKEN, null))
        assertNull(ShadowDialog.getLatestDialog())
        // There is still only the first abort: a finishing activity gets neither a dialog nor a
        // callback.
        assertEquals(1, callback.calls.size)
    }
}
