/*
 * Routes clicks by kind: 0 toggles password visibility on a LoginActivity, 1 navigates from
 * SecondFragment to FirstFragment, and any other value opens ForgotPasswordActivity from a
 * ForgetPasswordDialog. The context is cast to the type its kind needs, so callers must pair each
 * kind with a matching object or the click throws.
 */
package com.elbetia.apeasypower.activity

import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.elbetia.apeasypower.activity.direct.SecondFragment
import com.elbetia.apeasypower.activity.net.ForgotPasswordActivity
import com.elbetia.apeasypower.view.ForgetPasswordDialog
import com.elbetia.common.apeasypower.R

class ActivityClickListener(val context: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // kind 区分来源：0 登录页密码显隐切换，1 返回 FirstFragment，其余为忘记密码对话框
        when (kind) {
            0 -> {
                val loginActivity = context as LoginActivity
                // The input's tag must already hold a Boolean, true meaning the text is shown; a
                // null or non-Boolean tag makes this cast throw.
                val visible: Boolean = loginActivity.binding.passwordInput.tag as Boolean
                // The flipped value is stored first, while both branches below still act on the
                // old one: true hides the text and shows the closed icon.
                loginActivity.binding.passwordInput.tag = !visible
                if (visible) {
                    val drawable: Drawable? = loginActivity.getDrawable(R.mipmap.preview_close)
                    loginActivity.binding.passwordShowButton.setImageDrawable(drawable)
                    loginActivity.binding.passwordInput.transformationMethod = PasswordTransformationMethod.getInstance()
                } else {
                    val drawable: Drawable? = loginActivity.getDrawable(R.mipmap.preview_open)
                    loginActivity.binding.passwordShowButton.setImageDrawable(drawable)
                    loginActivity.binding.passwordInput.transformationMethod = HideReturnsTransformationMethod.getInstance()
                }
                val text: Editable = loginActivity.binding.passwordInput.getText()
                // Puts the caret after the last character, for example at 8 for an eight-character
                // password.
                loginActivity.binding.passwordInput.setSelection(text.toString().length)
            }
            1 -> {
                // With kind 1 the context must be a SecondFragment, otherwise the cast throws.
                NavHostFragment.findNavController(context as SecondFragment)
                    .navigate(R.id.action_SecondFragment_to_FirstFragment)
            }

            else -> {
                // Any other kind needs a ForgetPasswordDialog whose context is an Activity;
                // it opens ForgotPasswordActivity with type 1, then closes the dialog.
                val forgetPasswordDialog: ForgetPasswordDialog = context as ForgetPasswordDialog
                (forgetPasswordDialog.context as android.app.Activity).startActivity(Intent(forgetPasswordDialog.context as android.app.Activity, ForgotPasswordActivity::class.java).putExtra("type", 1))
                // The dialog is dismissed only after startActivity returns, so its context is
                // still used while launching.
                forgetPasswordDialog.dismiss()
            }
        }
    }
}
