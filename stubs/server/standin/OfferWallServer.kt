/*
 * Stand-in for the offer-wall server (an ad service that can't be had here). It serves the SDK's
 * API on 127.0.0.1 from the data file stubs/server/offerwall-data.json: the configuration, the
 * campaigns of each category, the top banners, joins (start, check, end), the participation and
 * accumulation histories made from those joins, and inquiries. It reads who asks from the
 * request's p, which it decrypts with the key and IV of the native stand-in (stubs/pointpubkeys),
 * it answers every image path with stubs/server/placeholder.png, and it records tracker hits.
 * HTTP is OkHttp's MockWebServer with this class as its dispatcher.
 */
package standin

import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put
import kr.welmeto.sdk.data.remote.model.config.WelmeToConfig
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

class OfferWallServer(dataFile: File = File("stubs/server/offerwall-data.json")) : Dispatcher() {

    /** One join of one user: its q is the transaction's token, txId the transaction's id. */
    class Join(val user: String, val campaign: JsonObject, val q: String, val txId: Long, val startedAt: Long) {
        var endedAt: Long? = null
    }

    private val data = Json.parseToJsonElement(dataFile.readText()).jsonObject
    /** The one image served for every /img/ path: a solid dark placeholder. */
    private val placeholder = File("stubs/server/placeholder.png").readBytes()
    private val server = MockWebServer().also { it.dispatcher = this }
    private var nextId = 1L
    /** Kept from start(): MockWebServer.url() waits on the lock that shutdown() holds. */
    private lateinit var base: okhttp3.HttpUrl

    /** Joins in start order. */
    val joins = CopyOnWriteArrayList<Join>()
    /** Current transaction id per user and campaign id; a new one follows each ended join. */
    private val transactions = HashMap<Pair<String, Long>, Long>()
    /** Paths of the tracker URLs that were hit, in order. */
    val trackerHits = CopyOnWriteArrayList<String>()
    /** The decrypted parameters of each inquiry received. */
    val inquiries = CopyOnWriteArrayList<Map<String, String>>()

    private val cipherKey: Pair<ByteArray, ByteArray> by lazy {
        val config = WelmeToConfig()
        fun secret(name: String) = WelmeToConfig::class.java.getDeclaredMethod(name)
            .apply { isAccessible = true }.invoke(config) as String
        secret("getSecretKey").toByteArray() to secret("getSecretIV").toByteArray()
    }

    /** Starts listening on 127.0.0.1 at [port] (0: any free port) and answers the base URL. */
    fun start(port: Int = 0): String {
        // It listens only on the loopback address, so only clients on this machine can reach it.
        server.start(InetAddress.getByName("127.0.0.1"), port)
        base = server.url("/")
        return base.toString()
    }

