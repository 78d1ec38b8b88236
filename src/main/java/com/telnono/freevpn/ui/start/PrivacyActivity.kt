/*
 * Sets up the privacy page once its binding exists. It turns the policy words in the body into a
 * clickable span, posts a scroll to the end of the text, and wires the agree and close controls.
 */
package com.telnono.freevpn.ui.start

import android.content.Intent
import android.content.SharedPreferences
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import app.base.BindingActivity
import app.privacy.PrivacySpan
import app.privacy.ScrollToBottomTask
import app.ui.binding.PrivacyBinding
import com.telnono.freevpn.R
import org.koin.android.ext.android.get

/**
 * First-run page: agreeing is remembered and the splash starts again; closing leaves the app.
 */
class PrivacyActivity : BindingActivity<PrivacyBinding>() {

    override fun setupView() {
        // The words "Privacy Policy" in the text become the link; LinkMovementMethod makes the span
        // clickable.
        val link = getString(R.string.privacy_policy_link)
        val text = SpannableString(binding.contentText.text)
        // indexOf gives -1 when the link text does not appear in the body. In that case no span is
        // set and the text stays plain.
        val start = text.indexOf(link)
        if (start >= 0) {
            text.setSpan(PrivacySpan(), start, start + link.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        binding.contentText.text = text
        binding.contentText.movementMethod = LinkMovementMethod.getInstance()
        // post queues the task on the view's message queue, so it runs after the current layout
        // pass rather than immediately.
        binding.scrollView.post(ScrollToBottomTask(this))

        binding.agreeText.setOnClickListener {
            // apply writes to disk asynchronously, but the in-memory preferences already hold
            // true, so the splash started next reads the new value.
            get<SharedPreferences>().edit().putBoolean("privacy_opened", true).apply()
            // The splash now finds "privacy_opened" and goes on to the main screen.
            startActivity(Intent(this, SplashActivity::class.java))
            // finish removes this page, so Back from the next screen does not return here.
            finish()
        }
        binding.closeIcon.setOnClickListener { finish() }
    }
}
