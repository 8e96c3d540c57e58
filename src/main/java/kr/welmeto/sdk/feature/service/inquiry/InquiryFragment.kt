/*
 * Shows an inquiry form inside a ServiceActivity host. The user picks a campaign in
 * CampaignActivity, and its result fills the campaign label and hands the event, product and
 * transaction ids to InquiryViewModel. On send, the form fields go to the view model, which emits
 * InquiryUiState values. The fragment collects those states while its view is started and turns
 * them into progress, toasts or finishing the host. Every colour comes from WelmeTo.uikitConfig,
 * and the binding is usable only between onCreateView and onDestroyView.
 */
package kr.welmeto.sdk.feature.service.inquiry

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.safedk.android.utils.Logger
import kotlinx.coroutines.launch
import kr.welmeto.sdk.WelmeTo
import kr.welmeto.sdk.R
import kr.welmeto.sdk.core.common.extension.setOnSingleClickListener
import kr.welmeto.sdk.core.common.extension.showToast
import kr.welmeto.sdk.core.common.extension.toColor
import kr.welmeto.sdk.databinding.FragmentInquiryBinding
import kr.welmeto.sdk.feature.service.ServiceActivity
import kr.welmeto.sdk.feature.service.ServiceViewModel
import kr.welmeto.sdk.feature.service.campaign.CampaignActivity

internal class InquiryFragment : Fragment() {
    private var _binding: FragmentInquiryBinding? = null
    /**
     * Throws IllegalStateException when touched before onCreateView or after onDestroyView, so it
     * must only be used while the view exists.
     */
    private val binding get() = _binding ?: error("FragmentInquiryBinding 초기화 에러")

    /**
     * Scoped to this fragment, while serviceViewModel is shared with the host activity and
     * supplies the campaign list and information passed to the picker.
     */
    val inquiryViewModel: InquiryViewModel by viewModels()
    private val serviceViewModel: ServiceViewModel by activityViewModels()

    /**
     * Created as a property initializer so the launcher is registered before the fragment is
     * created, which the Activity Result API requires.
     */
    private val campaignResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // This label text is what the send button later submits as campaignId.
            binding.tvInquiryCampaign.text = result.data?.getStringExtra("extra_title")
            // A missing extra or missing result data gives 0L. For example, an OK result with no
            // intent passes ids (0, 0, 0).
            val eventId = result.data?.getLongExtra("extra_event_id", 0L) ?: 0L
            val txId = result.data?.getLongExtra("extra_tx_id", 0L) ?: 0L
            val productId = result.data?.getLongExtra("extra_product_id", 0L) ?: 0L
            // The order here is event, product, transaction, not the order in which the extras
            // were read.
            inquiryViewModel.setProductData(eventId, productId, txId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without the container as parent.
        _binding = FragmentInquiryBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initialize()
    }

    private fun initialize() {
        observeInquiryState()
        clickListener()
        setConfig()
    }

