package kr.welmeto.sdk.data.remote.model.config

import kotlinx.serialization.Serializable

/**
 * 리워드 큐레이션 설정
 *
 */
@Serializable
data class OfferWallConfiguration(

    /**
     * 데이터
     *
     */
    val data: ConfigurationData = ConfigurationData(),

    /**
     * 메시지
     *
     */
    val message: String,

    /**
     * 결과 코드
     * -1: 초기값
     *
     */
    val result: Int = -1,
)
