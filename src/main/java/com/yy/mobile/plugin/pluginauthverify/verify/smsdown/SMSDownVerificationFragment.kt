/*
 * Runs the SMS-code step of a login check: the user asks for a code, types it, and confirms. A
 * code request calls callback.requestSmsCode and starts a 60-second countdown; each tick runs on a
 * Timer thread and posts its button update through handler, and a failed request or the final tick
 * calls resetCounter. A text watcher unlocks the confirm button at six or more characters, and
 * confirm hands the typed code to callback.continueLogin before popAll. Entries in allVerify
 * decide which links to other strategies are shown, each leading to toOtherVerify. onDestroyView
 * stops the timer, posted updates and pending requests together.
 */
package com.yy.mobile.plugin.pluginauthverify.verify.smsdown

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.teldafen.mobile.magnet.core.repo.LoginVerifyFailed
import com.teldafen.mobile.magnet.core.verify.VerifyStrategy
import com.yy.mobile.plugin.pluginauthverify.R
import com.yy.mobile.plugin.pluginauthverify.verify.mobtoken.VerifyFragment
import com.yy.mobile.ui.utils.SingleToastUtil
import com.yy.mobile.ui.widget.SimpleTitleBar
import com.yy.mobile.util.log.MLog

import java.util.Timer
import java.util.TimerTask

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.layout_sms_verification_activity.*

class SMSDownVerificationFragment : VerifyFragment() {

