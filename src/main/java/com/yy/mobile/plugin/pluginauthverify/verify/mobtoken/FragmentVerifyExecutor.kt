/*
 * Shows a verification screen as a fragment over the activity's content view, or returns to one
 * already on the back stack. Subclasses supply the fragment and its tag, and run uses that one
 * string both as the fragment tag and as the back-stack entry name.
 */
package com.yy.mobile.plugin.pluginauthverify.verify.mobtoken

import android.support.v4.app.FragmentActivity
import android.view.Window
import com.teldafen.mobile.magnet.core.verify.FinishVerifyCallback
import com.teldafen.mobile.magnet.core.verify.NextVerify
import com.yy.mobile.plugin.pluginauthverify.verify.VerifyExecutor

abstract class FragmentVerifyExecutor :
    VerifyExecutor {
    protected abstract fun newFragment(
        context: FragmentActivity,
        verify: NextVerify,
        callback: FinishVerifyCallback
    ): VerifyFragment

    protected abstract fun getFragmentTag(): String

    final override fun run(context: FragmentActivity, verify: NextVerify, callback: FinishVerifyCallback) {
        // Popping to the existing entry with flag 0 removes only the screens above it, so no
        // second copy is added.
        if (context.supportFragmentManager.findFragmentByTag(getFragmentTag()) != null) {
            context.supportFragmentManager.popBackStack(getFragmentTag(), 0)
        } else {
            context.supportFragmentManager.beginTransaction()
                .add(
                    Window.ID_ANDROID_CONTENT,
                    newFragment(context, verify, callback),
                    getFragmentTag()
                )
                .addToBackStack(getFragmentTag())
                .commitAllowingStateLoss()
        }
    }
}