    /** Stops listening; a request thread still winding down after 5 s is left to end by itself. */
    fun stop() {
        runCatching { server.shutdown() }
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        val path = url.encodedPath
        when {
            // Tracker hits are only recorded and answered with 204 No Content, and nothing else
            // follows from them.
            path.startsWith("/track/") -> {
                trackerHits += path
                return MockResponse().setResponseCode(204)
            }
            // Articles and landing pages are filler built from the path, with the same 200
            // paragraphs for any path.
            path.startsWith("/news/") || path.startsWith("/landing/") -> return page(path)
            path.startsWith("/img/") ->
                return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(placeholder))
        }
        val params = url.queryParameter("p")?.let { decrypt(it) }
            ?: return answer(699, "잘못된 요청입니다.")
        val user = "${params["app_id"]}/${params["u_id"]}"
        return synchronized(this) {
            when (path) {
                "/offerwall/config" -> answer(0, "", data.getValue("config").jsonObject.let { config ->
                    JsonObject(config + listOf("a_board_image", "a_board_link").associateWith {
                        JsonPrimitive(absolute(config.string(it)))
                    })
                })
                "/offerwall/campaigns" -> answer(
                    0, "", JsonArray(campaigns(url.queryParameter("category")).map { served(user, it) })
                )
                "/offerwall/banners" -> answer(0, "", JsonArray(data.getValue("banners").jsonArray.map {
                    served(user, it.jsonObject)
                }))
                "/campaign/start" -> startJoin(user, url.queryParameter("q") ?: "")
                "/campaign/check" -> checkCampaign(user, params["campaign_id"]?.toLongOrNull())
                "/campaign/end" -> endJoin(user, url.queryParameter("q") ?: "")
                "/service/participation" -> history(user, participation = true)
                "/service/accumulation" -> history(user, participation = false)
                "/service/inquiry" -> {
                    inquiries += params
                    answer(0, "문의가 접수되었습니다.")
                }
                else -> MockResponse().setResponseCode(404)
            }
        }
    }

    private fun startJoin(user: String, q: String): MockResponse {
        val campaign = allCampaigns().firstOrNull { it.string("q") == q }
            ?: return answer(604, "존재하지 않는 캠페인입니다.")
        val id = campaign.long("id")
        val own = joins.filter { it.user == user && it.campaign.long("id") == id }
        if (own.any { it.endedAt != null }) return answer(601, "이미 참여한 캠페인입니다.")
        if (campaign["closed"]?.jsonPrimitive?.boolean == true) return answer(605, "종료된 캠페인입니다.")
        val join = own.firstOrNull() ?: Join(user, campaign, "j${nextId++}", transaction(user, id), System.currentTimeMillis())
            .also { joins += it }
        return answer(0, "", buildJsonObject {
            put("link", absolute(campaign.string("link")))
            put("q", join.q)
        })
    }

    private fun checkCampaign(user: String, campaignId: Long?): MockResponse {
        val own = joins.filter { it.user == user && it.campaign.long("id") == campaignId }
        val state = when {
            own.isEmpty() -> -1
            own.any { it.endedAt != null } -> 0
            else -> 1
        }
        return answer(0, "", JsonPrimitive(state))
    }

    private fun endJoin(user: String, q: String): MockResponse {
        val join = joins.firstOrNull { it.user == user && it.q == q }
            ?: return answer(604, "참여 정보가 없습니다.")
        if (join.endedAt != null) return answer(602, "이미 적립되었습니다.")
        val timeout = data.getValue("config").jsonObject.long("news_timeout") * 60_000
        if (join.campaign.long("type") == NEWS && System.currentTimeMillis() - join.startedAt > timeout) {
            return answer(603, "적립 가능 시간이 지났습니다.")
        }
        join.endedAt = System.currentTimeMillis()
        transactions.remove(user to join.campaign.long("id"))
        return answer(0, "적립되었습니다.")
    }

    private fun history(user: String, participation: Boolean): MockResponse {
        val format = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.KOREA)
        val rows = joins.filter { it.user == user && (participation || it.endedAt != null) }.map { join ->
            buildJsonObject {
                put("title", join.campaign.string("title"))
                put("created_at", format.format(Date(join.endedAt ?: join.startedAt)))
                put("status", if (join.endedAt != null) 0 else 1)
                put("u_price", join.campaign.getValue("u_price").jsonPrimitive.double)
                put("type", join.campaign.long("type"))
                put("campaign_id", join.campaign.long("id"))
                put("event_id", join.q.drop(1).toLong())
                put("tx_id", join.txId)
            }
        }
        return answer(0, "", buildJsonObject {
            put("information", data.string("service_information"))
            put("list", JsonArray(rows))
        })
    }

    private fun campaigns(category: String?) =
        data.getValue("campaigns").jsonObject[category]?.jsonArray?.map { it.jsonObject }.orEmpty()

    private fun allCampaigns() = data.getValue("campaigns").jsonObject.values.flatMap { list ->
        list.jsonArray.map { it.jsonObject }
    } + data.getValue("banners").jsonArray.map { it.jsonObject }

    /** A campaign as the user gets it: its transaction id and whole tracker URLs. */
    private fun served(user: String, campaign: JsonObject) = JsonObject(campaign + mapOf(
        "tx_id" to JsonPrimitive(transaction(user, campaign.long("id"))),
        "imp_trackers" to trackers(campaign, "imp_trackers"),
        "clk_trackers" to trackers(campaign, "clk_trackers"),
    ) + listOf("image", "icon").filter { campaign.containsKey(it) }.associateWith {
        JsonPrimitive(absolute(campaign.string(it)))
    })

    private fun trackers(campaign: JsonObject, key: String) =
        JsonArray(campaign[key]?.jsonArray.orEmpty().map { JsonPrimitive(absolute(it.jsonPrimitive.content)) })

    private fun transaction(user: String, campaignId: Long) =
        transactions.getOrPut(user to campaignId) { 7000 + nextId++ }

    private fun absolute(path: String) = if (path.startsWith("/")) base.resolve(path).toString() else path

    private fun page(path: String) = MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
        .setBody("<html><body><h1>$path</h1>" + "<p>본문</p>".repeat(200) + "</body></html>")

    private fun answer(result: Int, message: String, payload: JsonElement? = null) =
        MockResponse().setHeader("Content-Type", "application/json").setBody(buildJsonObject {
            put("result", result)
            put("message", message)
            if (payload != null) put("data", payload)
        }.toString())

    /** p as WelmeToConfig.encrypt builds it (AES/CBC, Base64), the URL-encoding already undone; values decoded. */
    private fun decrypt(p: String): Map<String, String>? = runCatching {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(cipherKey.first, "AES"), IvParameterSpec(cipherKey.second))
        val query = String(cipher.doFinal(Base64.getDecoder().decode(p)))
        query.split("&").filter { it.isNotEmpty() }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8") }
    }.getOrNull()

    private fun JsonObject.string(key: String) = this[key]?.jsonPrimitive?.content ?: ""
    private fun JsonObject.long(key: String) = this[key]?.jsonPrimitive?.long ?: 0L

    companion object {
        private const val NEWS = 7L
    }
}