    private fun observeInquiryState() {
        // Tied to the view lifecycle, so collection stops when the view is destroyed and restarts
        // at each STARTED.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                inquiryViewModel.inquiryUiState.collect { inquiryUiState ->
                    handleInquiryUiState(inquiryUiState)
                }
            }
        }
    }

    private fun clickListener() {
        binding.apply {
            // 캠페인 선택
            tvInquiryCampaign.setOnSingleClickListener {
                val intent = Intent(requireActivity(), CampaignActivity::class.java)
                // Copied into an ArrayList so the putExtra call gets a list of a concrete type.
                intent.putExtra("all_list", ArrayList(serviceViewModel.allList))
                intent.putExtra("information", serviceViewModel.information)
                campaignResultLauncher.launch(intent)
            }

            // 문의하기
            tvInquirySend.setOnSingleClickListener {
                // Field checks happen in the view model, which answers with the InputError states
                // handled below.
                inquiryViewModel.sendInquiry(
                    campaignId = tvInquiryCampaign.text.toString(),
                    name = etInquiryName.text.toString(), // 이름 및 닉네임
                    phone = etInquiryPhone.text.toString(), // 전화번호
                    email = etInquiryEmail.text.toString(), // 이메일
                    contents = etInquiryContents.text.toString(), // 내용
                    isAgree = cbInquiryAgree.isChecked // 개인정보 수집 약관 동의
                )
            }

            // 개인정보 처리방침 확인
            tvInquiryPrivacy1.setOnSingleClickListener {
                val openUrl = Intent(Intent.ACTION_VIEW)
                openUrl.data = Uri.parse(getString(R.string.privacy_url))
                safeStartActivity(openUrl)
            }
        }
    }
    /**
     * Logs the call, then ignores a null intent instead of starting it.
     */
    private fun safeStartActivity(intent: Intent?) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lkr/welmeto/sdk/feature/service/inquiry/InquiryFragment;->startActivity(Landroid/content/Intent;)V")
        if (intent == null) return
        startActivity(intent)
    }

    private fun setConfig() {
        binding.apply {
            // Each config value is a colour string converted with toColor.
            clInquiryContainer.setBackgroundColor(WelmeTo.uikitConfig.main_bg_color.toColor())
            tvInquiryCampaignTitle.setTextColor(WelmeTo.uikitConfig.item_font_color.toColor())
            tvInquiryName.setTextColor(WelmeTo.uikitConfig.item_font_color.toColor())
            tvInquiryEmail.setTextColor(WelmeTo.uikitConfig.item_font_color.toColor())
            tvInquiryPhone.setTextColor(WelmeTo.uikitConfig.item_font_color.toColor())
            tvInquiryContent.setTextColor(WelmeTo.uikitConfig.item_font_color.toColor())
            cbInquiryAgree.setTextColor(WelmeTo.uikitConfig.item_font_color.toColor())
            // This sets the spannable text of tvInquiryPrivacy1. The base colour set on the next
            // lines applies outside the span, while the span keeps the highlighted word in
            // title_tab_color.
            fillTargetWord()
            tvInquiryPrivacy1.setTextColor(WelmeTo.uikitConfig.item_font_color.toColor())
            tvInquiryPrivacy2.setTextColor(WelmeTo.uikitConfig.item_font_color.toColor())
            tvInquiryPrivacy3.setTextColor(WelmeTo.uikitConfig.item_font_color.toColor())

            tvInquirySend.backgroundTintList = ColorStateList.valueOf(WelmeTo.uikitConfig.title_tab_color.toColor())
            tvInquirySend.setTextColor(WelmeTo.uikitConfig.title_font_color.toColor())
            // The first matching state list wins: checked uses title_tab_color and unchecked uses
            // a fixed grey.
            cbInquiryAgree.buttonTintList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked)),
                intArrayOf(
                    WelmeTo.uikitConfig.title_tab_color.toColor(),
                    "#BDBDBD".toColor()
                ))
        }
    }

    /**
     * Loading and Finish cast the host to ServiceActivity, so a different host would throw
     * ClassCastException. States not listed fall through to the empty else branch.
     */
    internal fun handleInquiryUiState(inquiryUiState: InquiryViewModel.InquiryUiState) {
        when(inquiryUiState) {
            InquiryViewModel.InquiryUiState.Loading -> {
                (requireActivity() as ServiceActivity).showProgress()
            }
            InquiryViewModel.InquiryUiState.Finish -> {
                (requireActivity() as ServiceActivity).hideProgress()
            }
            InquiryViewModel.InquiryUiState.Exception -> {
                requireActivity().showToast(getString(R.string.check_network_state))
            }
            InquiryViewModel.InquiryUiState.ConnectionError -> {
                requireActivity().showToast(getString(R.string.check_internet))
            }
            InquiryViewModel.InquiryUiState.Inquiry -> {
                successInquiry()
            }
            InquiryViewModel.InquiryUiState.InputErrorEmail -> requireActivity().showToast(getString(R.string.inquiry_input_error_email))
            InquiryViewModel.InquiryUiState.InputErrorEmailRegex -> requireActivity().showToast(getString(R.string.regex_email_error))
            InquiryViewModel.InquiryUiState.InputErrorCampaign -> requireActivity().showToast(getString(R.string.inquiry_input_error_campaign))
            InquiryViewModel.InquiryUiState.InputErrorName -> requireActivity().showToast(getString(R.string.inquiry_input_error_name))
            InquiryViewModel.InquiryUiState.InputErrorInquiry -> requireActivity().showToast(getString(R.string.inquiry_input_error_inquiry))
            InquiryViewModel.InquiryUiState.InputErrorPhone -> requireActivity().showToast(getString(R.string.inquiry_input_error_phone))
            InquiryViewModel.InquiryUiState.InputErrorPhoneRegex -> requireActivity().showToast(getString(R.string.regex_phone_error))
            InquiryViewModel.InquiryUiState.InputErrorPrivacy -> requireActivity().showToast(getString(R.string.inquiry_privacy_not_agree))
            is InquiryViewModel.InquiryUiState.Failed -> requireActivity().showToast(inquiryUiState.message)
            else -> {}
        }
    }

    /**
     * Shows the success toast and then finishes the host activity, which closes the form.
     */
    private fun successInquiry() {
        requireActivity().apply {
            showToast(getString(R.string.success_inquiry))
            finish()
        }
    }

    private fun fillTargetWord() {
        val text: String = getString(R.string.privacy_agreement_2)
        val targetWord = getString(R.string.privacy_agreement_3)
        val content = SpannableString(text)
        val start = text.indexOf(targetWord)
        val end = start + targetWord.length
        content.setSpan(ForegroundColorSpan(WelmeTo.uikitConfig.title_tab_color.toColor()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvInquiryPrivacy1.text = content
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding drops view references, because the fragment can outlive its view.
        _binding = null
    }
}
