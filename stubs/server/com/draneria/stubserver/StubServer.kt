// Stand-in for the app's PHP back end, which cannot be had here. A small HTTP server on this
// machine that answers every URL the app calls from its own data: the seed file stubs/seed.json,
// loaded into memory and changed by the calls while it runs. Each reply is computed from that data.
package com.draneria.stubserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.zip.CRC32
import java.util.zip.Deflater

class StubServer(seed: File = File("stubs/seed.json"), port: Int = 8765) {
    val data = JSONObject(seed.readText())
    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    private val routes: Map<String, (JSONObject) -> JSONObject> = mapOf(
        "/api/login.php" to ::login,
        "/ecomm/dashboard.php" to ::dashboard,
    )

    init {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                e.printStackTrace()
                send(exchange, 500, "text/plain", e.toString().toByteArray())
            }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (path.startsWith("/images/")) {
            send(exchange, 200, "image/png", png(path))
            return
        }
        val route = routes[path]
        if (route == null) {
            send(exchange, 404, "text/plain", "No such page: $path".toByteArray())
            return
        }
        val request = params(exchange)
        val reply = synchronized(data) { route(request) }
        send(exchange, 200, "application/json", reply.toString().toByteArray())
    }

    /** The request's fields: the JSON body, or the form body, and the query string. */
    private fun params(exchange: HttpExchange): JSONObject {
        val body = exchange.requestBody.readBytes().decodeToString().trim()
        val request = if (body.startsWith("{")) JSONObject(body) else JSONObject().also { decode(body, it) }
        decode(exchange.requestURI.rawQuery ?: "", request)
        return request
    }

    private fun decode(form: String, into: JSONObject) {
        for (pair in form.split("&").filter { it.contains("=") }) {
            val (k, v) = pair.split("=", limit = 2)
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"))
        }
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    // ---- data helpers

    fun rows(name: String): List<JSONObject> {
        val array = data.optJSONArray(name) ?: JSONArray().also { data.put(name, it) }
        return (0 until array.length()).map { array.getJSONObject(it) }
    }

    fun find(name: String, key: String, value: String?) = rows(name).firstOrNull { it.optString(key) == value }

    private fun success(message: String, response: Any? = null) =
        JSONObject().put("Status", "Success").put("Message", message).apply { if (response != null) put("Response", response) }

    private fun failure(message: String) = JSONObject().put("Status", "Failed").put("Message", message).put("Response", message)

    private fun copy(row: JSONObject, vararg drop: String) =
        JSONObject(row.toString()).apply { drop.forEach { remove(it) } }

    private fun array(rows: List<JSONObject>) = JSONArray().apply { rows.forEach { put(it) } }

    /** The signed-in member a request names: an agent by id or username, a user by id or mobile. */
    private fun member(type: String, id: String) =
        if (type == "Agent") find("agents", "id", id) ?: find("agents", "username", id)
        else find("users", "id", id) ?: find("users", "mobile_no", id)

    // ---- sign-in and dashboard

    private fun login(r: JSONObject): JSONObject {
        val name = r.optString("username")
        val password = r.optString("password")
        val agent = find("agents", "username", name)
        if (agent != null && agent.optString("password") == password) {
            return success("Logged in", JSONArray().put(copy(agent, "password").put("type", "Agent")))
        }
        val user = rows("users").firstOrNull { it.optString("mobile_no") == name || it.optString("user_code") == name }
        if (user != null && user.optString("password") == password) {
            return success("Logged in", JSONArray().put(copy(user, "password").put("type", "User")))
        }
        return failure("Invalid UserID or Password")
    }

    private fun dashboard(r: JSONObject): JSONObject {
        val type = r.optString("type")
        val member = member(type, r.optString("id")) ?: return failure("Member not found")
        val settings = data.getJSONObject("settings")
        val memberId = member.getString("id")
        val winners = rows("winners").filter {
            if (type == "Agent") it.optString("agent") == memberId else it.optString("user_id") == memberId
        }.map { copy(it, "user_id", "agent") }
        val categories = rows("categories").map { copy(it) }
        val cartCount = rows("cart").count { it.optString("member") == memberId && it.optString("type") == type }
        val reply = success("Dashboard", JSONObject()
            .put("upi_id", settings.getString("upi_id"))
            .put("cart_count", cartCount.toString())
            .put("winner", array(winners))
            .put("category", array(categories)))
        reply.put("agent_version", settings.getString("agent_version"))
        reply.put("pin_cost", settings.getString("pin_cost"))
        for (key in listOf("total_pin", "used_pin", "available_pin")) reply.put(key, member.optString(key, "0"))
        return reply
    }

    // ---- images

    /** A small solid picture, its colour taken from the file name, for any image the app asks for. */
    private fun png(path: String): ByteArray {
        val size = 64
        val rgb = path.hashCode() and 0xFFFFFF
        val raw = ByteArrayOutputStream()
        repeat(size) {
            raw.write(0)
            repeat(size) { raw.write(rgb shr 16); raw.write(rgb shr 8 and 0xFF); raw.write(rgb and 0xFF) }
        }
        val deflater = Deflater().apply { setInput(raw.toByteArray()); finish() }
        val packed = ByteArrayOutputStream()
        val buffer = ByteArray(4096)
        while (!deflater.finished()) packed.write(buffer, 0, deflater.deflate(buffer))
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        fun chunk(type: String, body: ByteArray) {
            val crc = CRC32().apply { update(type.toByteArray()); update(body) }
            out.write(int(body.size)); out.write(type.toByteArray()); out.write(body); out.write(int(crc.value.toInt()))
        }
        chunk("IHDR", int(size) + int(size) + byteArrayOf(8, 2, 0, 0, 0))
        chunk("IDAT", packed.toByteArray())
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }

    private fun int(v: Int) = byteArrayOf((v shr 24).toByte(), (v shr 16).toByte(), (v shr 8).toByte(), v.toByte())
}
