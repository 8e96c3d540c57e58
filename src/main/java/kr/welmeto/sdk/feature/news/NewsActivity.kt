/*
 * Shows a news page in a WebView and reports a reward once the reader has both waited and scrolled
 * far enough. A progress bar fills in two halves. firstCheck runs to 50% over half of the view
 * model's remainingTime. secondCheck runs to 100% over the other half, but only after the page has
 * been scrolled past its content height times scrollCount. The isFirstFinish and isScrollFinish
 * flags on NewsViewModel pass control between the scroll listener and the first animation, so
 * whichever of the two ends last starts the second half. At 100% the view model's endJoin is
 * called. Its newsState flow is collected to set the status text, toasts and the result returned
 * to the caller.
 */
package kr.welmeto.sdk.feature.news

import android.annotation.SuppressLint
import android.app.Activity
import android.animation.ObjectAnimator
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.animation.LinearInterpolator
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import kr.welmeto.sdk.WelmeTo
import kr.welmeto.sdk.R
import kr.welmeto.sdk.core.base.BaseActivity
import kr.welmeto.sdk.core.common.extension.showFailureDialog
import kr.welmeto.sdk.core.common.extension.showToast
import kr.welmeto.sdk.core.common.extension.toColor
import kr.welmeto.sdk.core.common.util.LogUtil
import kr.welmeto.sdk.core.ui.webview.CustomWebView
import kr.welmeto.sdk.databinding.ActivityNewsDetailBinding
import kr.welmeto.sdk.feature.offerwall.OfferWallActivity

class NewsActivity : BaseActivity<ActivityNewsDetailBinding>() {

    private val newsViewModel: NewsViewModel by viewModels()
    private var newsCountDownTimer: CountDownTimer? = null

    companion object {
        private const val TAG = "NewsActivity"
        /**
         * Required: if this extra is missing, loadUrl shows a toast and finishes the activity.
         */
        const val EXTRA_NEWS_URL = "news_url"
        /**
         * Optional: read only when the second half reaches 100%, and passed to endJoin as an empty
         * string when absent.
         */
        const val EXTRA_JOIN_DATA = "extra_join_data"
    }

