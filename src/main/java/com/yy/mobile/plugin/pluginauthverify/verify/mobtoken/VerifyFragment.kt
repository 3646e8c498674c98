/*
 * Gives every verification screen shared state and navigation: the login callback, the list of
 * available verifications, popping, aborting and switching to another verification. Screens slide
 * in from the right and out to the left over 300 ms, and back presses are always consumed.
 */
package com.yy.mobile.plugin.pluginauthverify.verify.mobtoken

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.teldafen.mobile.magnet.core.verify.FinishVerifyCallback
import com.teldafen.mobile.magnet.core.verify.NextVerify
import com.yy.mobile.plugin.pluginauthverify.R
import com.yy.mobile.plugin.pluginauthverify.verify.NextVerifyFactory
import com.yy.mobile.ui.BaseFragmentKt
import com.yy.mobile.util.ImeUtil

/**
 * <p> 所有验证页面的基类 </p>
 */
abstract class VerifyFragment : BaseFragmentKt() {
    lateinit var callback: FinishVerifyCallback
    lateinit var allVerify: List<NextVerify>

    protected open fun popAll() {
        val fm = fragmentManager ?: return
        // Pops one entry at a time until no VerifyFragment remains, and stops early when
        // popBackStackImmediate returns false because the stack is empty.
        while (true) {
            val hasVerify = fm.fragments.any { it is VerifyFragment }
            if (!hasVerify) return
            if (!fm.popBackStackImmediate()) return
        }
    }

    protected open fun abortLoginAndPop() {
        ImeUtil.hideIME(activity)
        fragmentManager?.let { fm ->
            val verifyFragmentCount = fm.fragments.count {
                it is VerifyFragment
            }
            // The abort is reported only when at most one verification screen is present, and
            // deeper screens just pop back to the previous one.
            if (verifyFragmentCount <= 1) {
                callback.abortLogin("用户取消")
            }
            fragmentManager?.popBackStack()
        }
    }

    protected open fun toOtherVerify(verify: NextVerify) {
        val ctx = activity ?: return
        // When the factory returns null for this strategy, nothing happens.
        NextVerifyFactory.create(allVerify, verify.strategy)?.run {
            this.run(ctx, verify, callback)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //输入法弹出时不调整布局
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation {
        val anim = if (enter) {
            AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_right)
        } else {
            AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_left)
        }
        anim.duration = 300
        return anim
    }

    override fun onBackPressed(): Boolean {
        // Back is handled here unless the base class has already consumed it, and returning true
        // always blocks the activity's default back handling.
        if (!super.onBackPressed()) {
            this.abortLoginAndPop()
        }
        return true
    }
}
