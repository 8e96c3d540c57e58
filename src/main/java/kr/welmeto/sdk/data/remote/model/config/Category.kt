package kr.welmeto.sdk.data.remote.model.config

import kotlinx.serialization.Serializable
import kr.welmeto.sdk.feature.campaign.UIType

/**
 * 카테고리
 *
 */
@Serializable
data class Category(

    /**
     * 카테고리 고유코드
     *
     */
    val code: Int = -1,

    /**
     * 카테고리 이름
     *
     */
    val name: String = "",

    /**
     * UIType
     *
     */
    var uiType: UIType = UIType.LIST,

    /**
     * 서브카테고리
     *
     */
    val sub_category: ArrayList<SubCategory> = arrayListOf()
)
