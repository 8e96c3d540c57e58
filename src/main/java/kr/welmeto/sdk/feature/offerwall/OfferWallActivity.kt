/*
 * Runs the offerwall screen. On create it checks the device and host app, registers a package
 * add/remove receiver and asks once for privacy agreement. It then sets up the SDK config and, if
 * the GAID passes its check, builds the header, the category tabs and a top banner pager backed by
 * OfferWallViewModel. The view model holds the shared state: bannerCampaigns, pollingCampaigns,
 * the clicked campaign and its position, and the auto-scroll job. The activity reacts to the view
 * model's offerwallUiState flow to open the detail, news or browser screen, or to mark
 * participation. Campaigns waiting in pollingCampaigns replace the shown banners only when the
 * screen stops or the app bar fully collapses.
 */
package kr.welmeto.sdk.feature.offerwall

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kr.welmeto.sdk.WelmeTo
import kr.welmeto.sdk.R
import kr.welmeto.sdk.core.base.BaseActivity
import kr.welmeto.sdk.core.common.extension.loadThumbnail
import kr.welmeto.sdk.core.common.extension.showFailureDialog
import kr.welmeto.sdk.core.common.extension.toColor
import kr.welmeto.sdk.core.common.util.DeviceUtil
import kr.welmeto.sdk.core.ui.dialog.DialogEvent
import kr.welmeto.sdk.core.ui.dialog.privacy.PrivacyAgreementDialog
import kr.welmeto.sdk.data.local.db.CampaignDatabase
import kr.welmeto.sdk.data.local.repository.CampaignDBRepository
import kr.welmeto.sdk.data.local.repository.ParticipationRepository
import kr.welmeto.sdk.data.remote.model.config.Category
import kr.welmeto.sdk.databinding.ActivityOfferWallBinding
import kr.welmeto.sdk.feature.campaign.CampaignPagerAdapter
import kr.welmeto.sdk.feature.campaign.CampaignParticipation
import kr.welmeto.sdk.feature.campaign.CampaignType
import kr.welmeto.sdk.feature.campaign.DetailScreenType
import kr.welmeto.sdk.feature.campaign.MoveScreen
import kr.welmeto.sdk.feature.campaign.UIType
import kr.welmeto.sdk.feature.campaign.detail.CampaignDetailActivity
import kr.welmeto.sdk.feature.news.NewsActivity
import kr.welmeto.sdk.feature.offerwall.broadcast.AppInstalledReceiver
import kr.welmeto.sdk.feature.service.ServiceActivity

class OfferWallActivity : BaseActivity<ActivityOfferWallBinding>() {
    private val viewModel: OfferWallViewModel by viewModels()

    /**
     * Built on first use from the view model's bannerCampaigns list object. The later banner swaps
     * clear and refill that same list instead of assigning a new one.
     */
    private val adapter: TopCampaignAdapter by lazy { setAdapter() }

    override fun bindingFactory(): ActivityOfferWallBinding {
        return ActivityOfferWallBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // startOfferwall runs before bindView, so bindView still wires the close, service and
        // default-banner clicks when a validity dialog is already on its way to finishing the
        // screen.
        startOfferwall()

        bindView()

    }

