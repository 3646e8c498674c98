/*
 * Shared test support for the plug-in. startPlugin loads the entry point and opens a HostActivity,
 * which sets VerifyHandlerFactory.create, so it must run before handle. handle passes steps to
 * that handler and drains the main looper. HostCallback records every call the plug-in makes to
 * the login core, and screenTexts lists what is visible so output and assertions can read the
 * screen.
 */
package com.yy.mobile.plugin.pluginauthverify

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.teldafen.mobile.magnet.core.verify.FinishVerifyCallback
import com.teldafen.mobile.magnet.core.verify.NextVerify
import com.teldafen.mobile.magnet.core.verify.VerifyHandlerFactory
import com.teldafen.mobile.magnet.core.verify.VerifyStrategy
import com.yy.android.small.pluginbase.IPluginEntryPoint
import com.yy.android.small.pluginbase.IPluginManager
import com.yy.mobile.entrypoint.annotation.LibEntryPointIndexer
import com.yy.mobile.ui.BaseFragmentKt
import io.reactivex.Observable
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream

/**
 * The host's part, which is not served: loads the plug-in, opens an activity and asks for the
 * steps in -Dverify ('SMSCODE=138****0000;MOBTOKEN='), then prints each callback call and the
 * screen. Started by the README with -Dtest=ExampleHost; the tests share its pieces.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleHost {
    @Test
    fun run() {
        val activity = startPlugin()
        // Blank pieces, such as the one after a trailing ';', are dropped. An unset property gives
        // no steps, which the handler answers with an abort.
        val steps = System.getProperty("verify", "").split(';').filter { it.isNotBlank() }.map {
            // Appending an empty string pads a piece without '=', so it still destructures into
            // two: 'MOBTOKEN' and 'MOBTOKEN=' both give the prompt ''. An empty prompt then
            // becomes null, and an unknown name makes valueOf throw IllegalArgumentException.
            val (strategy, prompt) = (it.split('=', limit = 2) + "").take(2)
            NextVerify(VerifyStrategy.valueOf(strategy.trim()), prompt.ifEmpty { null })
        }
        println("steps: $steps")
        handle(activity, HostCallback(), *steps.toTypedArray())
        println("screen: ${screenTexts(activity)}")
    }
}

/** The host's activity: back presses go to the top page first. */
class HostActivity : FragmentActivity() {
    @Deprecated("platform back handling")
    override fun onBackPressed() {
        // The last BaseFragmentKt in the manager is taken as the top page. When there is none, or
        // it returns false, the platform default handles the press.
        val top = supportFragmentManager.fragments.lastOrNull { it is BaseFragmentKt } as BaseFragmentKt?
        if (top?.onBackPressed() != true) super.onBackPressed()
    }
}

/** The login core as a plain sign-in stand-in: prints and keeps each call. */
class HostCallback : FinishVerifyCallback {
    val calls = mutableListOf<String>()
    /**
     * Tests may swap these answers before triggering a request; each call returns whatever is set
     * at that moment.
     */
    var smsCodeAnswer: Observable<Boolean> = Observable.just(true)
    var smsLoginAnswer: Observable<Boolean> = Observable.just(true)

    /**
     * Logs the call and returns the given answer, so each override below stays a single
     * expression.
     */
    private fun <T> record(call: String, answer: T): T {
        calls += call
        println("callback: $call")
        return answer
    }

    override fun continueLogin(strategy: VerifyStrategy, token: String) = record("continueLogin($strategy, $token)", Unit)
    override fun abortLogin(reason: String) = record("abortLogin($reason)", Unit)
    override fun requestSmsCode() = record("requestSmsCode", smsCodeAnswer)
    override fun smsCodeLogin() = record("smsCodeLogin", smsLoginAnswer)
    override fun requestPicCode() = record("requestPicCode", Observable.just(picture(120, 40)))
}

/** Finds the entry point as the host does, through the indexer class, and opens an activity. */
fun startPlugin(): HostActivity {
    // The '$' characters are escaped so the string holds the literal indexer class name. That
    // class's runtime LibEntryPointIndexer annotation names the entry point's class, which must be
    // an enum with exactly one constant. initialize is called on that constant with an empty
    // manager.
    val indexer = Class.forName("com.teldafen.mobile.entrypoint.compiler." +
            "com\$yy\$mobile\$plugin\$pluginauthverify\$PluginEntryPoint\$\$Indexer")
        .getAnnotation(LibEntryPointIndexer::class.java)
    (Class.forName(indexer.className).enumConstants!!.single() as IPluginEntryPoint)
        .initialize(object : IPluginManager {})
    return Robolectric.buildActivity(HostActivity::class.java).setup().get()
}

fun handle(activity: FragmentActivity, callback: FinishVerifyCallback, vararg steps: NextVerify) {
    // create stays null until startPlugin has run, and then !! throws a NullPointerException. idle
    // runs the posted work, so pages and dialogs exist before the caller asserts.
    VerifyHandlerFactory.create!!(activity).handle(steps.toList(), callback)
    idle()
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** A picture in the PICCODE step's form: Base64 of PNG bytes. */
fun picture(width: Int, height: Int): String {
    val png = ByteArrayOutputStream()
    // A blank ARGB_8888 bitmap is used. PNG is lossless, so the quality of 100 has no effect, and
    // NO_WRAP keeps the Base64 on one line.
    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png)
    return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)
}

/**
 * Walks depth first, listing each view before its children and the children in index order.
 */
fun views(view: View): Sequence<View> = sequenceOf(view) +
        ((view as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { views(group.getChildAt(it)) } }
            ?: emptySequence())

/** What the open dialog, else the top page, shows. */
fun screenTexts(activity: Activity): List<String> {
    val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    val root = dialog?.window?.decorView ?: activity.findViewById<ViewGroup>(android.R.id.content).let {
        // The last child of the content view is the top page. When there is none, getChildAt
        // returns null and the content view itself is used.
        it.getChildAt(it.childCount - 1) ?: it
    }
    // A view is kept only if it and every ancestor up to the root are VISIBLE.
    return views(root).filter { v -> generateSequence(v) { it.parent as? View }.all { it.visibility == View.VISIBLE } }
        .mapNotNull {
            // A WebView is a ViewGroup rather than a TextView, so it gets its own case. EditText
            // and Button are TextViews and give their text; empty text is dropped.
            when (it) {
                is WebView -> "web page ${it.url}"
                is TextView -> it.text.toString().ifEmpty { null }
                is ImageView -> it.drawable?.let { d -> "picture ${d.intrinsicWidth}x${d.intrinsicHeight}" }
                else -> null
            }
        }.toList()
}
