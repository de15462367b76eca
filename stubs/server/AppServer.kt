// Stands in for the app's own server: a JDK HttpServer on the loopback address answering the manifest, every route of its requestUrls and the media files it names.
package com.evradex.server

import com.evradex.client.api.Message
import com.evradex.client.api.RequestUrls
import com.evradex.client.api.Status
import com.evradex.json
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import javax.imageio.ImageIO

/** A refusal: answered with [status] and a Status body that carries [message]. */
class Refusal(val status: Int, message: String) : Exception(message)

/** One POST: its form fields, and the user its `cred` field names. */
class Call(val server: AppServer, val fields: Map<String, String>) {
    fun field(name: String) = fields[name].orEmpty()

    fun required(name: String) = fields[name]?.takeIf { it.isNotBlank() } ?: throw Refusal(400, "Missing $name")

    val user: User by lazy {
        server.users.byCred(fields["cred"]) ?: throw Refusal(401, "Unknown credential")
    }

    fun settings(): Map<Int, Int> = json.decodeFromString<Map<Int, Int>>(fields["settings"] ?: "{}")
}

/**
 * Starts on [port] (0 = any free port). The app finds it through the system property `barre.manifestUrl` set to
 * [manifestUrl]; every other address comes from the manifest. [loginOnStart] asks signed-out users to sign in at start.
 */
class AppServer(port: Int = 0, val loginOnStart: Boolean = false) {
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val baseUrl = "http://${http.address.address.hostAddress}:${http.address.port}"
    val manifestUrl = "$baseUrl/manifest"
    val users = Users(this)
    /** Set by whoever runs the server: every manifest then asks the app to update (or warns of maintenance) with it. */
    var requiredUpdateMessage: Message? = null
    val practices = Practices(this)

    private val routes: Map<String, (Call) -> String> = users.routes + practices.routes

    /**
     * Routes the app sends without waiting for the reply: it keeps such a request and resends it until a 2xx comes, ahead
     * of every later request, so these answer `{}` even when the stand-in refuses what they ask.
     */
    private val acks = setOf("cancelStitch", "recordPlaylistStarted", "recordSongPlay", "setSongFeedback", "deleteHistoryItem", "renameHistorySequence",
        "recordSurveyAnswer", "recordFeedback", "recordLinkClicked", "recordProgress", "recordEvent", "recordTeaserOptionSelected")

    /** Every requestUrls key points back here as `<base>/api/<key>`. */
    val requestUrls: RequestUrls = json.decodeFromJsonElement(
        RequestUrls.serializer(),
        JsonObject(RequestUrls.serializer().descriptor.let { d -> (0 until d.elementsCount).associate { d.getElementName(it) to JsonPrimitive("$baseUrl/api/${d.getElementName(it)}") } })
    )

    init {
        http.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                exchange.close()
            }
        }
    }

    fun start() = apply { http.start() }

    fun stop() = http.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (exchange.requestMethod == "GET") return serveFile(exchange, path)
        val fields = parseForm(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        val (status, body) = try {
            val call = Call(this, fields)
            when {
                path == "/manifest" -> 200 to users.manifest(call)
                path.startsWith("/api/") -> 200 to (routes[path.removePrefix("/api/")] ?: throw Refusal(404, "No route $path"))(call)
                else -> throw Refusal(404, "No route $path")
            }
        } catch (e: Exception) {
            if (e !is Refusal) e.printStackTrace()
            if (path.removePrefix("/api/") in acks) 200 to "{}"
            else (if (e is Refusal) e.status else 500) to json.encodeToString(Status.serializer(), Status(success = false, message = e.message))
        }
        send(exchange, status, body.ifBlank { "{}" }.toByteArray(), "application/json; charset=utf-8")
    }

    /** Media (`/media/...`) and images (`/images/...`): bytes made from the path, served with Content-Length and Range. */
    private fun serveFile(exchange: HttpExchange, path: String) {
        val bytes = when {
            path.startsWith("/images/") -> image(path)
            path.startsWith("/media/") -> practices.media(path.removePrefix("/media/"))
            else -> null
        } ?: return send(exchange, 404, """{"message":"Not found"}""".toByteArray(), "application/json; charset=utf-8")
        val type = when (path.substringAfterLast('.')) { "mp4" -> "video/mp4"; "mp3" -> "audio/mpeg"; else -> "image/png" }
        val range = Regex("bytes=(\\d+)-(\\d*)").find(exchange.requestHeaders.getFirst("Range").orEmpty())
        if (range == null) return send(exchange, 200, bytes, type)
        val from = range.groupValues[1].toInt().coerceAtMost(bytes.size)
        val to = range.groupValues[2].toIntOrNull()?.plus(1)?.coerceAtMost(bytes.size) ?: bytes.size
        exchange.responseHeaders.add("Content-Range", "bytes $from-${to - 1}/${bytes.size}")
        send(exchange, 206, bytes.copyOfRange(from, to), type)
    }

    private fun image(path: String): ByteArray {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = java.awt.Color(path.hashCode() or 0x404040)
        g.fillRect(0, 0, 64, 64)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun send(exchange: HttpExchange, status: Int, body: ByteArray, type: String) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.responseHeaders.add("Accept-Ranges", "bytes")
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.write(body)
    }

    private fun parseForm(body: String): Map<String, String> = body.split('&').filter { it.isNotEmpty() }.associate {
        val (k, v) = (it.split('=', limit = 2) + "").take(2)
        URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
    }
}

/** Runs the stand-in alone: `main [port]`; prints the manifest URL to hand to the app as `-Dbarre.manifestUrl=...`. */
fun main(args: Array<String>) {
    val server = AppServer(args.firstOrNull()?.toInt() ?: 0).start()
    println("manifest: ${server.manifestUrl}")
}