    private fun bindView() {
        binding.apply {
            setCategoryUIType()

            ivDefaultBanner.loadThumbnail(WelmeTo.uiConfig.a_board_image)

            // Opens a_board_link in whatever app handles ACTION_VIEW. Any exception, such as no
            // handler for the link, shows the invalid-URL dialog and leaves the offerwall open.
            ivDefaultBanner.setOnClickListener {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(WelmeTo.uiConfig.a_board_link)
                    startActivity(intent)
                } catch (e: Exception) {
                    showFailedMessage(getString(R.string.invalid_url))
                }
            }

            ivClose.setOnClickListener { finish() }

            ivService.setOnClickListener {
                startActivity(Intent(this@OfferWallActivity, ServiceActivity::class.java))
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // pollingManager is nullable, so resume, stop and destroy do nothing until the view model
        // has created one.
        viewModel.pollingManager?.resumePolling()

        // Auto scroll needs at least two banners; onPause cancels the job and this restarts it.
        if (viewModel.bannerCampaigns.size >= 2)
            startAutoScroll()

        // For a CPC-type clicked campaign, coming back to this screen is enough to mark it
        // participated and refresh the banner items. Other outcomes arrive through resultLauncher
        // or the AlreadyParticipated state.
        if (viewModel.clickedCampaign.type == CampaignType.CPC.code) {
            try {
                // The banner list may have been replaced since the click. The id check makes sure
                // the same campaign is still at that position. An index that is out of range is
                // ignored.
                val campaign = viewModel.bannerCampaigns[viewModel.clickedBannerPosition]
                if (viewModel.clickedCampaign.id == campaign.id) {
                    viewModel.updateParticipate()
                    adapter.updateItem()
                }
            } catch (_: Exception) {
            }
        }
    }

    override fun onPause() {
        super.onPause()
        viewModel.campaignAutoScrollJob.cancel()
    }

    override fun onStop() {
        super.onStop()

        // Polling stops while the screen is not visible and resumes in onResume.
        viewModel.pollingManager?.stopPolling()

        // When the activity is only going to the background, waiting campaigns replace the banner
        // list so the user sees them on return. Example: 5 shown and 3 waiting leaves 3 banners
        // and an empty pollingCampaigns, and the pager is rebuilt.
        if (!isFinishing) {
            if (viewModel.pollingCampaigns.isNotEmpty()) {
                viewModel.bannerCampaigns.clear()
                viewModel.bannerCampaigns.addAll(viewModel.pollingCampaigns.toList())
                viewModel.pollingCampaigns.clear()
                setTopCampaignViewPager()
            }
        }
    }

    private fun startOfferwall() {
        try {
            if (isValidDevice()) {
                // The receiver is registered before the privacy check, so it exists even if the
                // user declines. If isValidDevice fails it is never registered, which onDestroy's
                // try block tolerates.
                registerBroadcastReceiver()

                // The agreement is stored in prefs, so only the first launch shows the overlay and
                // dialog. Declining closes the offerwall without initializing anything.
                if (!prefs.isPrivacyAgreed) {
                    binding.clPrivacyAgreeBg.visibility = View.VISIBLE
                    val dialog = PrivacyAgreementDialog(object : DialogEvent {
                        override fun positive() {
                            prefs.isPrivacyAgreed = true
                            binding.clPrivacyAgreeBg.visibility = View.GONE
                            initialize()
                        }

                        override fun negative() {
                            finish()
                        }
                    })
                    dialog.show(supportFragmentManager, null)
                } else {
                    initialize()
                }
            }
        } catch (e: Error) {
            e.printStackTrace()
            showFailureDialog(
                this,
                resources.getString(R.string.popup_sdk_init_error)
            ) { finish() }
        } catch (e: Exception) {
            e.printStackTrace()
            showFailureDialog(
                this,
                resources.getString(R.string.popup_sdk_init_error)
            ) { finish() }
        }
    }

    private fun initialize() {

        // Config is set up once; later launches reuse it while isInitialized stays true.
        if (!WelmeTo.config.isInitialized) {
            WelmeTo.setWelmeToConfig(this)
        }

        setupOfferWallWithGaid()
    }

    private fun setupOfferWallWithGaid() {
        // Setup goes on only when the GAID differs from this fixed value. Otherwise a dialog
        // closes the screen before any observer, tab or polling is started.
        if (WelmeTo.config.gaid != "00000000-0000-0000-0000-000000000000") {
            setCategoryUIType()

            // The observer is attached before the view is configured and polling starts.
            // repeatOnLifecycle collects only while the activity is at least STARTED and restarts
            // collection on each start.
            observeUiState()

            setConfigurationView()

            viewModel.startBannerPolling()
        } else {
            showFailureDialog(
                this,
                getString(R.string.no_gaid)
            ) { finish() }
        }
    }

    /**
     * Builds a category code to UIType map and saves it under CATEGORY_UI_TYPE. It is called from
     * bindView and again after initialization, so the map follows the current uiConfig.category
     * list.
     */
    private fun setCategoryUIType() {
        var categoryUIMap: HashMap<Int, UIType>? =
            try {
                Json.decodeFromString<HashMap<Int, UIType>>(prefs.getStringData(CATEGORY_UI_TYPE))
            } catch (e: Exception) {
                null
            }

        // A stored map that decodes keeps its saved type for every category still present. Codes
        // that are no longer among the categories are dropped, because the new map is built only
        // from uiConfig.category.
        if (categoryUIMap != null) {
            categoryUIMap =
                try {
                    Json.decodeFromString<HashMap<Int, UIType>>(prefs.getStringData(CATEGORY_UI_TYPE))
                } catch (_: Exception) {
                    null
                }
            categoryUIMap = categoryUIMap ?: hashMapOf()

            val map: HashMap<Int, UIType> = hashMapOf()
            WelmeTo.uiConfig.category.forEach { category ->
                if (categoryUIMap[category.code] != null) {
                    val type = categoryUIMap[category.code]
                    if (type != null) {
                        map[category.code] = type
                    }
                } else {
                    // New codes get their type from ui_style: 0 gives LIST, 1 gives LIST for codes
                    // 2 and 3 and CARD for others, 2 gives ICON, and anything else gives LIST.
                    // Example: ui_style 1 with new codes 1, 2 and 5 gives {1: CARD, 2: LIST, 5:
                    // CARD}.
                    map[category.code] = when (WelmeTo.uiConfig.ui_style) {
                        0 -> UIType.LIST
                        1 -> if (category.code in 2..3) UIType.LIST else UIType.CARD
                        2 -> UIType.ICON
                        else -> UIType.LIST
                    }
                }
            }

            prefs.apply {
                try {
                    // If encoding fails, the key is overwritten so the broken value is not kept.
                    setStringData(CATEGORY_UI_TYPE, Json.encodeToString(map))
                } catch (e: Exception) {
                    setStringData(CATEGORY_UI_TYPE, "")
                }
            }

        } else {
            // A missing or unreadable stored map is rebuilt entirely from ui_style, so any earlier
            // per-category choice is lost.
            val map: HashMap<Int, UIType> = hashMapOf()
            WelmeTo.uiConfig.category.forEach { category ->
                map[category.code] = when (WelmeTo.uiConfig.ui_style) {
                    0 -> UIType.LIST
                    1 -> if (category.code in 2..3) UIType.LIST else UIType.CARD
                    2 -> UIType.ICON
                    else -> UIType.LIST
                }
            }

            prefs.apply {
                try {
                    setStringData(CATEGORY_UI_TYPE, Json.encodeToString(map))
                } catch (e: Exception) {
                    setStringData(CATEGORY_UI_TYPE, "")
                }
            }
        }
    }

    private fun observeUiState() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.offerwallUiState.collect { uiState ->
                    handleUiState(uiState)
                }
            }
        }
    }

    /**
     * handle ui state
     */
    private fun handleUiState(uiState: OfferWallUiState) {
        // Turns each view-model state into a screen action; Finish and Loading need nothing here.
        when (uiState) {
            is OfferWallUiState.LoadCampaignTopBanner -> {
                setTopCampaignViewPager()
            }

            is OfferWallUiState.Failed, OfferWallUiState.Exception, OfferWallUiState.ConnectionError -> {
                showFailureDialog(
                    this,
                    getString(R.string.check_internet)
                ) { finish() }
            }

            is OfferWallUiState.CheckCampaign -> {
                moveDetailScreen()
            }

            is OfferWallUiState.Finish, is OfferWallUiState.Loading -> Unit

            is OfferWallUiState.StartJoin -> {
                navigateScreen()
            }

            is OfferWallUiState.StartJoinLinkEmpty -> {
                showFailedMessage(getString(R.string.invalid_url))
            }

            is OfferWallUiState.BannerEmpty -> {
                setDefaultBanner()
            }
            // The clicked campaign is marked participated and the banner items are redrawn.
            OfferWallUiState.AlreadyParticipated -> {
                viewModel.updateParticipate()
                adapter.updateItem()
            }
            OfferWallUiState.UnableParticipate -> {
                viewModel.updateUnableParticipate()
                adapter.updateItem()
            }
        }
    }

    /**
     * Used when there are no banner campaigns: the static image and its container replace the
     * pager and its page counter.
     */
    private fun setDefaultBanner() {
        binding.apply {
            clDefaultBannerContainer.visibility = View.VISIBLE
            vpTopCampaigns.visibility = View.GONE
            tvCampaginPage.visibility = View.GONE
            ivDefaultBanner.visibility = View.VISIBLE
        }
    }

    private fun setConfigurationView() {
        binding.apply {
            tvOfferwallTitle.text = WelmeTo.uiConfig.main_title

            // The same title colours tint the header, tabs and icons, so the header reads as one
            // block.
            tvOfferwallTitle.setTextColor(WelmeTo.uikitConfig.title_font_color.toColor())

            binding.clHeader.setBackgroundColor(WelmeTo.uikitConfig.title_bg_color.toColor())

            tlTabs.apply {
                setBackgroundColor(WelmeTo.uikitConfig.title_bg_color.toColor())

                setTabTextColors(
                    WelmeTo.uikitConfig.title_font_color.toColor(),
                    WelmeTo.uikitConfig.title_tab_color.toColor()
                )

                setSelectedTabIndicatorColor(WelmeTo.uikitConfig.title_tab_color.toColor())
            }

            ivClose.imageTintList = ColorStateList.valueOf(WelmeTo.uikitConfig.title_font_color.toColor())

            ivService.imageTintList = ColorStateList.valueOf(WelmeTo.uikitConfig.title_font_color.toColor())

            clTopCampaignsContainer.setBackgroundColor(WelmeTo.uikitConfig.title_bg_color.toColor())

            // Categories with code 4 get no tab.
            setFragment(WelmeTo.uiConfig.category.filter { it.code != 4 })
        }
    }

    /**
     * Rebuilds the banner pager from the current bannerCampaigns, whether on first load or after a
     * swap. It resets the counter, computes bannerPosition, locks swiping when only one banner
     * exists, reattaches the app bar listener and sends an impression for the current banner.
     */
    private fun setTopCampaignViewPager(): ViewPager2 {
        viewModel.apply {
            binding.apply {
                clDefaultBannerContainer.visibility = View.GONE
                vpTopCampaigns.visibility = View.VISIBLE
                tvCampaginPage.visibility = View.VISIBLE
                ivDefaultBanner.visibility = View.GONE

                vpTopCampaigns.isUserInputEnabled = true
                // Example: 5 banners show "1/5". Later page changes update the text in
                // onPageSelected.
                tvCampaginPage.text = "1/${bannerCampaigns.size}"

                viewModel.apply {
                    calculateBannerPosition()

                    if (bannerCampaigns.size == ONLY_ONE)
                        vpTopCampaigns.isUserInputEnabled = false

                    observeBannerExpanded()

                    // An out-of-range bannerPosition silently skips the impression; only campaigns
                    // with imp_trackers send one.
                    try {
                        val campaign = bannerCampaigns[bannerPosition]
                        if (campaign.imp_trackers.isNotEmpty())
                            sendImpressionTracker(bannerPosition)
                    } catch (e: Exception) {
                    }
                }

                vpTopCampaigns.apply {
                    offscreenPageLimit = 3

                    //콜백이 중복 등록되지 않도록 해제 후 다시 등록
                    unregisterOnPageChangeCallback(onPageChangeCallback)

                    // Reassigning the adapter makes the pager pick up the refilled list before
                    // jumping to currentBannerPosition.
                    adapter = this@OfferWallActivity.adapter

                    setCurrentItem(viewModel.currentBannerPosition, false)

                    // The callback is registered after the jump without animation, so that jump
                    // does not send a second impression or restart auto scroll.
                    registerOnPageChangeCallback(onPageChangeCallback)
                }

                return vpTopCampaigns
            }
        }
    }

    private fun setFragment(category: List<Category>) {
        binding.apply {

            // With one category the tab bar is hidden and only its page shows.
            if (category.size == ONLY_ONE)
                tlTabs.visibility = View.GONE

            vpCampaignContainer.apply {
                adapter = CampaignPagerAdapter(this@OfferWallActivity, category)
                registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        // Each page change tells the newly shown category fragment that its tab
                        // was selected.
                        callOnTabClick()
                    }
                })
                offscreenPageLimit = 1
            }

            // Example: 5 categories make the tabs scrollable; 4 or fewer share the width in fixed
            // mode.
            if (category.size > 4)
                tlTabs.tabMode = TabLayout.MODE_SCROLLABLE
            else
                tlTabs.tabMode = TabLayout.MODE_FIXED

            TabLayoutMediator(tlTabs, vpCampaignContainer) {tab, position ->
                tab.text = category[position].name
            }.attach()
        }
    }

    /**
     * 현재 표시된 카테고리 fragment에 탭 선택을 알림
     */
    private fun callOnTabClick() {
        // Looks up the fragment by the tag "f" followed by the current page index. Nothing happens
        // if no fragment is found or it does not implement TabClickListener.
        val fragment = supportFragmentManager.findFragmentByTag("f${binding.vpCampaignContainer.currentItem}") ?: return
        if (fragment is TabClickListener) {
            fragment.onTabClicked()
        }
    }

    /**
     * Checks run in order and stop at the first failure, which shows its own dialog that finishes
     * the screen: rooting, then either emulator check, then an empty app id, then
     * checkActivityExists returning false.
     */
    private fun isValidDevice() : Boolean {
        return when {
            DeviceUtil.checkRooting() -> {
                showFailureDialog(
                    this,
                    resources.getString(R.string.popup_rooting)
                ) { finish() }

                false
            }

            DeviceUtil.isEmulator() || DeviceUtil.checkEmulatorFiles() -> {
                showFailureDialog(
                    this,
                    resources.getString(R.string.popup_virtual_device)
                ) { finish() }

                false
            }

            WelmeTo.getAppId(this).isEmpty() -> {
                showFailureDialog(
                    this,
                    getString(R.string.popup_media_id)
                ) { finish() }

                false
            }

            !WelmeTo.checkActivityExists(this) -> {
                showFailureDialog(
                    this,
                    getString(R.string.popup_meta_activity)
                ) { finish() }

                false
            }

            else -> {
                true
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // unregisterReceiver throws if the receiver was never registered, as happens when
        // isValidDevice fails. The catch also covers pollingManager cleanup.
        try {
            unregisterReceiver(appInstalledReceiver)
            viewModel.pollingManager?.destroy()
        } catch (e: Exception) { }
    }

    private fun registerBroadcastReceiver() {
        val appInstalledFilter = IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_ADDED)
            addAction(Intent.ACTION_PACKAGE_REMOVED)
            // The package scheme is required because package add and remove broadcasts carry
            // package: data URIs; without it the filter matches nothing.
            addDataScheme("package")
        }
        registerReceiver(appInstalledReceiver, appInstalledFilter)
    }

    private val appInstalledReceiver by lazy { AppInstalledReceiver() }

    private val campaignDBRepository: CampaignDBRepository by lazy { ParticipationRepository(CampaignDatabase.getDatabase(this).campaignDao()) }

    private fun startAutoScroll() {

        // startAutoScroll is called from several places. Cancelling first keeps a single scroll
        // loop running; the new loop waits for the previous one to end.
        val previousJob = viewModel.campaignAutoScrollJob.apply { cancel() }
        viewModel.campaignAutoScrollJob =  lifecycleScope.launchWhenResumed {

            previousJob.join()
            // The loop waits 2 seconds before every step, and launchWhenResumed holds it while the
            // screen is not resumed. Example with 3 banners: at bannerPosition 2, 2 + 1 equals 3,
            // so it jumps to 0 without animation; otherwise it scrolls with animation to the next
            // index. An empty list ends the coroutine.
            delay(2000L)
            while (isActive) {
                viewModel.apply {
                    if (bannerCampaigns.isNotEmpty()) {

                        if (bannerPosition + 1 == bannerCampaigns.size) {
                            setBannerPosition(0)
                            binding.vpTopCampaigns.setCurrentItem(0, false)
                        }
                        else
                            binding.vpTopCampaigns.setCurrentItem(getIncreaseBannerPosition(), true)

                        delay(2000L)
                    } else {
                        cancel()
                    }
                }

            }
        }
    }

    /**
     * Registered as a property initializer so it exists before the activity starts, as the
     * Activity Result API requires. BOARD_JOIN_SUCCESS clears the clicked campaign's click
     * trackers. BOARD_END_SUCCESS marks participation with the same id check as onResume. Other
     * result codes are ignored.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        when (result.resultCode) {
            BOARD_JOIN_SUCCESS -> { viewModel.clickedCampaign.clk_trackers.clear() }
            BOARD_END_SUCCESS -> {
                try {
                    val campaign = viewModel.bannerCampaigns[viewModel.clickedBannerPosition]
                    if (viewModel.clickedCampaign.id == campaign.id) {
                        viewModel.updateParticipate()
                        adapter.updateItem()
                    }
                } catch (_: Exception) {
                }

            }
        }
    }

    /**
     *  navigating screen
     **/
    private fun navigateScreen() {
        // moveToScreen, set in the view model, picks the target; other values do nothing.
        when (viewModel.moveToScreen) {
            MoveScreen.BROWSER -> {
                moveBrowserScreen()
            }
            MoveScreen.NEWS -> {
                moveNewsScreen()
            }
            else -> Unit
        }
    }

    private fun moveNewsScreen() {
        val intent = Intent(this@OfferWallActivity, NewsActivity::class.java).apply {
            putExtra("news_url", viewModel.campaignUrl)
            putExtra("extra_join_data", viewModel.q)
        }
        // Launched through resultLauncher, so the news screen's result code reaches the handler
        // above.
        resultLauncher.launch(intent)
    }

    private fun moveBrowserScreen() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(viewModel.campaignUrl)
        // Only a missing handler is caught here; the browser returns no result to this screen.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            showFailedMessage(getString(R.string.invalid_url))
        }
    }

    //참여 상태에 따라 상세정보 화면 이동 또는 참여완료 안내
    private fun moveDetailScreen() {
        viewModel.apply {
            when (campaignParticipationState) {
                //미참여 또는 참여중인 경우 상세정보화면 이동
                CampaignParticipation.NONE, CampaignParticipation.IN_PROGRESS -> {
                    //화면이동 런처 설정
                    val intent = Intent(this@OfferWallActivity, CampaignDetailActivity::class.java).apply {
                        putExtra("extra_campaign", clickedCampaign)
                        putExtra("ui_type", if (clickedCampaign.image != "") UIType.CARD else UIType.ICON)
                        putExtra("campaign_type", DetailScreenType.BOARD)
                    }

                    // Launched for a result so BOARD_JOIN_SUCCESS or BOARD_END_SUCCESS from the
                    // detail screen can update the clicked banner.
                    resultLauncher.launch(intent)
                }
                //이미 참여한 경우 안내 메시지 표시
                CampaignParticipation.COMPLETED -> {
                    showFailedMessage(getString(R.string.already_participated))
                }
                else -> Unit
            }
        }

    }

    private fun showFailedMessage(reason: String) {
        // Same dialog as the fatal cases but with an empty callback, so the offerwall stays open.
        showFailureDialog(this, reason) { }
    }

    private fun setAdapter(): TopCampaignAdapter {
        viewModel.apply {
            // A banner click stores its position both in clickedBannerPosition and through
            // setClickCampaignPosition, then passes the campaign to handleCampaign. The result
            // checks in onResume and resultLauncher compare against that stored position.
            return TopCampaignAdapter(bannerCampaigns) { campaign, position ->
                clickedBannerPosition = position
                setClickCampaignPosition(position)
                handleCampaign(campaign)
            }
        }
    }

    fun expandBanner() {
        // Expanding the app bar fires the offset listener, which can restart auto scroll.
        binding.abContainerBanner.setExpanded(true)
    }

    /**
     * Reads the laid-out height of the default banner image, which is 0 before layout.
     */
    val defaultImageViewHeight get() = binding.ivDefaultBanner.height

    /**
     * Keeps the last registered listener so the next pager rebuild can remove it.
     */
    private var bannerOffsetListener: AppBarLayout.OnOffsetChangedListener? = null

    private fun observeBannerExpanded() {
        // Each pager load calls this: the earlier load's listener is removed, so one stays.
        binding.abContainerBanner.removeOnOffsetChangedListener(bannerOffsetListener)
        binding.abContainerBanner.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            // (verticalOffset, appBarLayout.totalScrollRange) === (0, appBarLayout.height) == full expanded
            // (verticalOffset, appBarLayout.totalScrollRange) === (-appBarLayout.totalScrollRange, appBarLayout.totalScrollRange) == full collapsed
            val isCollapsed = verticalOffset == -appBarLayout.totalScrollRange
            // Percent of the app bar still visible. Example: totalScrollRange 600 and offset -150
            // give (450 / 600) * 100 = 75.
            val expandedRatio =
                ((appBarLayout.totalScrollRange + verticalOffset).toFloat() / appBarLayout.totalScrollRange.toFloat() * 100).coerceIn(
                    0f,
                    100f
                ).toInt()

            // Above the configured board_active_rate with at least two banners, every offset
            // change restarts auto scroll, and each restart begins a fresh 2-second wait.
            if (expandedRatio >= WelmeTo.uiConfig.board_active_rate && viewModel.bannerCampaigns.size >= 2) startAutoScroll()

            // isHideBanner makes the swap happen once per collapse; any expansion clears it.
            // Banners are replaced only while fully collapsed, when the pager is out of sight.
            if (isCollapsed && !viewModel.isHideBanner) {
                viewModel.isHideBanner = true
                if (viewModel.pollingCampaigns.isNotEmpty()) {
                    viewModel.bannerCampaigns.clear()
                    viewModel.bannerCampaigns.addAll(viewModel.pollingCampaigns.toList())
                    viewModel.pollingCampaigns.clear()
                    setTopCampaignViewPager()
                }
            } else if (!isCollapsed && viewModel.isHideBanner)
                viewModel.isHideBanner = false
        }.also { bannerOffsetListener = it })
    }


    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            viewModel.apply {
                setBannerPosition(position)
                // Example: position 2 of 5 banners shows "3/5", and that banner's impression is
                // sent if it has trackers.
                binding.tvCampaginPage.text = "${bannerPosition + 1}/${bannerCampaigns.size}"

                try {
                    val campaign = bannerCampaigns[bannerPosition]
                    if (campaign.imp_trackers.isNotEmpty())
                        sendImpressionTracker(bannerPosition)
                } catch (e: Exception) {
                    // Shown if the position is outside the banner list.
                    showFailedMessage("onPageSelected IndexOutOfBounds")
                }

            }
        }

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            // Idle restarts the loop and dragging stops it, so manual swipes pause auto scroll.
            // Settled pages, manual or automatic, get a fresh 2-second wait.
            when (state) {
                ViewPager2.SCROLL_STATE_IDLE -> {
                    startAutoScroll()
                }
                ViewPager2.SCROLL_STATE_DRAGGING -> {
                    viewModel.campaignAutoScrollJob.cancel()
                }
                ViewPager2.SCROLL_STATE_SETTLING -> {
                }
            }
        }
    }

    companion object {
        const val OFFERWALL_CONFIG = "offerwall_config"
        const val CATEGORY_UI_TYPE = "category_ui_type"

        const val BOARD_TYPE = "board_type"

        private const val TAG = "OfferWallActivity"
        private const val ONLY_ONE = 1

        /**
         * Result codes the detail and news screens return through resultLauncher.
         */
        const val BOARD_JOIN_SUCCESS = 2000
        const val BOARD_END_SUCCESS = 2001

        fun getTAG() = TAG
    }
}
