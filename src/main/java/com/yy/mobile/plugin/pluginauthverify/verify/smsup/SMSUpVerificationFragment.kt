/*
 * Shows the upstream-SMS login check. It reads the gateway number and message code from the SMS_UP
 * entry of allVerify and lets the user open an SMS composer with them. On "我已发送" it asks
 * callback.smsCodeLogin() whether the message arrived. While the answer is pending, a Timer ticks
 * every second and posts a three-frame dotted label to the confirm button through handler, until
 * cancelSendButtonCount stops it and restores the idle button. MOBTOKEN and HWTOKEN entries, when
 * present, add links that switch to those checks through toOtherVerify.
 */
package com.yy.mobile.plugin.pluginauthverify.verify.smsup

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.teldafen.mobile.magnet.core.verify.VerifyStrategy
import com.yy.mobile.plugin.pluginauthverify.R
import com.yy.mobile.plugin.pluginauthverify.verify.mobtoken.VerifyFragment
import com.yy.mobile.ui.utils.NavigationUtils
import com.yy.mobile.util.log.MLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.layout_sms_send_activity.*
import org.json.JSONException
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask

class SMSUpVerificationFragment : VerifyFragment() {

    companion object {
        const val TAG = "SMSUpVerificationFragment"
    }


    /**
     * Filled from the SMS_UP prompt and handed unchanged to the SMS composer; they stay null when
     * there is no such entry or its prompt is not valid JSON.
     */
    private var mSendToNum: String? = null
    private var mSendContent: String? = null

    /**
     * The Timer and its task are both kept so that cancelTimer can stop both of them.
     */
    private var mTimerTask: TimerTask? = null
    private var mTimer: Timer? = null
    private var mTimeCount = 0
    private val mDisposables = CompositeDisposable()

