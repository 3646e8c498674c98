// Stand-in for the host's UI library: the base of its pages, a support Fragment.
package com.yy.mobile.ui

import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.view.View
import android.widget.Toast
import com.yy.mobile.util.NetworkUtils

open class BaseFragmentKt : Fragment() {
    val handler = Handler(Looper.getMainLooper())

    /** The host's activity hands back presses to the top page; true when the page used it. */
    open fun onBackPressed(): Boolean = false

    /** False, with a toast, when no network is connected. */
    fun checkNetToast(): Boolean {
        if (NetworkUtils.isNetworkStrictlyAvailable(requireContext())) return true
        toast("网络不给力，请检查网络设置")
        return false
    }

    fun toast(text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    /** Support library 28 lacks it. */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")
}
