/*
 * Builds the token-entry verification screen, where the user types a code and the confirm button
 * turns active only while the field is non-empty. Links to the SMS and hardware-token routes
 * appear only when allVerify offers those strategies, and each link passes its entry to
 * toOtherVerify. Confirming sends the typed text with the MOBTOKEN strategy to callback and then
 * closes every verification screen, while the title bar's back arrow aborts instead. callback and
 * allVerify must be set before the view is created, because onViewCreated reads both.
 */
package com.yy.mobile.plugin.pluginauthverify.verify.mobtoken

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.teldafen.mobile.magnet.core.verify.VerifyStrategy
import com.yy.mobile.plugin.pluginauthverify.R
import com.yy.mobile.ui.widget.SimpleTitleBar
import com.yy.mobile.util.log.MLog

/**
 * <p> 手机令牌验证Fragment </p>
 */
class MobilePhoneTokenAuthFragment : VerifyFragment() {
    companion object {
        const val TAG = "MobilePhoneTokenAuthFragment"
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates without a parent, so the root's layout parameters are not resolved against
        // container, and the fragment manager attaches the view itself.
        return inflater.inflate(R.layout.layout_mobile_phone_auth_activity, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SimpleTitleBar>(R.id.mobile_phone_auth_token_title_bar).setTitlte(
            "\u5B89\u5168\u9A8C\u8BC1"
        )
        requireView().findViewById<SimpleTitleBar>(R.id.mobile_phone_auth_token_title_bar)
            .setLeftBtn(R.drawable.icon_nav_back, object : View.OnClickListener {
                override fun onClick(v: View) {
                    // abortLoginAndPop reports the abort only when this is the last verification
                    // screen; otherwise it just goes back.
                    abortLoginAndPop()
                }
            })

        //设置EditText的监听器，当内容发生变化时，调整按钮的样式
        requireView().findViewById<EditText>(R.id.mobile_phone_auth_token_edit_text)
            .addTextChangedListener(object : TextWatcher {
                // Runs after every edit, so the button follows the field also when text is pasted
                // or cleared.
                override fun afterTextChanged(text: Editable) {
                    changeButtonState()
                }

                override fun beforeTextChanged(
                    c: CharSequence, start: Int,
                    count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    c: CharSequence, start: Int,
                    before: Int, count: Int
                ) {
                }
            })

        // SMSCODE takes priority over SMS_UP because both share one link: the else-if uses SMS_UP
        // only when no SMSCODE entry exists, and firstOrNull picks the first match if a strategy
        // appears twice.
        val smsVerifyInfo = allVerify.firstOrNull {
            it.strategy == VerifyStrategy.SMSCODE
        }
        val smsUpVerifyInfo = allVerify.firstOrNull {
            it.strategy == VerifyStrategy.SMS_UP
        }
        if (smsVerifyInfo != null) {
            // Both SMS branches and the hardware-token branch make this shared area visible.
            requireView().findViewById<LinearLayout>(R.id.mobile_phone_auth_other_verification_area).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.mobile_phone_auth_go_to_sms).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.mobile_phone_auth_go_to_sms)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        MLog.info(
                            TAG,
                            "mGoToSmsVerification clicked toSMSDownVerificationActivity"
                        )
                        // Opens the next screen through NextVerifyFactory, and this fragment stays
                        // on the back stack below it.
                        toOtherVerify(smsVerifyInfo)
                    }
                })
        } else if (smsUpVerifyInfo != null) {
            requireView().findViewById<LinearLayout>(R.id.mobile_phone_auth_other_verification_area).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.mobile_phone_auth_go_to_sms).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.mobile_phone_auth_go_to_sms)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        MLog.info(
                            TAG,
                            "mGoToSmsVerification clicked toSMSUpVerificationActivity"
                        )
                        toOtherVerify(smsUpVerifyInfo)
                    }
                })
        }

        // Checked independently of the SMS branches, so the SMS and hardware-token links can both
        // show.
        val hwVerifyInfo = allVerify.firstOrNull {
            it.strategy == VerifyStrategy.HWTOKEN
        }
        if (hwVerifyInfo != null) {
            requireView().findViewById<LinearLayout>(R.id.mobile_phone_auth_other_verification_area).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.mobile_phone_auth_go_to_hw_token).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.mobile_phone_auth_go_to_hw_token)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        MLog.info(
                            TAG,
                            "mGoToHWTokenVerification clicked"
                        )
                        toOtherVerify(hwVerifyInfo)
                    }
                })
        }

        requireView().findViewById<TextView>(R.id.mobile_phone_auth_token_confirm_btn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    MLog.info(TAG, "mConfirmBtn clicked")
                    // When checkNetToast returns false, nothing is sent and the screen stays open.
                    if (checkNetToast()) {
                        // The text goes out exactly as typed, without trimming.
                        callback.continueLogin(
                            VerifyStrategy.MOBTOKEN,
                            requireView().findViewById<EditText>(
                                R.id.mobile_phone_auth_token_edit_text
                            ).text.toString()
                        )
                        // Popping after continueLogin closes the whole verification stack once the
                        // code has been handed on.
                        popAll()
                    }
                }
            })
        // Starts unclickable because the field is empty at creation, and changeButtonState enables
        // it on the first edit.
        requireView().findViewById<TextView>(R.id.mobile_phone_auth_token_confirm_btn)
            .isClickable = false
    }


    /**
     * Keeps the confirm button's text colour, background and clickability in step with whether the
     * field holds any character, so a single space counts as input.
     */
    private fun changeButtonState() {
        if (requireView().findViewById<EditText>(R.id.mobile_phone_auth_token_edit_text).text.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.mobile_phone_auth_token_confirm_btn)
                .setTextColor(Color.BLACK)
            requireView().findViewById<TextView>(R.id.mobile_phone_auth_token_confirm_btn)
                .setBackgroundResource(R.drawable.bg_preview_btn_selector)
            requireView().findViewById<TextView>(R.id.mobile_phone_auth_token_confirm_btn)
                .isClickable = true
        } else {
            requireView().findViewById<TextView>(R.id.mobile_phone_auth_token_confirm_btn)
                .setTextColor(Color.parseColor("#FFBBBBBB"))
            requireView().findViewById<TextView>(R.id.mobile_phone_auth_token_confirm_btn)
                .setBackgroundResource(R.drawable.btn_white_press)
            requireView().findViewById<TextView>(R.id.mobile_phone_auth_token_confirm_btn)
                .isClickable = false
        }
    }
}