    /**
     * Frames are picked by ++mTimeCount % 3, so the first tick shows index 1, then 2, then 0, and
     * one full cycle takes three seconds.
     */
    private val mPointTails = arrayOf(
            "查询中.  ",
            "查询中.. ",
            "查询中..."
    )

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        MLog.info(TAG, "onCreate")
        return inflater.inflate(R.layout.layout_sms_send_activity, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sms_send_token_title_bar.setTitlte("短信验证")
        sms_send_token_title_bar.setLeftBtn(R.drawable.icon_nav_back, View.OnClickListener { abortLoginAndPop() })
        // For each strategy only the first matching entry is used, and a missing strategy leaves
        // its views as the layout sets them.
        allVerify.firstOrNull {
            it.strategy == VerifyStrategy.SMS_UP
        }?.let { verify ->
            // 初始化短信发送的号码以及发送内容
            mSendContent = parseSMSUpSendContent(verify.promptContent ?: "")
            sms_send_content_text.text = mSendContent
            // Each parse builds its own JSONObject from the same prompt, so a malformed prompt
            // logs the error twice and leaves both fields null.
            mSendToNum = parseSMSUpSendToNum(verify.promptContent ?: "")
            sms_send_to_text.text = mSendToNum
        }
        allVerify.firstOrNull {
            it.strategy == VerifyStrategy.SMSCODE
        }?.let { verify ->
            verify.promptContent?.let {
                // The SMSCODE prompt is placed between two fixed phrases; without that entry or
                // its prompt, the layout's own hint stays.
                sms_send_token_hint_text.text = "为保证正常登录，请使用密保手机" + verify.promptContent + "发短信，然后点“我已发送”按钮"
            }
        }

        /** 动态密码验证的导流区域 */
        // 使用动态密码验证
        allVerify.firstOrNull {
            // Either token entry shows the shared other-verification area plus its own link, and a
            // click hands that entry to toOtherVerify.
            it.strategy == VerifyStrategy.MOBTOKEN
        }?.let { verify ->
            sms_send_token_other_verification_area.visibility = View.VISIBLE
            // 使用动态密码验证
            sms_send_token_go_to_security_center.visibility = View.VISIBLE
            sms_send_token_go_to_security_center.setOnClickListener {
                MLog.info(TAG, "mGoToSecurityCenter clicked")
                toOtherVerify(verify)
            }
        }
        // 使用硬件令牌验证
        allVerify.firstOrNull {
            it.strategy == VerifyStrategy.HWTOKEN
        }?.let { verify ->
            sms_send_token_other_verification_area.visibility = View.VISIBLE
            // 使用硬件令牌验证
            sms_send_token_go_to_hw_token.visibility = View.VISIBLE
            sms_send_token_go_to_hw_token.setOnClickListener {
                MLog.info(TAG, "mGoToHWTokenVerification clicked")
                toOtherVerify(verify)
            }
        }


        // Passes whatever number and content were parsed, which may be null, to
        // NavigationUtils.toSendSMS.
        sms_send_token_btn.setOnClickListener {
            MLog.info(TAG, "mGoToSendSMSBtn clicked")
            NavigationUtils.toSendSMS(mSendToNum, mSendContent, activity)
        }

        sms_send_token_confirm.setOnClickListener {
            MLog.info(TAG, "mConfirmSendBtn clicked")
            // Without network, checkNetToast returns false, so no timer starts and no request is
            // sent.
            if (!checkNetToast()) {
                return@setOnClickListener
            }
            startSendButtonCount()
            // Results arrive on the main thread. False means the server has not seen the SMS yet,
            // so the button is reset for another try. A true result is not handled here and leaves
            // the button in its waiting state. The subscription is held in mDisposables so
            // onDestroyView can drop it.
            mDisposables.add(callback.smsCodeLogin()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ isSms ->
                        if (!isSms) {
                            MLog.info(TAG, "onSmsUpNotReceived called")
                            // Sms up cannot arrive to server.
                            cancelSendButtonCount()
                            toast("您的短信还没到达，请稍候重试")
                        }
                    }, { err ->
                        MLog.info(TAG, "smsCodeLogin error = $err")
                        cancelSendButtonCount()
                        toast("请稍候重试")
                    }))
        }

    }

    /**
     * @return sms send to number
     */
    private fun parseSMSUpSendToNum(promptContent: String): String? {
        // Returns the "gateway" value: optString gives an empty string when the key is absent,
        // while a JSONException leaves null.
        var smsSendTo: String? = null
        try {
            val jo = JSONObject(promptContent)
            smsSendTo = jo.optString("gateway")
        } catch (e: JSONException) {
            MLog.error("DynamicAuth", "parse STRATEGY_SMS_UP error! promptContent=%s", e, promptContent)
        }

        return smsSendTo
    }

    /**
     * @return sms send content
     */
    private fun parseSMSUpSendContent(promptContent: String): String? {
        // Same as parseSMSUpSendToNum but for the "code" key: a missing key gives an empty string
        // and unparsable JSON gives null.
        var smsContent: String? = null
        try {
            val jo = JSONObject(promptContent)
            smsContent = jo.optString("code")
        } catch (e: JSONException) {
            MLog.error("DynamicAuth", "parse STRATEGY_SMS_UP error! promptContent=%s", e, promptContent)
        }

        return smsContent
    }


    /**
     * Greys out and disables the confirm button, then schedules a task that runs at once and every
     * 1000 ms on the Timer's own thread.
     */
    internal fun startSendButtonCount() {
        sms_send_token_confirm.setTextColor(Color.parseColor("#FFBBBBBB"))
        sms_send_token_confirm.setBackgroundResource(R.drawable.btn_white_press)
        sms_send_token_confirm.isClickable = false
        mTimeCount = 0
        mTimer = Timer().also {
            mTimerTask = object : TimerTask() {
                override fun run() {
                    // The timer thread does not touch the view itself; it posts each label change
                    // through handler.
                    handler.post {
                        // mTimeCount changes only inside these posted runnables, so the increments
                        // happen in the order they were posted.
                        sms_send_token_confirm.text = mPointTails[++mTimeCount % 3]
                    }
                }
            }
            it.schedule(mTimerTask, 0, 1000)
        }
    }


    /**
     * Can be called when no timer is running, since cancelTimer checks each field for null before
     * cancelling it.
     */
    internal fun cancelSendButtonCount() {
        cancelTimer()
        sms_send_token_confirm.setTextColor(Color.BLACK)
        sms_send_token_confirm.setBackgroundResource(R.drawable.btn_white_stroke)
        sms_send_token_confirm.text = "我已发送"
        sms_send_token_confirm.isClickable = true
    }

    private fun cancelTimer() {
        mTimer?.cancel()
        mTimer = null

        mTimerTask?.cancel()
        mTimerTask = null
    }


    override fun onResume() {
        MLog.info(TAG, "onResume()")
        super.onResume()
        // Each resume, including a return from the SMS composer, stops the timer and restores the
        // idle button. A pending smsCodeLogin subscription is not touched here.
        cancelSendButtonCount()
    }


    override fun onDestroyView() {
        MLog.info(TAG, "onDestroyView()")
        // This stops the timer thread, drops the updates it already posted and a pending answer,
        // so none reaches the fragment's views once they are gone. A popped page loses its views
        // when its exit animation starts, before onDestroy.
        cancelTimer()
        handler.removeCallbacksAndMessages(null)
        // Unlike dispose, clear leaves the container usable, so a recreated view can add new
        // requests to it.
        mDisposables.clear()
        super.onDestroyView()

    }

}
