/*
 * Builds the upstream-SMS check page: newFragment creates an SMSUpVerificationFragment and gives
 * it every NextVerify in allVerify plus the finish callback. The tag string matches
 * SMSUpVerificationFragment.TAG.
 */
package com.yy.mobile.plugin.pluginauthverify.verify.smsup

import android.support.v4.app.FragmentActivity
import com.teldafen.mobile.magnet.core.verify.FinishVerifyCallback
import com.teldafen.mobile.magnet.core.verify.NextVerify
import com.yy.mobile.plugin.pluginauthverify.verify.mobtoken.FragmentVerifyExecutor

class SMSUpVerify(private val allVerify: List<NextVerify>) : FragmentVerifyExecutor() {

    override fun getFragmentTag() = "SMSUpVerificationFragment"

    override fun newFragment(context: FragmentActivity, verify: NextVerify, callback: FinishVerifyCallback): SMSUpVerificationFragment {
        return SMSUpVerificationFragment().apply {
            allVerify = this@SMSUpVerify.allVerify
            this.callback = callback
        }
    }

}