    private var phoneNum = ""
    // Seconds left in the countdown; set to 60 on each request and in resetCounter, then read and
    // decremented on the Timer thread.
    private var mTimeCount = 60
    // A new Timer is made by each startCount call, because a cancelled Timer cannot be scheduled
    // again.
    private var mTimer: Timer? = null
    private var mTimerTask: TimerTask? = null
    // Set once a request gets past the network check and never cleared, so confirm stays allowed
    // even after that request fails.
    private var mReqBtnClicked = false
    // Holds the code-request subscriptions so onDestroyView can drop their answers.
    private val mDisposables = CompositeDisposable()

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        MLog.info(TAG, "SMSDownVerificationFragment onCreate")
        // A null parent means the root's layout params from the XML are not applied against
        // container.
        return inflater.inflate(R.layout.layout_sms_verification_activity, null)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<SimpleTitleBar>(R.id.sms_auth_token_title_bar).setTitlte("短信验证")
        view.findViewById<SimpleTitleBar>(R.id.sms_auth_token_title_bar).setLeftBtn(R.drawable.icon_nav_back, View.OnClickListener {
            abortLoginAndPop()
        })
        // Only the first SMSCODE entry is used; without one, phoneNum stays empty and the hint
        // keeps its layout text.
        allVerify.find { it.strategy == VerifyStrategy.SMSCODE }?.let {
            phoneNum = it.promptContent ?: ""
            view.findViewById<TextView>(R.id.sms_auth_token_hint).text = "为保证正常登录，请使用密保手机$phoneNum"+"获取验证码"
            MLog.info(TAG, "sms down phoneNum = $phoneNum")
        }
        view.findViewById<Button>(R.id.sms_verification_req_token_btn).setOnClickListener {
            MLog.info(TAG, "reqSMSTokenBtn clicked")
            // When checkNetToast returns false, nothing changes: no flag, no countdown, no
            // request.
            if (!checkNetToast()) {
                return@setOnClickListener
            }
            // The button is locked and the countdown started before the request goes out; the
            // error branch below undoes both through resetCounter.
            mReqBtnClicked = true
            mTimeCount = 60
            sms_verification_req_token_btn.isClickable = false
            view.findViewById<Button>(R.id.sms_verification_req_token_btn).setBackgroundResource(R.drawable.btn_white_press)
            startCount()
            // Results are observed on the main thread because the error branch touches views.
            mDisposables.add(callback.requestSmsCode()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { exist ->
                                MLog.info(TAG, "reqSMSTokenBtn, phoneNum exist = $exist")
                            },
                            { t ->
                                var showMsg = "发送短信验证码失败："+t.message
                                // A LoginVerifyFailed replaces the default prefixed message; code
                                // 1000061 points the user to the not-received link, and any other
                                // code is appended after the message.
                                if (t is LoginVerifyFailed) {
                                    if (t.errorCode == 1000061) {
                                        showMsg = t.message+",或者点击\"收不到验证码？\""
                                    } else {
                                        showMsg = t.message+" "+t.errorCode
                                    }
                                }
                                SingleToastUtil.showToast(showMsg)
                                resetCounter()
                            }))
        }

        view.findViewById<EditText>(R.id.sms_auth_token_edit_text).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Both button states are recomputed from the full current text after every edit.
            override fun afterTextChanged(s: Editable) {
                changeButtonState()
                changeClearButtonState()
            }
        })

        // Hidden at start because the field starts empty and the watcher only runs after the first
        // edit.
        sms_auth_token_clear_btn.visibility = View.INVISIBLE
        sms_auth_token_clear_btn.setOnClickListener {
            sms_auth_token_edit_text.setText("")
        }

        // When no SMS_UP entry exists, the elvis branch builds a lambda and calls it at once,
        // hiding the link.
        allVerify.find { it.strategy == VerifyStrategy.SMS_UP }?.let { smsup ->
            sms_auth_token_not_receive_hint_text.visibility = View.VISIBLE
            sms_auth_token_not_receive_hint_text.setOnClickListener {
                MLog.info(TAG, "mGoToSendSMS clicked")
                toOtherVerify(smsup)
            }
        } ?: {
            sms_auth_token_not_receive_hint_text.visibility = View.INVISIBLE
        }()

        // The shared area appears if either MOBTOKEN or HWTOKEN is offered; when both are, both
        // links show.
        allVerify.find { it.strategy == VerifyStrategy.MOBTOKEN }?.let { mobToken ->
            sms_auth_token_other_verification_area.visibility = View.VISIBLE
            sms_auth_token_go_to_security_center.visibility = View.VISIBLE
            sms_auth_token_go_to_security_center.setOnClickListener {
                MLog.info(TAG, "GoToSecurityCenter clicked")
                toOtherVerify(mobToken)
            }
        }

        allVerify.find { it.strategy == VerifyStrategy.HWTOKEN }?.let { hwToken ->
            sms_auth_token_other_verification_area.visibility = View.VISIBLE
            sms_auth_token_go_to_hw_token.visibility = View.VISIBLE
            sms_auth_token_go_to_hw_token.setOnClickListener {
                MLog.info(TAG, "GoToHWTokenVerification clicked")
                toOtherVerify(hwToken)
            }
        }

        view.findViewById<TextView>(R.id.sms_auth_token_confirm_btn).setOnClickListener {
            MLog.info(TAG, "mConfirmBtn clicked")
            if (!checkNetToast()) {
                return@setOnClickListener
            }
            // Confirm needs at least one code request in this view's life, whatever the text
            // length.
            if (!mReqBtnClicked) {
                SingleToastUtil.showToast("请先获取验证码")
                return@setOnClickListener
            }
            callback.continueLogin(VerifyStrategy.SMSCODE, sms_auth_token_edit_text.text.toString())
            popAll()
        }
        // Must come after setOnClickListener, which makes the view clickable again;
        // changeButtonState is what unlocks it later.
        sms_auth_token_confirm_btn.isClickable = false
    }

    override fun onResume() {
        super.onResume()
        // The error hint is hidden again each time the page comes back to the front.
        sms_auth_token_error_hint_text.visibility = View.INVISIBLE
    }

    private fun changeButtonState() {
        // Six characters is the threshold: "12345" keeps confirm locked and grey, "123456" or
        // longer unlocks it.
        if (sms_auth_token_edit_text.text.toString().length >= 6) {
            view!!.findViewById<TextView>(R.id.sms_auth_token_confirm_btn).setTextColor(Color.BLACK)
            view!!.findViewById<TextView>(R.id.sms_auth_token_confirm_btn).setBackgroundResource(R.drawable.bg_preview_btn_selector)
            sms_auth_token_confirm_btn.isClickable = true
        } else {
            view!!.findViewById<TextView>(R.id.sms_auth_token_confirm_btn).setTextColor(Color.parseColor("#BBBBBB"))
            view!!.findViewById<TextView>(R.id.sms_auth_token_confirm_btn).setBackgroundResource(R.drawable.btn_white_press)
            sms_auth_token_confirm_btn.isClickable = false
        }
    }

    private fun changeClearButtonState() {
        if (sms_auth_token_edit_text.text.toString().isNotEmpty()) {
            sms_auth_token_clear_btn.visibility = View.VISIBLE
        } else {
            sms_auth_token_clear_btn.visibility = View.INVISIBLE
        }
    }

    // Ticks once per second, updating the button text until the countdown runs out
    internal fun startCount() {
        mTimer = Timer()
        mTimerTask = object : TimerTask() {
            @SuppressLint("SetTextI18n")
            override fun run() {
                if (mTimeCount > 0) {
                    // The count is taken here: the post runs after the decrement below.
                    val count = mTimeCount
                    // With a count of 60, the first tick shows 60 at once, and the tick with 1
                    // shows 1 and leaves the count at 0.
                    handler.post { view!!.findViewById<Button>(R.id.sms_verification_req_token_btn).setText("重新发送" + count) }
                } else {
                    // The 61st tick, about 60 s after the first, sees 0 and posts resetCounter
                    // instead of a number.
                    handler.post { resetCounter() }
                }
                mTimeCount--
            }
        }
        // No initial delay and a 1000 ms period, so the first number appears as soon as the
        // request is sent.
        mTimer?.schedule(mTimerTask, 0, 1000)
    }

    // Reached from the final tick and from a failed request, both on the main thread; it restores
    // the button and ends the running Timer for good.
    internal fun resetCounter() {
        mTimeCount = 60
        sms_verification_req_token_btn.isClickable = true
        view!!.findViewById<Button>(R.id.sms_verification_req_token_btn).setBackgroundResource(R.drawable.bg_preview_btn_selector)
        view!!.findViewById<Button>(R.id.sms_verification_req_token_btn).setText("获取验证码")
        mTimer?.cancel()
    }

    override fun onDestroyView() {
        MLog.info(TAG, "SMSDownVerificationFragment onDestroyView")
        // Stops further ticks, updates already posted, and answers to a pending request from
        // reaching the views once they are gone. A popped page loses its views when its exit
        // animation starts, before onDestroy.
        mTimer?.cancel()
        handler.removeCallbacksAndMessages(null)
        // clear disposes the held subscriptions but keeps the container usable if a new view is
        // created.
        mDisposables.clear()
        super.onDestroyView()
    }

    companion object {
        const val TAG = "SMSDownVerificationFragment"
    }
}
