/*
 * Shows one campaign's detail screen and drives its join flow through the state flow of
 * CampaignDetailViewModel. initialize copies the campaign, UI type and screen type from the intent
 * into the view model, styles the views, then collects campaignDetailState while the activity is
 * started. handleCampaignState routes each state to the progress overlay, the browser, the join
 * end, or a dialog that finishes the activity. A CTA tap calls readCampaign, and a ReadCampaign
 * state is matched by tx id against the locally stored Campaign to choose between startJoin,
 * endJoin and opening the link. The result returned to the caller depends on detailScreenType and
 * on viewModel.isJoin.
 */
package kr.welmeto.sdk.feature.campaign.detail

import android.app.Activity
import android.content.res.ColorStateList
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.WindowManager

import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProvider

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import kr.welmeto.sdk.WelmeTo
import kr.welmeto.sdk.R
import kr.welmeto.sdk.core.base.BaseActivity
import kr.welmeto.sdk.core.common.extension.getFirstDecimalPlace
import kr.welmeto.sdk.core.common.extension.loadThumbnailWithoutRadius
import kr.welmeto.sdk.core.common.extension.showFailureDialog
import kr.welmeto.sdk.core.common.extension.toColor
import kr.welmeto.sdk.core.common.extension.toKoreanMoneyFormat
import kr.welmeto.sdk.core.common.extension.ThumbnailType
import kr.welmeto.sdk.core.common.util.LogUtil
import kr.welmeto.sdk.data.local.db.Campaign
import kr.welmeto.sdk.data.local.db.CampaignDatabase
import kr.welmeto.sdk.data.local.db.CampaignType
import kr.welmeto.sdk.data.local.db.InstallType
import kr.welmeto.sdk.data.local.repository.CampaignDBRepository
import kr.welmeto.sdk.data.local.repository.ParticipationRepository
import kr.welmeto.sdk.data.remote.model.campaign.CampaignData
import kr.welmeto.sdk.databinding.ActivitySimpleDetailBinding
import kr.welmeto.sdk.feature.campaign.CampaignFragment
import kr.welmeto.sdk.feature.campaign.DetailScreenType
import kr.welmeto.sdk.feature.campaign.UIType
import kr.welmeto.sdk.feature.offerwall.OfferWallActivity

class CampaignDetailActivity : BaseActivity<ActivitySimpleDetailBinding>() {

