/*
 * Shows one offerwall category's campaigns in a RecyclerView, with sub-category chips, a
 * three-step price sort and a layout toggle whose choice is saved per category in the host's
 * prefs. The category code from the arguments drives a load in CampaignViewModel, and each
 * CampaignUiState from its flow is turned into list updates, dialogs or navigation. The view model
 * owns the master campaign list and the selection state (sub-category, sort, UI type, clicked
 * campaign), and the adapter always shows a filtered and sorted copy of it. A click goes to the
 * view model, which answers with StartJoin or CheckCampaign; the screens launched then report back
 * through resultLauncher or onResume, which drop the clicked campaign from both lists.
 */
package kr.welmeto.sdk.feature.campaign

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kr.welmeto.sdk.WelmeTo
import kr.welmeto.sdk.R
import kr.welmeto.sdk.core.common.extension.getSerializableList
import kr.welmeto.sdk.core.common.extension.showFailureDialog
import kr.welmeto.sdk.core.common.extension.toColor
import kr.welmeto.sdk.core.common.util.LogUtil
import kr.welmeto.sdk.data.remote.model.campaign.CampaignData
import kr.welmeto.sdk.data.remote.model.config.SubCategory
import kr.welmeto.sdk.databinding.FragmentCampaignBinding
import kr.welmeto.sdk.feature.campaign.detail.CampaignDetailActivity
import kr.welmeto.sdk.feature.news.NewsActivity
import kr.welmeto.sdk.feature.offerwall.OfferWallActivity
import kr.welmeto.sdk.feature.offerwall.TabClickListener

/**
 * Implements TabClickListener so the host activity can ask it to send first-screen impressions
 * when its tab is selected.
 */
