/*
 * Shows one history list for ServiceActivity, chosen by a boolean argument that newInstance sets.
 * onViewCreated builds the adapter and starts collecting the list's state from the activity-scoped
 * ServiceViewModel, and onResume asks that model to load. Each state raises or lowers the host
 * activity's progress cover, fills the adapter or shows a toast, and keeps the empty-text view in
 * step with the adapter's rows.
 */
package kr.welmeto.sdk.feature.service.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import kr.welmeto.sdk.R
import kr.welmeto.sdk.WelmeTo
import kr.welmeto.sdk.core.common.extension.showToast
import kr.welmeto.sdk.core.common.extension.toColor
import kr.welmeto.sdk.databinding.FragmentHistoryBinding
import kr.welmeto.sdk.feature.service.ServiceActivity
import kr.welmeto.sdk.feature.service.ServiceAdapter
import kr.welmeto.sdk.feature.service.ServiceViewModel

/**
 * One history page of ServiceActivity: participation (status badges) or accumulation (points).
 * The list is loaded through the shared ServiceViewModel when the page first becomes current.
 */
internal class HistoryFragment : Fragment() {
    companion object {
        private const val ARG_PARTICIPATION = "participation"

        /**
         * Arguments are kept across recreation, so the flag set here is still what participation
         * reads after the fragment is restored.
         */
        fun newInstance(participation: Boolean) = HistoryFragment().apply {
            arguments = Bundle().apply {
                putBoolean(ARG_PARTICIPATION, participation)
            }
        }
    }

    private var _binding: FragmentHistoryBinding? = null
    /**
     * Accessing binding before onCreateView or after onDestroyView throws IllegalStateException
     * instead of returning null.
     */
    private val binding get() = _binding ?: error("FragmentHistoryBinding 초기화 에러")

    /**
     * Scoped to the activity, so both history pages share one model, and a list that has already
     * loaded is not fetched again when its page is rebuilt.
     */
    private val serviceViewModel: ServiceViewModel by activityViewModels()

    /** Without arguments the page shows the participation history. */
    private val participation get() = arguments?.getBoolean(ARG_PARTICIPATION, true) ?: true

    private lateinit var serviceAdapter: ServiceAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to container; the fragment manager adds the returned root to
        // the container itself.
        _binding = FragmentHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.root.setBackgroundColor(WelmeTo.uikitConfig.main_bg_color.toColor())
        binding.tvHistoryEmpty.setTextColor(WelmeTo.uikitConfig.item_font_color.toColor())
        // History rows are not clickable.
        serviceAdapter = ServiceAdapter(isCampaign = participation) { }
        binding.rvHistory.adapter = serviceAdapter

        observeHistoryState()
    }

    override fun onResume() {
        super.onResume()
        // ViewPager2 resumes only the current page, so a list loads when its tab is first shown.
        // A failed load is tried again the next time the page is shown.
        serviceViewModel.loadHistory(participation)
    }

    /**
     * Collected only while the page is the current one, so a single page drives the host's
     * loading cover.
     */
    private fun observeHistoryState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view leaves RESUMED and starts again on the next resume,
            // and at that point the StateFlow hands over its current state at once.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                serviceViewModel.historyState(participation).collect { historyUiState ->
                    handleHistoryUiState(historyUiState)
                }
            }
        }
    }

    private fun handleHistoryUiState(historyUiState: HistoryUiState) {
        // Loading raises the host's progress cover and every end state lowers it; Init changes
        // nothing on screen.
        when (historyUiState) {
            is HistoryUiState.Init -> Unit

            is HistoryUiState.Loading -> {
                (requireActivity() as ServiceActivity).showProgress()
            }

            is HistoryUiState.Loaded -> {
                (requireActivity() as ServiceActivity).hideProgress()
                serviceAdapter.submitList(historyUiState.list)
                // Example: an answer with no rows submits an empty list and shows the empty text.
                binding.tvHistoryEmpty.isVisible = historyUiState.list.isEmpty()
            }

            is HistoryUiState.Failed -> {
                showFailure(historyUiState.message)
            }

            is HistoryUiState.Exception -> {
                // Exception and ConnectionError carry no message, so a fixed string resource is
                // shown in its place.
                showFailure(getString(R.string.check_network_state))
            }

            is HistoryUiState.ConnectionError -> {
                showFailure(getString(R.string.check_internet))
            }
        }
    }

    private fun showFailure(message: String) {
        (requireActivity() as ServiceActivity).hideProgress()
        // Rows shown earlier stay on screen after a failure; the empty text appears only when the
        // adapter holds no rows.
        binding.tvHistoryEmpty.isVisible = serviceAdapter.currentList.isEmpty()
        // requireActivity throws when the fragment is detached; states are handled only while the
        // view is resumed, so the fragment is attached here.
        requireActivity().showToast(message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment does not keep the destroyed view hierarchy alive.
        _binding = null
    }
}
