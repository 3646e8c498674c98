/*
 * Creates the token-entry fragment for the shared fragment executor, keyed by
 * MobilePhoneTokenAuthFragment.TAG so that a repeated run returns to the existing screen.
 */
package com.yy.mobile.plugin.pluginauthverify.verify.mobtoken

import android.support.v4.app.FragmentActivity
import com.teldafen.mobile.magnet.core.verify.FinishVerifyCallback
import com.teldafen.mobile.magnet.core.verify.NextVerify

/**
 * <p> 移动证书验证策略 </p>
 */
class MobileTokenVerify(private val allVerify: List<NextVerify>) : FragmentVerifyExecutor() {
    override fun getFragmentTag(): String {
        return MobilePhoneTokenAuthFragment.TAG
    }

    override fun newFragment(
        context: FragmentActivity,
        verify: NextVerify,
        callback: FinishVerifyCallback
    ): MobilePhoneTokenAuthFragment {
        // Both lateinit fields are set before the fragment is added, because its view setup reads
        // them.
        return MobilePhoneTokenAuthFragment().apply {
            this.callback = callback
            this.allVerify = this@MobileTokenVerify.allVerify
        }
    }
}