internal class CampaignFragment : Fragment(), TabClickListener {
    companion object {
        val TAG: String = CampaignFragment::class.java.simpleName
        private const val ARG_CATEGORY_CODE = "category_code"
        private const val ARG_SUB_CATEGORY = "sub_category"
        /**
         * Used both as the list position scrolled back to and as the index of the first
         * sub-category entry.
         */
        private const val TOP = 0
        /**
         * Category code whose list cannot be sorted.
         */
        private const val NEWS = 1
        /**
         * Result code that only clears the clicked campaign's click trackers and leaves the item
         * in the list.
         */
        const val START_JOIN_SUCCESS = 1000
        /**
         * Sub-category code meaning no filter; used by the prepended "all" chip and compared by
         * every filter below.
         */
        const val SUB_CATEGORY_ALL = -100
        /**
         * The sub-category list travels as a Serializable argument; setSubCategory reads it back
         * and may add an "all" entry in front.
         */
        fun newInstance(
            categoryCode: Int,
            subCategory: ArrayList<SubCategory>
        ) = CampaignFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_CATEGORY_CODE, categoryCode)
                putSerializable(ARG_SUB_CATEGORY, subCategory)
            }
        }
    }

    /**
     * Assigned in onCreateView; every set* method and state handler below needs it.
     */
    private lateinit var binding: FragmentCampaignBinding
    /**
     * Fragment-scoped, so the campaign list and the sort, filter and UI-type choices live in the
     * view model, not in this fragment.
     */
    private val categoryViewModel: CampaignViewModel by viewModels()
    /**
     * Replaced each time setCampaignAdapter runs, because the adapter takes the UI type when it is
     * built.
     */
    private lateinit var campaignAdapter: CampaignAdapter
    /**
     * Registered as a field initializer, which the Activity Result API allows because it happens
     * before the fragment is created. RESULT_OK from the news or detail screen removes the clicked
     * campaign from the lists.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                removeItem()
            } else if (result.resultCode == START_JOIN_SUCCESS) {
                categoryViewModel.onClickCampaignData.clk_trackers.clear()
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCampaignBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: setSubCategoryConfig sets the category code and UI type and builds
        // campaignAdapter, which the scroll listener, click listeners and state handler use, so
        // observing the state comes last.
        setCampaignRecyclerViewConfig()
        setOfferwallConfig()
        setSubCategoryConfig()
        setFabConfig()
        setClickListener()
        observeCampaignState()
    }

    private fun setOfferwallConfig() {
        // Colours come from hex strings in the SDK's UI config and are converted by toColor.
        binding.clTopBar.setBackgroundColor(WelmeTo.uikitConfig.title_bg_color.toColor())
        binding.ivSort.backgroundTintList =
            ColorStateList.valueOf(WelmeTo.uikitConfig.title_font_color.toColor())
        binding.ivUiType.backgroundTintList =
            ColorStateList.valueOf(WelmeTo.uikitConfig.title_font_color.toColor())
        //리스트 배경색 설정
        binding.rvAll.setBackgroundColor(categoryViewModel.getBackgroundOpacity().toColor())
        // The casts to OfferWallActivity here and below throw ClassCastException in any other
        // host.
        binding.pgCampaignLoading.setPadding(
            0,
            0,
            0,
            (requireActivity() as OfferWallActivity).defaultImageViewHeight
        )
        binding.tvAllState.setPadding(
            0,
            0,
            0,
            (requireActivity() as OfferWallActivity).defaultImageViewHeight
        )
        binding.pgCampaignLoading.indeterminateTintList =
            ColorStateList.valueOf(WelmeTo.uikitConfig.title_tab_color.toColor())
    }

    private fun setFabConfig() = binding.clFab.apply {
        backgroundTintList =
            ColorStateList.valueOf(WelmeTo.uikitConfig.title_tab_color.replace("#", "#99").toColor())
        setOnClickListener {
            // Jumps to the first item and asks the host to expand its banner again.
            binding.rvAll.scrollToPosition(TOP)
            (activity as OfferWallActivity).expandBanner()
        }
    }

    private fun setUIType() {
        val prefs = (activity as OfferWallActivity).prefs
        // The prefs value is a JSON map from category code to UIType, shared by every category
        // fragment.
        val uiTypeData = prefs.getStringData("category_ui_type")
        var uiTypeMap: HashMap<Int, UIType>? = null
        try {
            // An empty or malformed value fails to decode; it is ignored and treated as an empty
            // map.
            uiTypeMap = Json.decodeFromString<HashMap<Int, UIType>>(uiTypeData)
        } catch (e: Exception) {
            //ignore
        }
        // A category with no saved entry gets ICON with a two-column grid. For CARD and LIST the
        // layout manager is not set here. Example: a saved map {3: LIST} gives LIST for category 3
        // and ICON for category 5.
        categoryViewModel.currentUIType = (uiTypeMap ?: hashMapOf())[categoryViewModel.currentCategoryCode].let { uiType ->
            when (uiType) {
                UIType.CARD -> UIType.CARD
                UIType.LIST -> UIType.LIST
                else -> {
                    binding.rvAll.layoutManager = GridLayoutManager(
                        activity,
                        2,
                        GridLayoutManager.VERTICAL,
                        false
                    )
                    UIType.ICON
                }
            }
        }

        // The icon shows the current layout type; the toggle below moves on to the next one.
        when (categoryViewModel.currentUIType) {
            UIType.LIST -> {
                binding.ivUiType.setBackgroundResource(R.drawable.list_alt)
            }

            UIType.CARD -> {
                binding.ivUiType.setBackgroundResource(R.drawable.dialogs)
            }

            UIType.ICON -> {
                binding.ivUiType.setBackgroundResource(R.drawable.dataset)
            }

            else -> {}
        }
    }

    private fun setCampaignRecyclerViewConfig() {
        binding.rvAll.setHasFixedSize(true)
        binding.rvAll.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast also works for the two-column grid, since GridLayoutManager extends
                // LinearLayoutManager.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisible = layoutManager.findFirstVisibleItemPosition()
                // The scroll-to-top button appears only once the first item has scrolled off and
                // the list has items.
                if (firstVisible != TOP && campaignAdapter.currentList.isNotEmpty()) {
                    binding.clFab.visibility = View.VISIBLE
                } else {
                    binding.clFab.visibility = View.GONE
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Impressions are checked only once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkVisibleImpressions(recyclerView)
                }
            }
        })
    }

    /**
     * Checks the impressions of the items at least 10% visible. Positions without an attached view
     * return null and are skipped. A position is one of the shown list, which may be filtered and
     * sorted, so the campaign at it is checked, not the view model's item at that index.
     */
    private fun checkVisibleImpressions(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        for (position in firstVisible..lastVisible) {
            val view = layoutManager.findViewByPosition(position)
            if (view != null && getVisibilityPercentage(view, recyclerView) >= 10) {
                // Reading the adapter's list keeps the index in step with what is on screen after
                // filtering or sorting.
                categoryViewModel.checkImpressionTracker(campaignAdapter.currentList[position])
            }
        }
    }

    private fun setSubCategoryConfig() {
        val bundle = arguments
        if (bundle != null) {
            val categoryCode = bundle.getInt(ARG_CATEGORY_CODE)
            // Must be set before setUIType, which looks up the saved type by this code, and before
            // setCampaignAdapter, which reads the resulting currentUIType.
            categoryViewModel.currentCategoryCode = categoryCode
            setUIType()
            campaignAdapter = setCampaignAdapter()
            //뉴스 서브 카테고리 정렬 비활성화
            if (categoryCode == NEWS) {
                binding.ivSort.backgroundTintList = ColorStateList.valueOf(Color.LTGRAY)
                binding.ivSort.isEnabled = false
            }
            // Starts the load whose states arrive in handleCampaignState; the adapter built above
            // is then refilled by loadCampaigns.
            categoryViewModel.loadCampaign(WelmeTo.config, categoryCode)
            setSubCategory(bundle)
        } else {
            (requireActivity() as AppCompatActivity).showFailureDialog(
                getString(R.string.invalid_category_code)
            ) {}
        }
    }

    private fun setClickListener() {
        // Each click moves the sort one step: DEFAULT to PRICE_HIGH to PRICE_LOW and back to
        // DEFAULT. For example, a shown list [a 300, b 100, c 200] becomes [a, c, b], then [b, c,
        // a], then the view model's order again.
        binding.ivSort.setOnClickListener {
            when (categoryViewModel.sortedType) {
                SortedType.DEFAULT -> {
                    binding.ivSort.setBackgroundResource(R.drawable.sort_down)
                    categoryViewModel.sortedType = SortedType.PRICE_HIGH
                    // The price sorts reorder the list already on screen, so the current
                    // sub-category filter is kept.
                    val sortedCampaigns = campaignAdapter.currentList.toMutableList()
                        .sortedByDescending { it.u_price }
                    setCampaigns(sortedCampaigns)
                }

                SortedType.PRICE_HIGH -> {
                    binding.ivSort.setBackgroundResource(R.drawable.sort_up)
                    categoryViewModel.sortedType = SortedType.PRICE_LOW
                    val sortedCampaigns = campaignAdapter.currentList.toMutableList()
                        .sortedBy { it.u_price }
                    setCampaigns(sortedCampaigns)
                }

                SortedType.PRICE_LOW -> {
                    binding.ivSort.setBackgroundResource(R.drawable.default_sort)
                    categoryViewModel.sortedType = SortedType.DEFAULT
                    // DEFAULT cannot reuse the shown order, so it rebuilds the list from the view
                    // model in its original order and applies the filter again.
                    if (categoryViewModel.hasSubCategories) {
                        if (categoryViewModel.currentSubCategory == SUB_CATEGORY_ALL) {
                            setCampaigns(categoryViewModel.campaigns)
                        } else {
                            val filteredList =
                                categoryViewModel.campaigns.filter { it.category == categoryViewModel.currentSubCategory }
                            setCampaigns(filteredList)
                        }
                    } else {
                        setCampaigns(categoryViewModel.campaigns)
                    }
                }

                else -> {}//nothing
            }
        }

        binding.ivUiType.setOnClickListener {
            // The layout cycles ICON to LIST to CARD to ICON. For category codes 2 and 3, LIST
            // goes straight to ICON and CARD is skipped.
            when (categoryViewModel.currentUIType) {
                UIType.LIST -> {
                    binding.ivUiType.setBackgroundResource(R.drawable.dialogs)
                    // With no arguments the type stays LIST, but it is still saved and the adapter
                    // rebuilt below.
                    arguments?.let { bundle ->
                        val categoryCode = bundle.getInt(ARG_CATEGORY_CODE)
                        if (categoryCode in 2 until 4) {
                            categoryViewModel.currentUIType = UIType.ICON
                            binding.ivUiType.setBackgroundResource(R.drawable.dataset)
                            binding.rvAll.layoutManager =
                                GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false)
                        } else {
                            binding.rvAll.layoutManager = LinearLayoutManager(activity)
                            categoryViewModel.currentUIType = UIType.CARD
                        }
                    }
                }
                UIType.CARD -> {
                    binding.rvAll.layoutManager =
                        GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false)
                    binding.ivUiType.setBackgroundResource(R.drawable.dataset)
                    categoryViewModel.currentUIType = UIType.ICON
                }
                UIType.ICON -> {
                    binding.rvAll.layoutManager = LinearLayoutManager(activity)
                    binding.ivUiType.setBackgroundResource(R.drawable.list_alt)
                    categoryViewModel.currentUIType = UIType.LIST
                }
                else -> {}
            }
            // Read-modify-write of the shared map, so the choices saved for other categories are
            // kept.
            val uiTypePref = (activity as OfferWallActivity).prefs.getStringData("category_ui_type")
            val uiTypeMap: HashMap<Int, UIType> = try {
                Json.decodeFromString<HashMap<Int, UIType>>(uiTypePref)
            } catch (e: Exception) {
                hashMapOf()
            }
            uiTypeMap[categoryViewModel.currentCategoryCode] = categoryViewModel.currentUIType
            val prefs = (activity as OfferWallActivity).prefs
            try {
                prefs.setStringData(
                    "category_ui_type",
                    Json.encodeToString(uiTypeMap)
                )
            } catch (e: Exception) {
                // If encoding fails, the stored value is cleared, and setUIType then falls back to
                // ICON for every category.
                prefs.setStringData("category_ui_type", "")
            }

            // A fresh adapter is needed for the new layout type; setCampaignAdapter attaches it
            // and fills it with the filtered and sorted list.
            campaignAdapter = setCampaignAdapter()
        }
    }

    private fun setCampaigns(campaigns: List<CampaignData>) {
        // No item animator, so a reorder or filter change jumps into place instead of animating
        // each move.
        binding.rvAll.itemAnimator = null
        // The callback runs once the diff is applied; the scroll and the posted impression check
        // then see the new list after layout.
        campaignAdapter.submitList(campaigns.toList()) {
            binding.rvAll.scrollToPosition(TOP)
            binding.rvAll.post {
                if (campaigns.isNotEmpty()) {
                    checkVisibleImpressions(binding.rvAll)
                }
            }
        }
    }

    private fun setSubCategory(bundle: Bundle) {
        val arrSubCategory = getSerializableList(bundle, ARG_SUB_CATEGORY) ?: arrayListOf()
        // Chips are shown only for two or more sub-categories. For example, [Game, Shopping]
        // becomes [All, Game, Shopping]; an "all" entry is not added twice if the first name
        // already matches it.
        if (arrSubCategory.isNotEmpty() && arrSubCategory.size >= 2) {
            categoryViewModel.hasSubCategories = true
            if (arrSubCategory[TOP].name != getString(R.string.sub_category_all)) {
                arrSubCategory.add(TOP, SubCategory(SUB_CATEGORY_ALL, getString(R.string.sub_category_all), true))
            }
            binding.rvSubCategory.run {
                visibility = View.VISIBLE
                layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
                adapter = SubCategoryAdapter(arrSubCategory) { subCategory ->
                    filterSubCategory(subCategory)
                }
            }
        } else {
            // Tells the DEFAULT sort branch to skip filtering.
            categoryViewModel.hasSubCategories = false
        }
    }

    private fun filterSubCategory(subCategory: SubCategory) {
        // Stored so the DEFAULT sort and later adapter rebuilds apply the same filter.
        categoryViewModel.currentSubCategory = subCategory.code
        val filteredList = if (subCategory.code == SUB_CATEGORY_ALL) {
            categoryViewModel.campaigns.toMutableList()
        } else {
            categoryViewModel.campaigns.filter { it.category == subCategory.code }.toMutableList()
        }

        // The current sort is applied to the new selection, so changing chips keeps the price
        // order.
        when (categoryViewModel.sortedType) {
            SortedType.PRICE_HIGH -> {
                if (filteredList.size > 1) {
                    filteredList.sortByDescending { it.u_price }
                }
            }

            SortedType.PRICE_LOW -> {
                if (filteredList.size > 1) {
                    filteredList.sortBy { it.u_price }
                }
            }

            else -> {
            }
        }

        // The empty-state text follows the filtered result, so a chip with no campaigns shows it
        // even when the category has items.
        binding.tvAllState.isVisible = filteredList.isEmpty()
        setCampaigns(filteredList)
    }

    private fun observeCampaignState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED and is cancelled with the
            // view lifecycle, so no state touches a destroyed binding.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                categoryViewModel.campaignsState.collect { campaignUiState ->
                    handleCampaignState(campaignUiState)
                }
            }
        }
    }

    private fun handleCampaignState(campaignUiState: CampaignUiState) {
        when (campaignUiState) {
            is CampaignUiState.LoadCampaign -> {
                // The loaded list goes to loadCampaigns, which handles the empty case itself.
                loadCampaigns(campaignUiState.campaign)
            }

            is CampaignUiState.Loading -> {
                binding.pgCampaignLoading.isVisible = true
            }

            is CampaignUiState.Finish -> {
                binding.pgCampaignLoading.isVisible = false
            }

            is CampaignUiState.Empty -> {
                binding.pgCampaignLoading.isVisible = false
                binding.tvAllState.isVisible = true
            }

            is CampaignUiState.StartJoin -> {
                // Emitted after startJoin from onClickCampaignItem; the target screen was stored
                // by setMoveScreen before that.
                navigateScreen()
            }

            is CampaignUiState.StartJoinFailed -> {
                showStartJoinFailedAlert(campaignUiState.message)
            }

            is CampaignUiState.CheckCampaign -> {
                // Emitted after checkCampaign for DETAIL campaigns.
                moveDetailScreen()
            }

            is CampaignUiState.Failed -> {
                showFailedMessage(campaignUiState.message)
            }

            is CampaignUiState.Exception -> {
                (requireActivity() as AppCompatActivity).showFailureDialog(
                    getString(R.string.check_network_state)
                ) {}
            }

            is CampaignUiState.ConnectionError -> {
                (requireActivity() as AppCompatActivity).showFailureDialog(
                    getString(R.string.check_internet)
                ) {}
            }
        }
    }

    private fun showStartJoinFailedAlert(message: String) {
        // The animator is put back so the removal animates, unlike the jumps made by setCampaigns.
        binding.rvAll.itemAnimator = DefaultItemAnimator()
        // The master list loses the campaign at once, but the shown list only after the dialog is
        // dismissed, through its callback.
        categoryViewModel.campaigns.remove(categoryViewModel.onClickCampaignData)
        (requireActivity() as AppCompatActivity).showFailureDialog(message) {
            campaignAdapter.currentList
                .toMutableList()
                .apply { remove(categoryViewModel.onClickCampaignData) }
                .let { campaignAdapter.submitList(it.toList()) }
        }
    }

    private fun navigateScreen() {
        // Only NEWS and BROWSER are handled here; DETAIL takes the CheckCampaign path.
        when (categoryViewModel.getMoveToScreen()) {
            MoveScreen.NEWS -> {
                moveNewsScreen()
            }

            MoveScreen.BROWSER -> {
                moveBrowserScreen()
            }

            else -> {/* nothing */
            }
        }
    }

    private fun moveNewsScreen() {
        Intent(requireActivity(), NewsActivity::class.java).apply {
            // Started for a result, so RESULT_OK from the news screen removes the campaign and
            // START_JOIN_SUCCESS clears its click trackers.
            putExtra("news_url", categoryViewModel.getCampaignUrl())
            putExtra("extra_join_data", categoryViewModel.getQ())
        }.let {
            resultLauncher.launch(it)
        }
    }

    private fun moveDetailScreen() {
        when (categoryViewModel.getCampaignParticipationState()) {
            // Not-started and in-progress campaigns open the detail screen; a completed one is
            // reported and then removed by showFailedMessage's dialog callback.
            CampaignParticipation.NONE, CampaignParticipation.IN_PROGRESS -> {
                Intent(requireActivity(), CampaignDetailActivity::class.java).apply {
                    putExtra("extra_campaign", categoryViewModel.onClickCampaignData)
                    putExtra("ui_type", categoryViewModel.currentUIType)
                    putExtra("campaign_type", DetailScreenType.DEFAULT)
                }.let {
                    resultLauncher.launch(it)
                }
            }

            CampaignParticipation.COMPLETED -> {
                showFailedMessage(getString(R.string.already_participated))
            }

            else -> {}
        }
    }

    private fun moveBrowserScreen() {
        // Opened in an external app rather than through resultLauncher, so no result comes back;
        // CPC campaigns are removed in onResume instead.
        Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(categoryViewModel.getCampaignUrl())
        }.let {
            try {
                startActivity(it)
            } catch (e: ActivityNotFoundException) {
                (requireActivity() as AppCompatActivity).showFailureDialog(getString(R.string.invalid_url)) {}
            }
        }
    }

    private fun showFailedMessage(message: String) {
        // Unlike showStartJoinFailedAlert, both the master and shown lists lose the clicked
        // campaign only after the dialog is dismissed.
        binding.rvAll.itemAnimator = DefaultItemAnimator()
        (requireActivity() as AppCompatActivity).showFailureDialog(message) {
            categoryViewModel.campaigns.remove(categoryViewModel.onClickCampaignData)
            campaignAdapter.currentList
                .toMutableList()
                .apply { remove(categoryViewModel.onClickCampaignData) }
                .let { campaignAdapter.submitList(it.toList()) }
        }
    }

    private fun loadCampaigns(offerWallData: List<CampaignData>) {
        binding.rvAll.isVisible = true
        // An empty load only shows the empty-state text; the adapter and progress state are left
        // unchanged.
        if (offerWallData.isEmpty()) {
            binding.tvAllState.isVisible = true
        } else {
            // The fresh adapter first receives the filtered list from setCampaignAdapter, which
            // this submit of the whole loaded list then replaces.
            campaignAdapter = setCampaignAdapter()
            binding.rvAll.adapter = campaignAdapter.apply {
                submitList(offerWallData.toList()) {
                    // The view model is told the progress is finished only after the list is
                    // committed.
                    categoryViewModel.progressFinish()
                }
            }
        }
    }

    /**
     * The category code defaults to 0 when arguments are missing. The adapter is attached to rvAll
     * and filled with the view model's campaigns of the current sub-category in the current sort
     * order.
     */
    private fun setCampaignAdapter(): CampaignAdapter = CampaignAdapter(
        arguments?.getInt(ARG_CATEGORY_CODE) ?: 0,
        categoryViewModel.currentUIType
    ) { data, _ ->
        LogUtil.p(TAG, data.toString())
        LogUtil.d(TAG, "[title] : ${data.title}")
        // The type is logged by name only if its code matches a CampaignType; otherwise nothing is
        // logged for it.
        CampaignType.values().forEach { campaignType ->
            if (data.type == campaignType.code) {
                LogUtil.d(TAG, "[type] : ${campaignType.name}")
            }
        }
        onClickCampaignItem(data)
    }.also {
        binding.rvAll.adapter = it
        // Filters the view model's list with the stored sub-category and sort, so a rebuild after
        // a layout change keeps both choices.
        val campaigns = categoryViewModel.campaigns.filter {
            categoryViewModel.currentSubCategory == SUB_CATEGORY_ALL || it.category == categoryViewModel.currentSubCategory
        }
        when (categoryViewModel.sortedType) {
            SortedType.DEFAULT -> {
                it.submitList(campaigns)
            }

            SortedType.PRICE_HIGH -> {
                it.submitList(campaigns.sortedByDescending { it.u_price })
            }

            SortedType.PRICE_LOW -> {
                it.submitList(campaigns.sortedBy { it.u_price })
            }

            else -> {}
        }
    }

    private fun getVisibilityPercentage(view: View, parent: RecyclerView): Int {
        val parentHeight = parent.height
        val top = view.top
        val bottom = view.bottom
        // Only the vertical overlap with the parent is measured. Example: parent height 1000 and a
        // 200-pixel item at top 900, bottom 1100 gives 1000 - 900 = 100 visible, 50%; an item at
        // top -50, bottom 150 gives 150, 75%.
        val visibleVerticalSpace = if (top >= 0 && bottom <= parentHeight) {
            view.height
        } else if (top >= 0) {
            if (bottom > parentHeight) parentHeight - top else 0
        } else {
            bottom
        }
        // Integer division rounds down, so 99.9% counts as 99.
        return visibleVerticalSpace * 100 / view.height
    }

    private fun onClickCampaignItem(campaign: CampaignData) {
        // move_to is used as an index into MoveScreen, so it must be a valid ordinal of that enum.
        categoryViewModel.setMoveScreen(MoveScreen.values()[campaign.move_to])
        // Stored before either call below, because the result handlers, removeItem and onResume
        // all act on this campaign.
        categoryViewModel.setCampaignData(campaign)
        // Non-detail campaigns send the click tracker and start joining with their q value; detail
        // campaigns first check participation by id.
        if (campaign.move_to != MoveScreen.DETAIL.ordinal) {
            categoryViewModel.sendClickTracker()
            categoryViewModel.startJoin(campaign.q)
        } else {
            categoryViewModel.checkCampaign(campaign.id)
        }
    }

    private fun removeItem() {
        // The campaign is removed by equals from both the master list and a copy of the shown
        // list, so later filters and rebuilds don't bring it back.
        categoryViewModel.campaigns.remove(categoryViewModel.onClickCampaignData)
        binding.rvAll.itemAnimator = DefaultItemAnimator()
        val filteredList = campaignAdapter.currentList.toMutableList().apply {
            remove(categoryViewModel.onClickCampaignData)
        }

        campaignAdapter.submitList(filteredList.toList())
    }

    /**
     * Kept so a later tab click can remove a listener that is still waiting.
     */
    private var firstScreenListener: ViewTreeObserver.OnPreDrawListener? = null

    override fun onTabClicked() {
        // Waits until rvAll has laid out at least one item, since both positions are -1 before
        // that. The first-screen impressions then fire once per view model, guarded by
        // hasTrackerOnFirstScreen. progressFinish runs on every tab click that reaches layout.
        // A listener of an earlier click still waiting (an empty list) is removed first.
        binding.rvAll.viewTreeObserver.removeOnPreDrawListener(firstScreenListener)
        binding.rvAll.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val layoutManager = (binding.rvAll.layoutManager as LinearLayoutManager)
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

                if (firstVisibleItemPosition != -1 && lastVisibleItemPosition != -1) {
                    categoryViewModel.progressFinish()
                    if (!categoryViewModel.hasTrackerOnFirstScreen) {
                        categoryViewModel.hasTrackerOnFirstScreen = true
                        checkVisibleImpressions(binding.rvAll)
                    }
                    // Removed only once items exist; until then the listener keeps checking on
                    // every frame.
                    binding.rvAll.viewTreeObserver.removeOnPreDrawListener(this) // Remove listener to avoid multiple callbacks
                }

                // Returning true lets every frame draw, whether or not the check ran.
                return true
            }
        }.also { firstScreenListener = it })
    }

    override fun onResume() {
        super.onResume()
        // Each resume while the last clicked campaign is CPC removes it; once it is gone, a later
        // resume finds nothing to remove and resubmits the same contents.
        if (categoryViewModel.onClickCampaignData.type == CampaignType.CPC.code) {
            removeItem()
        }
    }
}
