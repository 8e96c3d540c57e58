/*
 * Maps each campaign kind to its integer code; the codes run from 1 to 9 with no gaps.
 */
package kr.welmeto.sdk.feature.campaign

/**
 * Campaign kinds of the current version; code is CampaignData.type.
 */
enum class CampaignType(val code: Int) {
    CPI(1), // 앱 설치
    CPE(2), // 앱 실행
    CPA(3), // 회원가입
    CPS(4), // 구매
    CPCV(5), // 동영상
    CPSNS(6), // SNS
    NEWS(7), // 뉴스
    QUIZ(8), // 퀴즈
    CPC(9) // 웹방문
}
