// Replacement for the site's API server (connection/ApiInterface.kt), used by the tests and the README's run: loopback only, data in Store.
package stubserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import javax.imageio.ImageIO

class ApiStubServer(seedPath: String = "stubs/server/seed.json") {

    val store = Store.load(seedPath)
    val outbox: List<String> get() = store.outbox

    // Every request answers 503 with X-Maintenance: 1 while set.
    @Volatile var maintenance = false

    private var server: HttpServer? = null
    val port: Int get() = server!!.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port"

    // Links keep their "=" and "&" unescaped, easier to read in a log.
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val routes = mutableListOf<Route>()

    private class Route(val method: String, val path: Regex, val handle: (Call) -> Reply)

    // params: the decoded {} segments of the route's path, in order.
    private class Call(val exchange: HttpExchange, val params: List<String>) {
        val query: Map<String, String> by lazy { parseForm(exchange.requestURI.rawQuery) }
        val body: String by lazy { exchange.requestBody.readBytes().toString(Charsets.UTF_8) }
        val form: Map<String, String> by lazy { parseForm(body) }
        val json: JsonObject by lazy { JsonParser.parseString(body).asJsonObject }
    }

    private class Reply(val status: Int, val body: Any? = null)

    fun start(port: Int = 0): ApiStubServer {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        // The default executor runs one exchange at a time, so the store needs no locking.
        http.createContext("/") { exchange -> dispatch(exchange) }
        http.start()
        server = http
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun route(method: String, path: String, handle: (Call) -> Reply) {
        routes.add(Route(method, Regex(path.replace("{}", "([^/]+)")), handle))
    }

    private fun dispatch(exchange: HttpExchange) {
        try {
            if (maintenance) {
                exchange.responseHeaders.add("X-Maintenance", "1")
                return send(exchange, Reply(503))
            }
            val path = exchange.requestURI.rawPath
            // The site's images, for a test that stores this server as the site.
            if (exchange.requestMethod == "GET" && path.startsWith("/img/")) {
                return sendImage(exchange)
            }
            for (r in routes) {
                val match = r.path.matchEntire(path) ?: continue
                if (r.method != exchange.requestMethod) continue
                // Retrofit leaves '+' as is in path segments (e-mails may hold one).
                val params = match.groupValues.drop(1).map { URLDecoder.decode(it.replace("+", "%2B"), "UTF-8") }
                return send(exchange, r.handle(Call(exchange, params)))
            }
            send(exchange, Reply(404))
        } catch (e: Exception) {
            e.printStackTrace()
            send(exchange, Reply(500))
        } finally {
            exchange.close()
        }
    }

    private fun send(exchange: HttpExchange, reply: Reply) {
        if (reply.body == null) {
            exchange.sendResponseHeaders(reply.status, -1)
            return
        }
        val bytes = gson.toJson(reply.body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    // Every image is one generated PNG.
    private fun sendImage(exchange: HttpExchange) {
        exchange.responseHeaders.add("Content-Type", "image/png")
        exchange.sendResponseHeaders(200, png.size.toLong())
        exchange.responseBody.write(png)
    }

    private val png: ByteArray by lazy {
        val image = BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = java.awt.Color(0x6A, 0x9F, 0xB5)
        g.fillRect(0, 0, 48, 48)
        g.dispose()
        ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    //region lookups
    // Identifiers are the e-mail (login, register, reset) or the wus of an e-mailed link, which
    // is the user id here.
    private fun findUser(identifier: String) =
        store.users.firstOrNull { it.email.equals(identifier, ignoreCase = true) || it.id == identifier }

    private fun sessionUser(sessionId: String?) = store.sessions[sessionId]?.let { id -> store.users.firstOrNull { it.id == id } }

    // /api/v2 calls carry "Authorization: securityToken <sessionId>".
    private fun authUser(call: Call) =
        sessionUser(call.exchange.requestHeaders.getFirst("Authorization")?.removePrefix("securityToken "))

    // A user path of another user than the session's is treated as a lost session (401).
    private fun authUserOf(call: Call, userId: String) = authUser(call)?.takeIf { it.id == userId }

    private fun ownLead(call: Call, user: User) = store.leads.firstOrNull { it.id == call.params[0] && it.userId == user.id }

    private fun newToken() = UUID.randomUUID().toString().replace("-", "")

    // Leads and answers are parsed by the app with "yyyy-MM-dd'T'HH:mm:ss".
    private fun now() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Date())

    private fun fold(s: String) =
        Normalizer.normalize(s, Normalizer.Form.NFD).replace(Regex("\\p{M}"), "").lowercase()

    // The mail is not sent: its link on the site goes to the outbox, and a tracked link on the
    // app's dynamic-link domain that the click-tracking call decodes back to it.
    private fun mail(path: String, token: String, user: User) {
        val link = "${store.siteUrl}$path?token=$token&wus=${user.id}"
        store.outbox.add(link)
        store.trackedUrls["${store.trackingLinkDomain}/${newToken()}"] = link
    }

    // Dotted numbers compared part by part ("1.01" < "1.2"); null when a part is no number.
    private fun compareVersions(a: String, b: String): Int? {
        val x = a.split('.').map { it.toIntOrNull() ?: return null }
        val y = b.split('.').map { it.toIntOrNull() ?: return null }
        for (i in 0 until maxOf(x.size, y.size)) {
            val order = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
            if (order != 0) return order
        }
        return 0
    }

    private fun ok() = Reply(200, mapOf("data" to mapOf("status" to 0)))
    //endregion

    //region JSON shapes of the app's models
    private fun treatmentJson(service: Service) =
        mapOf("id" to service.id, "type" to "service", "attributes" to mapOf("name" to service.name),
            "meta" to mapOf("experiencesCount" to service.experiencesCount, "publicUrl" to service.publicUrl))

    private fun bookmarkJson(service: Service): Map<String, Any?> {
        val module = store.modules.firstOrNull { service.id in it.serviceIds }
        return mapOf("id" to service.id, "type" to "bookmarkedService", "attributes" to mapOf("name" to service.name),
            "meta" to mapOf(
                "serviceModuleName" to module?.name, "serviceModuleImageUrl" to module?.imageUrl,
                "experiencesCount" to service.experiencesCount, "companiesCount" to service.companiesCount,
                "offersCount" to service.offersCount, "imagesCount" to service.imagesCount,
                "publicUrl" to service.publicUrl,
                // The site's section pages of a treatment hang below its page.
                "experiencesUrl" to service.publicUrl + "/experiencias", "offersUrl" to service.publicUrl + "/ofertas",
                "companiesUrl" to service.publicUrl + "/centros", "imagesUrl" to service.publicUrl + "/fotos"))
    }

    private fun companyJson(company: Company) =
        mapOf("id" to company.id, "type" to "company",
            "attributes" to mapOf("name" to company.name, "logo" to company.logo, "url" to company.url, "phone" to company.phone),
            "meta" to mapOf("averageAnswerTime" to company.averageAnswerTime))

    private fun pendingToRead(leadAnswers: List<Answer>) = leadAnswers.count { !it.fromUser && !it.readByUser }

    // Relationships embed the whole objects: the app reads relationships.company.data.attributes.
    private fun leadJson(lead: Lead): Map<String, Any?> {
        val answers = store.answers.filter { it.leadId == lead.id }
        val company = store.companies.firstOrNull { it.id == lead.companyId }
        val service = store.services.firstOrNull { it.id == lead.serviceId }
        val offer = store.offers.firstOrNull { it.id == lead.offerId }
        val appointment = store.appointments.firstOrNull { it.id == lead.appointmentId }
        return mapOf("id" to lead.id, "type" to "lead",
            "attributes" to mapOf("valid" to lead.valid, "text" to lead.text, "name" to lead.name,
                "population" to lead.population, "email" to lead.email, "phone" to lead.phone,
                "complementData" to lead.complementData),
            "meta" to mapOf("createdAt" to lead.createdAt, "validatedAt" to lead.validatedAt, "type" to lead.type,
                "deleted" to lead.deleted),
            "relationships" to mapOf(
                "answer" to mapOf("meta" to mapOf("lastAnswerDate" to answers.maxOfOrNull { it.createdAt },
                    "pendingToReadByUser" to pendingToRead(answers), "total" to answers.size)),
                "company" to company?.let { mapOf("data" to companyJson(it)) },
                "service" to service?.let { mapOf("data" to mapOf("id" to it.id, "type" to "service",
                    "attributes" to mapOf("name" to it.name))) },
                "offer" to offer?.let { mapOf("data" to mapOf("id" to it.id, "type" to "offer",
                    "attributes" to mapOf("title" to it.title, "url" to it.url, "imageUrl" to it.imageUrl,
                        "discount" to it.discount, "dueDate" to it.dueDate))) },
                "appointment" to appointment?.let { mapOf("data" to mapOf("id" to it.id, "type" to "appointment",
                    "attributes" to mapOf("startsAt" to it.startsAt, "endsAt" to it.endsAt))) }))
    }

    private fun answerJson(answer: Answer) =
        mapOf("id" to answer.id, "type" to "leadAnswer",
            "attributes" to mapOf("senderName" to answer.senderName, "senderLogo" to answer.senderLogo,
                "createdAt" to answer.createdAt, "text" to answer.text, "readByUser" to answer.readByUser),
            // Left out without attachments: the app shows the attachment box whenever it is there.
            "relationships" to answer.attachments.takeIf { it.isNotEmpty() }?.let { list ->
                mapOf("attachment" to mapOf("data" to list.map {
                    mapOf("id" to it.id, "type" to "attachment",
                        "attributes" to mapOf("name" to it.name, "size" to it.size, "link" to it.link))
                }))
            })

    // The app reads these as UUIDs; an id of another form is turned into a stable UUID.
    private fun asUuid(s: String) =
        runCatching { UUID.fromString(s) }.getOrElse { UUID.nameUUIDFromBytes(s.toByteArray()) }.toString()
    //endregion

    init {
        //region /apie/users/v1: start, session, account
        // The client's version against the store's: "0" current, "1" unknown, "2" old,
        // "3" deprecated, "4" not compatible (blocks the app).
        route("GET", "/apie/users/v1/info") { call ->
            val client = call.query["clientVersion"] ?: ""
            val versions = store.clientVersions
            val order = compareVersions(client, versions.current)
            val compliance = when {
                // Unreadable, or newer than the site knows.
                order == null || order > 0 -> "1"
                order == 0 -> "0"
                compareVersions(client, versions.oldestSupported)!! < 0 -> "4"
                compareVersions(client, versions.oldestNotDeprecated)!! < 0 -> "3"
                else -> "2"
            }
            Reply(200, mapOf("data" to mapOf("clientCompliance" to compliance)))
        }
        route("POST", "/apie/users/v1/session") {
            val id = newToken()
            store.sessions[id] = null
            Reply(200, mapOf("data" to mapOf("sessionId" to id)))
        }
        route("GET", "/apie/users/v1/user/{}/salt") { call ->
            val user = findUser(call.params[0]) ?: return@route Reply(404)
            Reply(200, mapOf("data" to mapOf("salt" to user.passwordSalt)))
        }
        route("POST", "/apie/users/v1/session/login") { call ->
            val sessionId = call.form["sessionId"]
            if (sessionId == null || sessionId !in store.sessions) return@route Reply(403)
            val user = store.users.firstOrNull { it.email.equals(call.form["email"], ignoreCase = true) }
                ?: return@route Reply(404)
            if (!user.passwordHash.equals(call.form["passwordHash"], ignoreCase = true)) return@route Reply(400)
            store.sessions[sessionId] = user.id
            Reply(200, mapOf("data" to mapOf("userId" to user.id)))
        }
        route("POST", "/apie/users/v1/session/facebookLogin") { call ->
            val sessionId = call.form["sessionId"]
            if (sessionId == null || sessionId !in store.sessions) return@route Reply(403)
            val token = call.form["accessToken"]
            val user = store.users.firstOrNull { it.fbAccessToken != null && it.fbAccessToken == token }
                ?: return@route Reply(403)
            store.sessions[sessionId] = user.id
            Reply(200, mapOf("data" to mapOf("userId" to user.id)))
        }
        route("GET", "/apie/users/v1/user/{}/exists") { call ->
            if (findUser(call.params[0]) == null) Reply(404) else ok()
        }
        route("POST", "/apie/users/v1/user/{}") { call ->
            val email = call.params[0]
            val form = call.form
            val nickName = form["nickName"] ?: ""
            if (store.users.any { it.email.equals(email, ignoreCase = true) }) {
                return@route Reply(409, mapOf("code" to "16909072"))
            }
            if (store.users.any { it.nickName.equals(nickName, ignoreCase = true) }) {
                return@route Reply(409, mapOf("code" to "16909073"))
            }
            val id = ((store.users.maxOfOrNull { it.id.toInt() } ?: 0) + 1).toString()
            val user = User(id = id, email = email, nickName = nickName,
                gender = form["gender"]?.toIntOrNull() ?: 0, populationId = form["populationId"] ?: "",
                passwordSalt = form["passwordSalt"] ?: "", passwordHash = form["passwordHash"] ?: "",
                // Facebook sign-up sends its token; e-mail sign-up an empty one.
                fbAccessToken = form["accessToken"]?.takeIf { it.isNotEmpty() },
                wantsCommercialNotifications = form["wantsCommercialNotifications"] == "true",
                validationToken = newToken(), avatarUrl = "/img/u/$id.png",
                creationDate = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH).format(Date()))
            store.users.add(user)
            mail("/profile/validate_email", user.validationToken!!, user)
            val sessionId = newToken()
            store.sessions[sessionId] = id
            Reply(200, mapOf("data" to mapOf("sessionId" to sessionId, "userId" to id)))
        }
        route("POST", "/apie/users/v1/user/{}/resetPassword") { call ->
            if (!call.params[0].contains('@')) return@route Reply(400)
            val user = findUser(call.params[0]) ?: return@route Reply(404)
            user.resetToken = newToken()
            mail("/profile/password_change", user.resetToken!!, user)
            ok()
        }
        route("POST", "/apie/users/v1/user/{}/validateEmail") { call ->
            val user = findUser(call.params[0]) ?: return@route Reply(404)
            if (user.validationToken == null || user.validationToken != call.form["validationToken"]) return@route Reply(404)
            user.emailValidated = true
            ok()
        }
        route("POST", "/apie/users/v1/user/{}/passwordChange") { call ->
            val user = findUser(call.params[0]) ?: return@route Reply(404)
            if (user.resetToken == null || user.resetToken != call.form["validationToken"]) return@route Reply(404)
            val hash = call.form["passwordHash"] ?: ""
            if (!hash.matches(Regex("[0-9A-Fa-f]{128}"))) return@route Reply(400)
            // The salt stays: the app hashes the new password with the salt it just fetched.
            user.passwordHash = hash
            user.resetToken = null
            ok()
        }
        route("GET", "/apie/users/v1/geo/{}/population/{}") { call ->
            // The app sends spaces as '+'.
            val hint = fold(call.params[1].replace('+', ' '))
            val found = store.populations[call.params[0]].orEmpty().filter { fold(it.name).contains(hint) }
            Reply(200, mapOf("data" to mapOf("status" to 0, "populations" to found)))
        }
        //endregion

        //region /apie/users/v1/me
        route("GET", "/apie/users/v1/me") { call ->
            val user = sessionUser(call.query["sessionId"]) ?: return@route Reply(401)
            Reply(200, mapOf("data" to mapOf("userData" to mapOf(
                "publicName" to user.nickName, "realName" to user.realName, "avatarUrl" to user.avatarUrl,
                "outstanding" to user.outstanding, "creationDate" to user.creationDate))))
        }
        route("GET", "/apie/users/v1/me/notifications") { call ->
            val user = sessionUser(call.query["sessionId"]) ?: return@route Reply(401)
            var list = store.notifications.filter { it.userId == user.id }.sortedBy { it.id }
            if (call.query["reverseOrder"] == "true") list = list.reversed()
            val limit = call.query["limit"]?.toIntOrNull() ?: 0
            val page = if (limit > 0) list.take(limit) else list
            Reply(200, mapOf(
                "meta" to mapOf("unreadNotifications" to list.count { !it.read },
                    "paging" to mapOf("limitProvided" to limit, "totalResults" to list.size)),
                "data" to mapOf("status" to 0, "notifications" to page.map {
                    mapOf("id" to it.id, "action" to it.action, "text" to it.text, "read" to it.read, "url" to it.url,
                        "relatedRequestId" to it.relatedRequestId, "directObjectId" to it.directObjectId)
                })))
        }
        route("POST", "/apie/users/v1/me/notifications/allRead") { call ->
            val user = sessionUser(call.query["sessionId"]) ?: return@route Reply(401)
            store.notifications.filter { it.userId == user.id }.forEach { it.read = true }
            ok()
        }
        //endregion

        //region /api/v2
        route("POST", "/api/v2/mailTracking/command/click") { call ->
            val url = call.json.getAsJsonObject("meta")?.get("url")?.asString
            val decoded = store.trackedUrls[url] ?: return@route Reply(404)
            Reply(200, mapOf("meta" to mapOf("decodedUrl" to decoded)))
        }
        route("GET", "/api/v2/service-module") {
            Reply(200, mapOf(
                "data" to store.modules.map { module ->
                    mapOf("id" to module.id, "type" to "serviceModule",
                        "attributes" to mapOf("name" to module.name, "imageUrl" to module.imageUrl),
                        "meta" to mapOf("servicesCount" to module.serviceIds.size),
                        "relationships" to mapOf("services" to mapOf("data" to module.serviceIds.map {
                            mapOf("type" to "service", "id" to it)
                        })))
                },
                "included" to store.services.map { treatmentJson(it) }))
        }
        route("GET", "/api/v2/user/{}/bookmarked-service") { call ->
            val user = authUserOf(call, call.params[0]) ?: return@route Reply(401)
            val ids = store.bookmarks[user.id].orEmpty()
            Reply(200, mapOf("data" to store.services.filter { it.id in ids }.map { bookmarkJson(it) }))
        }
        // Both commands are idempotent and answer the bookmark, which the app needs to update its list.
        for (command in listOf("enable-bookmark", "disable-bookmark")) {
            route("POST", "/api/v2/user/{}/command/$command") { call ->
                val user = authUserOf(call, call.params[0]) ?: return@route Reply(401)
                val serviceId = call.json.getAsJsonObject("meta")?.get("serviceId")?.asString
                val service = store.services.firstOrNull { it.id == serviceId } ?: return@route Reply(404)
                val set = store.bookmarks.getOrPut(user.id) { mutableSetOf() }
                if (command == "enable-bookmark") set.add(service.id) else set.remove(service.id)
                Reply(200, mapOf("data" to bookmarkJson(service)))
            }
        }
        route("GET", "/api/v2/user/{}/lead") { call ->
            val user = authUserOf(call, call.params[0]) ?: return@route Reply(401)
            val leads = store.leads.filter { it.userId == user.id }.sortedByDescending { it.createdAt }
            val companies = leads.mapNotNull { lead -> store.companies.firstOrNull { it.id == lead.companyId } }.distinct()
            Reply(200, mapOf(
                "data" to leads.map { leadJson(it) },
                "included" to companies.map { companyJson(it) },
                "meta" to mapOf("totalPendingToRead" to
                    pendingToRead(store.answers.filter { a -> leads.any { it.id == a.leadId } }))))
        }
        route("GET", "/api/v2/lead/{}/answer") { call ->
            val user = authUser(call) ?: return@route Reply(401)
            val lead = ownLead(call, user) ?: return@route Reply(404)
            val answers = store.answers.filter { it.leadId == lead.id }.sortedBy { it.createdAt }
            Reply(200, mapOf("data" to answers.map { answerJson(it) },
                "leadAnswersMeta" to mapOf("totalPendingToReadByUser" to pendingToRead(answers))))
        }
        route("POST", "/api/v2/lead/{}/command/mark-answer-as-read") { call ->
            val user = authUser(call) ?: return@route Reply(401)
            val lead = ownLead(call, user) ?: return@route Reply(404)
            store.answers.filter { it.leadId == lead.id }.forEach { it.readByUser = true }
            Reply(200, mapOf("data" to mapOf("type" to "leadAnswer")))
        }
        route("POST", "/api/v2/lead/{}/answer") { call ->
            val user = authUser(call) ?: return@route Reply(401)
            val lead = ownLead(call, user) ?: return@route Reply(404)
            val text = call.json.getAsJsonObject("data")?.getAsJsonObject("attributes")?.get("text")?.asString
                ?: return@route Reply(400)
            val id = ((store.answers.maxOfOrNull { it.id.toInt() } ?: 0) + 1).toString()
            val answer = Answer(id = id, leadId = lead.id, fromUser = true, senderName = user.nickName,
                senderLogo = user.avatarUrl ?: "", createdAt = now(), text = text, readByUser = true)
            store.answers.add(answer)
            Reply(200, mapOf("data" to mapOf("id" to id, "type" to "leadAnswer", "attributes" to mapOf(
                "senderName" to answer.senderName, "senderLogo" to answer.senderLogo,
                "createdAt" to answer.createdAt, "text" to answer.text, "readByUser" to true))))
        }
        route("POST", "/api/v2/user/{}/device") { call ->
            val user = authUserOf(call, call.params[0]) ?: return@route Reply(401)
            val data = call.json.getAsJsonObject("data") ?: return@route Reply(400)
            fun field(name: String) = data.get(name)?.asString ?: ""
            val device = Device(user.id, field("deviceUuid"), field("externalDeviceId"), field("externalUserId"),
                field("pushToken"))
            // A device registering again replaces its earlier registration.
            store.devices.removeAll { it.deviceUuid == device.deviceUuid }
            store.devices.add(device)
            Reply(200, mapOf("data" to mapOf("type" to "device", "id" to UUID.randomUUID().toString(),
                "attributes" to mapOf("applicationId" to asUuid("app"), "correlationId" to asUuid(field("correlationId")),
                    "externalUserId" to device.externalUserId, "externalDeviceId" to asUuid(device.externalDeviceId),
                    "pushToken" to device.pushToken, "devicePlatform" to (data.get("devicePlatform")?.asInt ?: 0),
                    "deviceUuid" to asUuid(device.deviceUuid)))))
        }
        //endregion
    }
}

// "a=1&b=x%40y" → map; '+' is a space in forms and queries.
private fun parseForm(s: String?): Map<String, String> =
    if (s.isNullOrEmpty()) emptyMap()
    else s.split('&').filter { it.isNotEmpty() }.associate {
        val i = it.indexOf('=')
        if (i < 0) URLDecoder.decode(it, "UTF-8") to ""
        else URLDecoder.decode(it.substring(0, i), "UTF-8") to URLDecoder.decode(it.substring(i + 1), "UTF-8")
    }

fun main(args: Array<String>) {
    val server = ApiStubServer().start(args.getOrNull(0)?.toInt() ?: 8080)
    println("stub server on ${server.baseUrl}")
    // The server's dispatcher thread keeps the JVM running; wait here until it is killed.
    Thread.currentThread().join()
}