    override fun bindingFactory() = ActivityNewsDetailBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initialize()
    }

    private fun initialize() = with(binding) {
        pgPointReceiveState.setIndicatorColor(WelmeTo.uikitConfig.title_tab_color.toColor())

        // This must run before firstCheck, which reads newsViewModel.remainingTime for the length
        // of each half.
        newsViewModel.setRewardRequirements(
            WelmeTo.uiConfig.news_scroll,
            WelmeTo.uiConfig.news_view,
            WelmeTo.uiConfig.news_timeout,
        )
        pgPointReceiveState.firstCheck()
        ivDetailClose.setOnClickListener { finish() }

        observeNewsUiState()
        // Remote WebView debugging is turned on only when the app is built with the debuggable
        // flag.
        if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        loadUrl()
        setupWebView(wvDetail)
    }

    /**
     * The URL is stored in the view model so onReceivedError can tell a failure of the main page
     * from a failure of one of its sub-resources.
     */
    private fun loadUrl() {
        val url = intent.getStringExtra(EXTRA_NEWS_URL)
        if (url != null) {
            newsViewModel.currentUrl = url
            binding.wvDetail.loadUrl(url)
        } else {
            showToast(getString(R.string.news_invalid_url))
            finish()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(webView: CustomWebView) = with(webView) {
        settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            // Every load goes to the network and ignores the WebView cache.
            cacheMode = android.webkit.WebSettings.LOAD_NO_CACHE
        }
        webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                LogUtil.d(TAG, "onPageFinished")
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError,
            ) {
                // The newer callback forwards to the deprecated overload, so both API levels share
                // one check.
                onReceivedError(view, error.errorCode, error.description.toString(), request.url.toString())
            }

            @Suppress("DEPRECATION")
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String?) {
                // Only a failure of the main news page is reported to the user
                if (failingUrl != null && newsViewModel.currentUrl == failingUrl) {
                    // The dialog's callback closes the activity, so a failed main page ends the
                    // session.
                    this@NewsActivity.showFailureDialog(getString(R.string.webview_failure_message)) {
                        finish()
                    }
                    // The bar is hidden so no further progress shows for a page that failed to
                    // load.
                    binding.pgPointReceiveState.visibility = View.GONE
                }
            }
        }
        scrollChangeCallback(this)
    }

    private fun scrollChangeCallback(webView: CustomWebView) {
        // For example, contentHeight 1000, density 2.0 and scrollCount 0.5 give a threshold of
        // 1000 screen pixels; any scrollY at or past that calls checkRewardScroll.
        webView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            // contentHeight is in CSS pixels and scrollY in screen pixels.
            if (scrollY >= (webView.contentHeight * resources.displayMetrics.density * newsViewModel.scrollCount).toInt()) {
                checkRewardScroll(webView)
            }
        }
    }

    /**
     * If the first half has already reached 50%, the scroll starts the second half at once;
     * otherwise isScrollFinish is recorded so firstCheck starts it on reaching 50%.
     */
    internal fun checkRewardScroll(webview: CustomWebView) {
        if (newsViewModel.isFirstFinish) {
            newsViewModel.isFirstFinish = false
            binding.pgPointReceiveState.secondCheck()
            webview.setOnScrollChangedCallback(null)
        } else {
            newsViewModel.isScrollFinish = true
            webview.setOnScrollChangedCallback(null)
        }
    }

    private fun observeNewsUiState() {
        lifecycleScope.launch {
            // The collecting coroutine is cancelled together with lifecycleScope when the activity
            // is destroyed.
            newsViewModel.newsState.collect { newsUiState ->
                handleNewsUiState(newsUiState)
            }
        }
    }

    internal fun handleNewsUiState(newsUiState: NewsUiState) {
        when (newsUiState) {
            is NewsUiState.Init -> {}

            is NewsUiState.EndJoin -> rewardSuccess()

            is NewsUiState.Failed -> {
                val message = newsUiState.message
                showFailedType(newsUiState.code, message)
            }

            is NewsUiState.Exception -> {
                showToast(getString(R.string.check_network_state))
                updateRewardExpiryView(getString(R.string.reward_failed))
            }

            is NewsUiState.ConnectionError -> {
                showToast(getString(R.string.check_internet))
                updateRewardExpiryView(getString(R.string.reward_failed))
            }

        }
    }

    /**
     * Codes 601, 602 and 605 return RESULT_OK with the server message. Code 603 sets only the
     * time-exceeded text and leaves the result unset. Any other code returns RESULT_CANCELED.
     */
    private fun showFailedType(code: Int, message: String) {
        when (code) {
            601, 602, 605 -> {
                updateRewardExpiryView(getString(R.string.already_rewarded))
                showToast(message)
                setResult(Activity.RESULT_OK, Intent(this, OfferWallActivity::class.java))
            }

            603 -> {
                updateRewardExpiryView(getString(R.string.reward_time_exceeded))
            }

            else -> {
                setResult(Activity.RESULT_CANCELED, Intent(this, OfferWallActivity::class.java))
                updateRewardExpiryView(getString(R.string.reward_failed))
                showToast(message)
            }
        }
    }

    /**
     * The bar is forced to 100, and RESULT_OK tells the caller that the reward was granted.
     */
    private fun rewardSuccess() {
        binding.tvNewsWriting.text = getString(R.string.news_reward_success)
        binding.pgPointReceiveState.progress = 100
        setResult(Activity.RESULT_OK, Intent(this, OfferWallActivity::class.java))
    }

    private fun updateRewardExpiryView(message: String) {
        binding.tvNewsWriting.text = message
    }

    /**
     * A new ProgressAnimationHelper is registered with the activity lifecycle and given this
     * animator before it starts; secondCheck does the same for its own animator.
     */
    fun ProgressBar.firstCheck() {
        val animationHelper = ProgressAnimationHelper(this@NewsActivity)
        lifecycle.addObserver(animationHelper)
        // The target is 51 and the listener accepts either 50 or 51, so the half-way step still
        // runs if a frame skips 50; the shown value is then clamped back to 50.
        val animator = ObjectAnimator.ofInt(this, "progress", progress, 51).apply {
            // For example, a remainingTime of 10000 gives each half 5000 ms, since the animator's
            // duration is in milliseconds.
            duration = newsViewModel.remainingTime / 2
            interpolator = LinearInterpolator()
            addUpdateListener {
                // Update listeners run before the animator sets the frame's value on the view.
                progress = it.animatedValue as Int
                binding.tvProgressPercent.text = "$progress%"
                if (progress == 50 || progress == 51) {
                    progress = 50
                    binding.tvProgressPercent.text = "$progress%"
                    // The reward needs both the half-way mark and the scroll. If the scroll
                    // already happened, the second half starts here. Otherwise isFirstFinish tells
                    // checkRewardScroll to start it once the scroll arrives.
                    if (newsViewModel.isScrollFinish) {
                        binding.pgPointReceiveState.secondCheck()
                        // Removing the listeners makes the half-way step run only once, even
                        // though the animator keeps running.
                        removeAllUpdateListeners()
                    } else {
                        newsViewModel.isFirstFinish = true
                        removeAllUpdateListeners()
                    }
                }
            }
        }
        animationHelper.setAnimator(animator)
        animator.start()
    }

    fun ProgressBar.secondCheck() {
        val animationHelper = ProgressAnimationHelper(this@NewsActivity)
        lifecycle.addObserver(animationHelper)
        // The animator starts from the bar's current value, so it continues from wherever the
        // first half stopped.
        val animator = ObjectAnimator.ofInt(this, "progress", progress, 101).apply {
            duration = newsViewModel.remainingTime / 2
            interpolator = LinearInterpolator()
            addUpdateListener {
                progress = it.animatedValue as Int
                binding.tvProgressPercent.text = "$progress%"
                if (progress == 100) {
                    binding.tvProgressPercent.text = "$progress%"
                    // endJoin is called only while isRewardExpiryTime is true. Otherwise only the
                    // time-exceeded text is shown and nothing is sent.
                    if (newsViewModel.isRewardExpiryTime) {
                        val joinData = intent.getStringExtra(EXTRA_JOIN_DATA)
                        newsViewModel.endJoin(joinData ?: "")
                        // isRewarded is set right after the endJoin request is made, not when
                        // EndJoin arrives in newsState.
                        newsViewModel.isRewarded = true
                    } else {
                        updateRewardExpiryView(getString(R.string.reward_time_exceeded))
                    }
                    // Clearing the listeners keeps endJoin from being called a second time by the
                    // frame that moves the bar to 101.
                    removeAllUpdateListeners()
                }
            }
        }
        animationHelper.setAnimator(animator)
        animator.start()
    }

    override fun onStop() {
        super.onStop()
        newsViewModel.screenState = CurrentScreenState.BACKGROUND
        newsCountDownTimer?.cancel()
    }

    override fun onRestart() {
        super.onRestart()
        newsViewModel.screenState = CurrentScreenState.FOREGROUND
    }

    override fun onDestroy() {
        super.onDestroy()
        newsCountDownTimer?.cancel()
        newsCountDownTimer = null
    }

    override fun onResume() {
        super.onResume()
        newsViewModel.screenState = CurrentScreenState.FOREGROUND
        binding.wvDetail.onResume()
    }

    /**
     * The WebView is paused before super.onPause. onPause and onStop both mark BACKGROUND, and
     * onResume and onRestart both mark FOREGROUND, so screenState follows visibility whichever
     * callback runs.
     */
    override fun onPause() {
        binding.wvDetail.onPause()
        newsViewModel.screenState = CurrentScreenState.BACKGROUND
        super.onPause()
    }
}