    /**
     * Enabled from creation, so it handles every back press once registered in initialize. It sets
     * a result that depends on the screen type, then finishes.
     */
    private val onBackPressedCallback: OnBackPressedCallback by lazy {
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                when (viewModel.detailScreenType) {
                    DetailScreenType.DEFAULT -> setResultDefaultType()
                    DetailScreenType.BOARD -> setResultBoardType()
                }
                finish()
            }
        }
    }

    /**
     * Built on first access, which happens while initialize runs in onCreate. It is handed only to
     * the view model factory below.
     */
    private val campaignDBRepository: CampaignDBRepository by lazy { ParticipationRepository(CampaignDatabase.getDatabase(this).campaignDao()) }
    /**
     * ViewModelProvider keeps one instance per activity store, so this view model and its
     * dbCampaign survive configuration changes.
     */
    internal val viewModel: CampaignDetailViewModel by lazy {
        ViewModelProvider(
            this,
            CampaignDetailViewModelProvider(
                campaignDBRepository = campaignDBRepository
            )
        )[CampaignDetailViewModel::class.java]
    }

    override fun bindingFactory(): ActivitySimpleDetailBinding =
        ActivitySimpleDetailBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before initialize, because bindingView writes into these
        // views.
        setContentView(binding.root)

        initialize()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, the first one included. When the user returns from the browser
        // opened by moveBrowserScreen, this gives the CTA a chance to be relabelled through the
        // UpdateCtaForCPI state.
        viewModel.updateCpiCampaign()
    }

    private fun initialize() {
        // API 33 and above use the typed getSerializableExtra; older versions use the untyped call
        // and a cast. A missing extra falls back to an empty CampaignData(), so the screen still
        // binds with default fields.
        viewModel.setCampaignDetailVO(
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getSerializableExtra(
                EXTRA_CAMPAIGN,
                CampaignData::class.java
            )
            else intent.getSerializableExtra(EXTRA_CAMPAIGN) as CampaignData?) ?: CampaignData())

        // Must be set before bindingView, which picks the card or list layout from it. A missing
        // extra means LIST.
        viewModel.uiType =
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                intent.getSerializableExtra(UI_TYPE, UIType::class.java)
            else intent.getSerializableExtra(UI_TYPE) as UIType?)
                ?: UIType.LIST

        // Read under the key held in DETAIL_SCREEN_TYPE; a missing value means DEFAULT.
        viewModel.detailScreenType =
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                intent.getSerializableExtra(DETAIL_SCREEN_TYPE, DetailScreenType::class.java)
            else intent.getSerializableExtra(DETAIL_SCREEN_TYPE) as DetailScreenType?) ?: DetailScreenType.DEFAULT

        bindingView()

        observeCampaignState()
        // Passing the activity as owner ties the callback to its lifecycle, so it is removed when
        // the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    private fun observeCampaignState() {
        lifecycleScope.launch {
            // Collection stops when the activity is stopped and starts again when it is started.
            // handleCampaignState does not suspend, so collectLatest never cuts it off partway.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.campaignDetailState.collectLatest { state ->
                    handleCampaignState(state)
                }
            }
        }
    }

    internal fun handleCampaignState(state: CampaignDetailState) {
        when (state) {
            is CampaignDetailState.Loading -> showProgress()
            is CampaignDetailState.StartJoin -> {
                // With no stored record, or a record that is not installed, the link is opened.
                // Otherwise only a CPI record moves to endJoin, and other campaign types do
                // nothing here.
                if (viewModel.dbCampaign == null || viewModel.dbCampaign?.installState == InstallType.NONE) {
                    moveBrowserScreen()
                } else {
                    if (viewModel.dbCampaign?.campaignType == CampaignType.CPI) viewModel.endJoin()
                }
            }

            is CampaignDetailState.EndJoin -> campaignEndJoinSuccess()
            is CampaignDetailState.Failed -> {
                // These four codes also return RESULT_OK to the caller before the dialog shows;
                // any other code only shows the message.
                if (state.code == 601 || state.code == 605 || state.code == 606 || state.code == 607) {
                    setResult(Activity.RESULT_OK, Intent(this@CampaignDetailActivity, OfferWallActivity::class.java))
                }

                // The activity finishes only from the dialog callback, so any result set above is
                // delivered on close.
                showFailureDialog(this@CampaignDetailActivity, state.message) {
                    finish()
                }
            }

            is CampaignDetailState.Exception -> {
                showFailureDialog(this@CampaignDetailActivity, getString(R.string.check_network_state)) {
                    finish()
                }
            }
            is CampaignDetailState.ConnectionError -> {
                showFailureDialog(this@CampaignDetailActivity, getString(R.string.check_internet)) {
                    finish()
                }
            }
            is CampaignDetailState.ReadCampaign -> checkCampaign(state.campaign)
            is CampaignDetailState.UpdateCtaForCPI -> updateCtaForCPI(state.campaign)
            is CampaignDetailState.Finish -> hideProgress()
            is CampaignDetailState.MoveUrlPage -> moveBrowserScreen()
        }
    }

    /**
     * Stores the record and picks the next step. Null goes to startJoin. A matching tx id on an
     * installed CPI record goes to endJoin. A matching tx id in any other case opens the link. For
     * example, stored txId "a" against campaign tx_id "b" goes to startJoin.
     */
    private fun checkCampaign(campaign: Campaign?) {
        viewModel.dbCampaign = campaign

        if (viewModel.dbCampaign == null) {
            viewModel.startJoin()
            return
        }

        if (viewModel.campaign.tx_id == viewModel.dbCampaign?.txId) {
            if (viewModel.dbCampaign?.installState == InstallType.INSTALLED && viewModel.dbCampaign?.campaignType == CampaignType.CPI) {
                viewModel.endJoin()
            } else {
                moveBrowserScreen()
            }
        } else {
            viewModel.startJoin()
        }
    }

    /**
     * Stores the record as well. It changes the CTA to cta_confirm only for an installed CPI
     * record with a matching tx id, and never sets the text back to cta.
     */
    private fun updateCtaForCPI(campaign: Campaign?) {
        viewModel.dbCampaign = campaign

        if (viewModel.dbCampaign == null) return

        if (viewModel.campaign.tx_id == viewModel.dbCampaign?.txId) {
            if (viewModel.dbCampaign?.installState == InstallType.INSTALLED && viewModel.dbCampaign?.campaignType == CampaignType.CPI) {
                binding.tvCta.text = viewModel.campaign.cta_confirm
            }
        }
    }

    /**
     * setDefaultView runs first so that the base colours are in place before the CTA and layout
     * are styled.
     */
    private fun bindingView() = with(binding) {
        setDefaultView()

        tvCta.apply {
            text = viewModel.campaign.cta
            setOnClickListener {
                // The config is set up on tap if it is not initialized yet, before readCampaign
                // starts the Loading/ReadCampaign sequence.
                if (!WelmeTo.config.isInitialized) WelmeTo.setWelmeToConfig(this@CampaignDetailActivity)
                viewModel.readCampaign()
            }
        }

        ivSimpleDetailClose.setOnClickListener {
            finish()
        }

        tvCampaignDetailDesDetail.text = viewModel.campaign.description_detail
        tvCta.backgroundTintList = ColorStateList.valueOf(toColor(WelmeTo.uikitConfig.point_bg_color))
        tvCta.setTextColor(toColor(WelmeTo.uikitConfig.point_font_color))

        // An empty description collapses the view to zero height rather than showing blank text.
        if (viewModel.campaign.description != "") tvCampaignDetailDes.text = viewModel.campaign.description
        else tvCampaignDetailDes.height = 0

        // Card layout needs an image; without one the list layout is used
        when (viewModel.uiType) {
            UIType.LIST -> setListType()
            // CARD and ICON share the card layout but fall back to the list layout when the image
            // is empty.
            UIType.CARD, UIType.ICON -> {
                if (viewModel.campaign.image != "") setCardType()
                else setListType()
            }
        }
    }

    private fun setCardType() = with(binding.layoutCampaignDetailCard) {
        root.isVisible = true
        clBottomContainer.backgroundTintList = ColorStateList.valueOf(toColor(WelmeTo.uikitConfig.item_bg_color))
        ivCardThumbnail.loadThumbnailWithoutRadius(if (viewModel.campaign.image != "") viewModel.campaign.image else viewModel.campaign.icon, ThumbnailType.CARD)
        tvCardPoint.isVisible = true

        (ivCardThumbnail.layoutParams as ConstraintLayout.LayoutParams).apply {
            // Thumbnail height is half its width.
            dimensionRatio = "2:1"
            ivCardThumbnail.layoutParams = this
        }

        tvCardType.apply {
            text = viewModel.campaign.type_message
            setTextColor(toColor(WelmeTo.uikitConfig.item_font_color))
        }

        tvCardTitle.apply {
            text = viewModel.campaign.title
            setTextColor(toColor(WelmeTo.uikitConfig.item_font_color))
        }

        tvCardPoint.apply {
            backgroundTintList = ColorStateList.valueOf(toColor(WelmeTo.uikitConfig.point_bg_color))
            setTextColor(toColor(WelmeTo.uikitConfig.point_font_color))

            // If getFirstDecimalPlace prints with a trailing '0', only the integer part is shown.
            // For example, 150.0 ends in '0' and shows as u_price.toInt(), 150, while 150.5 ends
            // in '5' and keeps its decimal. The unit string is appended in both cases.
            text = if (viewModel.campaign.u_price.getFirstDecimalPlace().toString().last() == '0')
                "${viewModel.campaign.u_price.toInt().toKoreanMoneyFormat()} ${WelmeTo.uiConfig.pnt_unit}"
            else
                "${viewModel.campaign.u_price.getFirstDecimalPlace().toKoreanMoneyFormat()} ${WelmeTo.uiConfig.pnt_unit}"
        }
    }

    private fun setListType() = with(binding.layoutCampaignDetailList) {
        root.isVisible = true

        // The list layout always uses the icon, never the image.
        ivListThumbnail.loadThumbnailWithoutRadius(viewModel.campaign.icon)
        clBackgroundContainer.backgroundTintList = ColorStateList.valueOf(toColor(WelmeTo.uikitConfig.item_bg_color))

        tvListType.apply {
            text = viewModel.campaign.type_message
            setTextColor(toColor(WelmeTo.uikitConfig.item_font_color))
        }

        tvListTitle.apply {
            text = viewModel.campaign.title
            setTextColor(toColor(WelmeTo.uikitConfig.item_font_color))
        }

        tvListPoint.apply {
            backgroundTintList = ColorStateList.valueOf(toColor(WelmeTo.uikitConfig.point_bg_color))
            setTextColor(toColor(WelmeTo.uikitConfig.point_font_color))

            // Same whole-number rule as tvCardPoint in setCardType.
            text = if (viewModel.campaign.u_price.getFirstDecimalPlace().toString().last() == '0')
                "${viewModel.campaign.u_price.toInt().toKoreanMoneyFormat()} ${WelmeTo.uiConfig.pnt_unit}"
            else
                "${viewModel.campaign.u_price.getFirstDecimalPlace().toKoreanMoneyFormat()} ${WelmeTo.uiConfig.pnt_unit}"
        }
    }

    private fun setDefaultView() = with(binding) {
        // All colours come from WelmeTo.uikitConfig, so this screen follows the SDK theme rather
        // than fixed resources.
        layoutOfferwallLoading.pgLoading.indeterminateTintList = ColorStateList.valueOf(toColor(WelmeTo.uikitConfig.title_tab_color))

        clDetailCampaignContainer.setBackgroundColor(toColor(WelmeTo.uikitConfig.main_bg_color))

        clDetailTitleContainer.setBackgroundColor(toColor(WelmeTo.uikitConfig.title_bg_color))

        clDetailMainContainer.setBackgroundColor(toColor(WelmeTo.uikitConfig.main_bg_color))
        tvCampaignDetailDes.setTextColor(toColor(WelmeTo.uikitConfig.title_font_color))
        clDescriptionContainer.setBackgroundColor(toColor(WelmeTo.uikitConfig.item_bg_color))
        tvCampaignDetailDesDetail.setTextColor(toColor(WelmeTo.uikitConfig.item_font_color))

        clDetailTitle.setBackgroundColor(toColor(WelmeTo.uikitConfig.title_bg_color))
        tvDetailTitle.apply {
            text = WelmeTo.uiConfig.main_title
            setTextColor(toColor(WelmeTo.uikitConfig.title_font_color))
        }
        ivSimpleDetailClose.imageTintList = ColorStateList.valueOf(toColor(WelmeTo.uikitConfig.title_font_color))
    }

    /**
     * The click tracker is sent only if startActivity returned without throwing. Any exception,
     * such as no app able to handle the link, shows the invalid-URL dialog and finishes instead.
     */
    private fun moveBrowserScreen() {
        try {
            Intent(Intent.ACTION_VIEW).apply {
                // Uri.parse does not validate the link, so a malformed link fails only at
                // startActivity and ends in the catch below.
                data = Uri.parse(viewModel.link)
                startActivity(this)
                viewModel.sendClickTracker()

                // Only for CPE is START_JOIN_SUCCESS set and the screen closed right after the
                // link opens. For other types the screen stays open and is re-checked in
                // onResume.
                if (viewModel.campaign.type == CampaignDetailViewModel.CPE) {
                    setResult(CampaignFragment.START_JOIN_SUCCESS, Intent(this@CampaignDetailActivity, OfferWallActivity::class.java))
                    finish()
                }
            }
        } catch (e: Exception) {
            // The message is logged before the dialog, so the failure cause stays visible in debug
            // logs after the screen closes.
            LogUtil.d(TAG, "moveBrowserScreen : ${e.message}")
            showFailureDialog(this, getString(R.string.invalid_url)) {
                finish()
            }
        }
    }

    /**
     * Called for EndJoin. It sets a result that depends on the screen type, then shows the
     * completion message.
     */
    private fun campaignEndJoinSuccess() {
        when (viewModel.detailScreenType) {
            // A completed join returns RESULT_OK from the default screen and BOARD_END_SUCCESS from
            // the board screen. These codes differ from the START_JOIN_SUCCESS/BOARD_JOIN_SUCCESS
            // that back press sends.
            DetailScreenType.DEFAULT -> setResult(Activity.RESULT_OK, Intent(this@CampaignDetailActivity, OfferWallActivity::class.java))
            DetailScreenType.BOARD -> setResult(OfferWallActivity.BOARD_END_SUCCESS, Intent(this@CampaignDetailActivity, OfferWallActivity::class.java))
        }

        // The shared failure-dialog helper is reused to show the success text, and closing it
        // finishes the activity with the result just set.
        showFailureDialog(this@CampaignDetailActivity, getString(R.string.success_campaign)) {
            finish()
        }
    }

    // Touches are blocked while the loading view is shown
    private fun showProgress() = with(binding) {
        layoutOfferwallLoading.clBaseLoading.isVisible = true
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    /**
     * Called for the Finish state. Until it runs after a Loading state, the window stays
     * untouchable.
     */
    private fun hideProgress() = with(binding) {
        layoutOfferwallLoading.clBaseLoading.isVisible = false
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Sets a result only when viewModel.isJoin is true. Otherwise no result is set here and the
     * caller gets Android's default RESULT_CANCELED, unless an earlier call set one.
     */
    internal fun setResultDefaultType() {
        if (viewModel.isJoin) {
            setResult(CampaignFragment.START_JOIN_SUCCESS, Intent(this@CampaignDetailActivity, OfferWallActivity::class.java))
        }
    }

    /**
     * Same rule as setResultDefaultType, with the board-screen code.
     */
    internal fun setResultBoardType() {
        if (viewModel.isJoin) {
            setResult(OfferWallActivity.BOARD_JOIN_SUCCESS, Intent(this@CampaignDetailActivity, OfferWallActivity::class.java))
        }
    }

    companion object {
        private const val TAG = "CampaignDetailActivity"

        /**
         * Callers must put the extras under these constant values. DETAIL_SCREEN_TYPE's value is
         * "campaign_type", not a string matching its name.
         */
        const val EXTRA_CAMPAIGN = "extra_campaign"
        const val UI_TYPE = "ui_type"
        const val DETAIL_SCREEN_TYPE = "campaign_type"
    }
}
