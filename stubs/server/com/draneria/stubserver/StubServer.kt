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
import java.math.BigDecimal
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.zip.CRC32
import java.util.zip.Deflater

class StubServer(seed: File = File("stubs/seed.json"), port: Int = 8765) {
    val data = JSONObject(seed.readText())
    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    private val routes: Map<String, (JSONObject) -> Any> = mapOf(
        "/api/login.php" to ::login,
        "/ecomm/dashboard.php" to ::dashboard,
        "/api/change_password.php" to { r -> changePassword(r, "agents") },
        "/user/change_password.php" to { r -> changePassword(r, "users") },
        "/api/agent_list.php" to ::agentList,
        "/api/agent_levels.php" to { _ -> success("Levels", array(rows("levels").map { JSONObject().put("id", it["id"]).put("level", it["level_name"]) })) },
        "/api/agent_add.php" to ::agentAdd,
        "/api/agent_edit.php" to ::agentEdit,
        "/api/user_list.php" to ::userList,
        "/api/user_add.php" to ::userAdd,
        "/api/user_edit.php" to ::userEdit,
        "/user/user_edit.php" to ::userEdit,
        "/api/agent_wallet.php" to { r -> wallet("Agent", find("agents", "username", r.optString("agent")), r) },
        "/user/user_wallet.php" to { r -> wallet("User", find("users", "id", r.optString("uid")), r) },
        "/api/pin_transfer.php" to ::pinTransfer,
        "/api/pin_request.php" to ::pinRequest,
        "/api/lottery_list.php" to { _ -> success("Draws", JSONObject().put("lottery", array(rows("lotteries").map { copy(it) }))
            .put("coupon", array(rows("options").map { copy(it) }))) },
        "/user/lottery_list.php" to { _ -> success("Draws", array(rows("lotteries").filter { it["status"] == "0" }.map { copy(it, "id", "status") })) },
        "/api/ticket_user.php" to { r -> find("users", "mobile_no", r.optString("mobile_no"))?.let { success(it.getString("name")) } ?: failure("No user with this mobile number") },
        "/api/ticket_add.php" to ::ticketAdd,
        "/api/ticket_list.php" to ::ticketList,
        "/api/sponsor_list.php" to ::sponsorList,
        "/api/prize_list.php" to { r -> prizes(rows("winners").filter { it["agent"] == r.optString("uid") }) },
        "/user/prize_list.php" to { r -> prizes(rows("winners").filter { it["user_id"] == r.optString("uid") }) },
        "/api/downline_agent_winners.php" to { r ->
            success("Winners", array(rows("winners").filter { it["agent"] == r.optString("id") && sameDay(it.getString("lottery_date"), r.optString("ldate")) }
                .map { copy(it, "user_id", "agent") }))
        },
        "/api/my_sales.php" to { r -> sales(r, false) },
        "/api/downline_agents.php" to { r -> sales(r, true) },
        "/user/coupon_wallet.php" to { r ->
            success("Coupons", array(rows("coupon_wallet").filter {
                it["member_type"] == r.optString("type") && it["member"] == r.optString("user") && sameDay(it.getString("d_date"), r.optString("from"))
            }.map { copy(it, "member_type", "member") }))
        },
        "/user/notification_list.php" to { r ->
            success("Notifications", array(rows("notifications").filter { it["type"] == r.optString("type") && it["member"] == r.optString("id") }
                .map { copy(it, "type", "member") }))
        },
        "/api/phone_booking.php" to { _ -> success("Contacts", array(rows("phone_booking").map { copy(it) })) },
        "/ecomm/product_list.php" to ::products,
        "/ecomm/category_list.php" to { _ ->
            success("Categories", array(rows("categories").map { JSONObject().put("id", it["id"]).put("name", it["category"]).put("image", it["image"]) }))
        },
        "/ecomm/view_cart.php" to ::viewCart,
        "/ecomm/add_cart.php" to ::addCart,
        "/ecomm/delete_cart.php" to { r -> cartOf(r).forEach { remove("cart", it) }; success("Cart deleted") },
        "/user/coupon_list.php" to { _ -> success("Coupons", array(rows("coupons").map { JSONObject().put("coupon", it["code"]).put("amount", it["percent"]) })) },
        "/ecomm/check_coupon.php" to ::checkCoupon,
        "/ecomm/place_order.php" to ::placeOrder,
        "/ecomm/order_list.php" to ::orderList,
        "/api/view_order.php" to ::viewOrder,
        "/api/view_profile.php" to ::viewProfile,
        "/user/register.php" to ::register,
        "/user/address_add.php" to ::addressAdd,
        "/user/address_edit.php" to ::addressEdit,
        "/user/otp_check.php" to ::otpCheck,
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

    // ---- people

    private fun changePassword(r: JSONObject, table: String): JSONObject {
        val member = find(table, "id", r.optString("uid")) ?: return failure("Member not found")
        if (member.optString("password") != r.optString("old")) return failure("Old password is wrong")
        member.put("password", r.optString("new"))
        return success("Password changed", "Password changed")
    }

    private fun nextId(table: String, key: String = "id") = ((rows(table).maxOfOrNull { it.optString(key).toIntOrNull() ?: 0 } ?: 0) + 1).toString()

    private fun agentRow(agent: JSONObject) = JSONObject()
        .put("aid", agent["id"]).put("username", agent["username"]).put("name", agent["name"])
        .put("level", agent["level_name"]).put("mobile", agent["mobile"]).put("city", agent["city"])
        .apply { for (key in BANK) put(key, agent.optString(key)) }

    /** The agent's downline: every agent below it, nearest first. */
    private fun agentList(r: JSONObject): JSONObject {
        val agent = find("agents", "username", r.optString("agent")) ?: return failure("Agent not found")
        val downline = ArrayList<JSONObject>()
        var level = listOf(agent.getString("id"))
        while (level.isNotEmpty()) {
            val below = rows("agents").filter { it.optString("parent") in level }
            downline += below
            level = below.map { it.getString("id") }
        }
        return success("Agents", array(downline.map(::agentRow)))
    }

    private fun agentAdd(r: JSONObject): JSONObject {
        val parent = find("agents", "username", r.optString("ref_code")) ?: return failure("Referral code not found")
        val level = find("levels", "id", r.optString("level")) ?: return failure("Select a level")
        if (find("agents", "mobile", r.optString("mobile")) != null) return failure("Mobile number already registered")
        val id = nextId("agents")
        val agent = JSONObject().put("id", id).put("username", "agent$id").put("password", "secret$id")
            .put("name", r.optString("name")).put("mobile", r.optString("mobile")).put("city", r.optString("city"))
            .put("level", level["id"]).put("level_name", level["level_name"]).put("parent", parent["id"])
            .put("total_pin", "0").put("used_pin", "0").put("available_pin", "0")
        for (key in BANK) agent.put(key, r.optString(key))
        data.getJSONArray("agents").put(agent)
        return success("Agent created: username agent$id")
    }

    private fun agentEdit(r: JSONObject): JSONObject {
        val agent = find("agents", "id", r.optString("aid")) ?: return failure("Agent not found")
        for (key in listOf("name", "mobile", "city") + BANK) agent.put(key, r.optString(key))
        return success("Agent modified")
    }

    private fun userList(r: JSONObject): JSONObject {
        val agent = find("agents", "username", r.optString("agent")) ?: return failure("Agent not found")
        return success("Users", array(rows("users").filter { it.optString("agent") == agent["id"] }.map { copy(it) }))
    }

    private fun userAdd(r: JSONObject): JSONObject {
        val agent = find("agents", "username", r.optString("ref_code")) ?: return failure("Referral code not found")
        if (find("users", "mobile_no", r.optString("mobile_no")) != null) return failure("Mobile number already registered")
        val id = nextId("users")
        val user = JSONObject().put("id", id).put("user_code", "U$id").put("password", "user$id").put("status", "1")
            .put("agent", agent["id"]).put("ref_code", agent["username"])
        for (key in USER) user.put(key, r.optString(key))
        data.getJSONArray("users").put(user)
        return success("User created: password user$id")
    }

    private fun userEdit(r: JSONObject): JSONObject {
        val user = find("users", "id", r.optString("id")) ?: return failure("User not found")
        val other = find("users", "mobile_no", r.optString("mobile_no"))
        if (other != null && other !== user) return failure("Mobile number already registered")
        for (key in USER) user.put(key, r.optString(key))
        return success("User modified")
    }

    // ---- PINs and wallets

    private fun wallet(type: String, member: JSONObject?, r: JSONObject): JSONObject {
        member ?: return failure("Member not found")
        val rows = rows("wallet").filter {
            it["member_type"] == type && it["member"] == member["id"] && it["wallet"] == r.optString("type")
        }
        return success("Wallet", array(rows.map { copy(it, "member_type", "member", "wallet") }))
    }

    private fun record(type: String, member: JSONObject, wallet: String, text: String, amount: String) {
        data.getJSONArray("wallet").put(JSONObject().put("member_type", type).put("member", member["id"])
            .put("wallet", wallet).put("type", text).put("percentage", "").put("amount", amount).put("date", today()))
    }

    private fun today() = java.text.SimpleDateFormat("dd-MM-yyyy").format(java.util.Date())

    private fun pins(member: JSONObject, key: String) = member.optString(key, "0").toIntOrNull() ?: 0

    private fun figures(reply: JSONObject, member: JSONObject) = reply.apply {
        for (key in listOf("total_pin", "used_pin", "available_pin")) put(key, pins(member, key).toString())
    }

    /** Moves PINs from the agent's available PINs to an agent (by username) or a user (by mobile or code). */
    private fun pinTransfer(r: JSONObject): JSONObject {
        val from = find("agents", "id", r.optString("id")) ?: return failure("Agent not found")
        val name = r.optString("to")
        val toAgent = find("agents", "username", name)
        val to = toAgent ?: rows("users").firstOrNull { it.optString("mobile_no") == name || it.optString("user_code") == name }
            ?: return failure("No member with UserID $name")
        if (to === from) return failure("PINs cannot be sent to yourself")
        val count = r.optString("pins").toIntOrNull() ?: 0
        if (count <= 0) return failure("Enter PIN count")
        if (count > pins(from, "available_pin")) return failure("Only ${pins(from, "available_pin")} PINs available")
        from.put("total_pin", (pins(from, "total_pin") - count).toString())
        from.put("available_pin", (pins(from, "available_pin") - count).toString())
        to.put("total_pin", (pins(to, "total_pin") + count).toString())
        to.put("available_pin", (pins(to, "available_pin") + count).toString())
        val value = (count * data.getJSONObject("settings").getString("pin_cost").toInt()).toString()
        record("Agent", from, "pin", "PIN transfer to $name ($count)", "-$value")
        record(if (toAgent != null) "Agent" else "User", to, if (toAgent != null) "pin" else "user",
            "PIN transfer from ${from["username"]} ($count)", value)
        return figures(success("$count PINs transferred to $name"), from)
    }

    /** Records a request for PINs at the PIN cost; the PINs come when the request is granted. */
    private fun pinRequest(r: JSONObject): JSONObject {
        val agent = find("agents", "id", r.optString("id")) ?: return failure("Agent not found")
        val count = r.optString("pins").toIntOrNull() ?: 0
        if (count <= 0) return failure("Enter PIN count")
        val amount = count * data.getJSONObject("settings").getString("pin_cost").toInt()
        data.getJSONArray("pin_requests").put(JSONObject().put("agent", agent["id"]).put("pins", count.toString())
            .put("amount", amount.toString()).put("status", "Pending").put("date", today()))
        record("Agent", agent, "purchase", "PIN request ($count)", amount.toString())
        return figures(success("Request for $count PINs sent: \u20b9 $amount"), agent)
    }

    // ---- tickets and draws

    private var code = 2000000000000L

    /** Sells tickets of a draw to a customer for the agent's PINs, one code a ticket. */
    private fun ticketAdd(r: JSONObject): JSONObject {
        val agent = find("agents", "id", r.optString("uid")) ?: return failure("Agent not found")
        val lottery = find("lotteries", "id", r.optString("lottery_id"))
        if (lottery == null || lottery["status"] != "0") return failure("This draw is closed")
        val count = r.optString("ticket_count").toIntOrNull() ?: 0
        if (count <= 0) return failure("Enter the number of tickets")
        if (count > pins(agent, "available_pin")) return failure("Only ${pins(agent, "available_pin")} PINs available")
        val keys = listOf("twenty5" to "ticket_25", "fifty" to "ticket_50", "lottery" to "ticket_lot", "seventy5" to "ticket_75", "seventy_5" to "ticket_7_5")
        val counts = keys.map { r.optString(it.first).toIntOrNull() ?: 0 }
        if (counts.sum() > count) return failure("Option counts add up to more than $count")
        val manual = r.optString("type") == "Manual"
        val mobile = r.optString("user")
        val user = find("users", "mobile_no", mobile)
        val groups = keys.indices.map { rows("options")[it].getString("name") to counts[it] } + ("General" to count - counts.sum())
        for ((index, group) in groups.withIndex()) {
            val given = if (manual && index < keys.size) r.optString(keys[index].second).split(", ").filter { it.isNotBlank() } else emptyList()
            repeat(group.second) { n ->
                val ticket = given.getOrNull(n) ?: "LBT" + code++
                data.getJSONArray("tickets").put(JSONObject().put("lottery", lottery["id"]).put("agent", agent["id"])
                    .put("user_id", user?.get("id") ?: "").put("mobile", mobile).put("option", group.first)
                    .put("ticket_no", ticket).put("date", today()))
            }
        }
        agent.put("available_pin", (pins(agent, "available_pin") - count).toString())
        agent.put("used_pin", (pins(agent, "used_pin") + count).toString())
        return success("$count tickets created")
    }

    /** A member's tickets by draw, then by option: an agent's sales or a user's purchases. */
    private fun ticketList(r: JSONObject): JSONObject {
        val user = find("users", "id", r.optString("uid"))?.takeIf { it["mobile_no"] == r.optString("mobile_no") }
        val tickets = if (user != null) rows("tickets").filter { it["user_id"] == user["id"] }
        else rows("tickets").filter { it["agent"] == r.optString("uid") }
        val draws = tickets.groupBy { it.getString("lottery") }.map { (id, list) ->
            val lottery = find("lotteries", "id", id)!!
            JSONObject().put("id", id).put("lottery_name", lottery["lottery_name"]).put("lottery_date", lottery["lottery_date"])
                .put("ticket_count", list.size.toString())
                .put("total_tickets", array(list.groupBy { it.getString("option") }.map { (option, group) ->
                    JSONObject().put("name", option).put("count", group.size.toString())
                        .put("tickets", array(group.map { JSONObject().put("ticket_no", it["ticket_no"]) }))
                }))
        }
        return success("Tickets", array(draws))
    }

    /** The agent's downline by depth (levels 1 to 4), each with the tickets it sold. */
    private fun sponsorList(r: JSONObject): JSONObject {
        val agent = find("agents", "username", r.optString("uname")) ?: return failure("Agent not found")
        val result = ArrayList<JSONObject>()
        var level = listOf(agent)
        for (depth in 1..4) {
            level = rows("agents").filter { a -> level.any { it["id"] == a.optString("parent") } }
            for (a in level) result += JSONObject().put("name", a["name"]).put("whom", a["username"]).put("plan", a["level_name"])
                .put("amount", rows("tickets").count { it["agent"] == a["id"] }.toString()).put("type", "Agent").put("level", depth.toString())
        }
        return success("Sponsors", array(result))
    }

    // ---- winners, sales and coupons

    private fun prizes(winners: List<JSONObject>) = success("Prizes", array(winners.map {
        JSONObject().put("prize", it["prize"]).put("user", it["user"]).put("ticket", it["ticket"]).put("amount", it["amount"])
    }))

    /** Whether two dates name the same day; each may be d-M-yyyy or yyyy-M-d. */
    fun sameDay(a: String, b: String): Boolean {
        fun parts(s: String) = s.split("-").mapNotNull { it.toIntOrNull() }.let { if (it.size == 3 && it[0] > 31) it else it.reversed() }
        return parts(a).size == 3 && parts(a) == parts(b)
    }

    /** Sales on a day: the agent's own by draw, or each downline agent's, with the winners of that day. */
    private fun sales(r: JSONObject, downline: Boolean): JSONObject {
        val agent = find("agents", "username", r.optString("agent")) ?: return failure("Agent not found")
        val day = r.optString("ldate")
        val sold = rows("tickets").filter { sameDay(it.getString("date"), day) }
        val won = rows("winners").filter { sameDay(it.getString("lottery_date"), day) }
        fun row(a: JSONObject, lottery: JSONObject?, tickets: List<JSONObject>) = JSONObject()
            .put("aid", a["id"]).put("lottery_date", day).put("username", a["username"]).put("mobile", a["mobile"]).put("name", a["name"])
            .put("lottery_name", lottery?.get("lottery_name") ?: "All draws").put("lottery_id", lottery?.get("id") ?: "")
            .put("ticket_sales", tickets.size.toString())
            .put("winners", won.count { w -> w["agent"] == a["id"] && (lottery == null || w["lottery_name"] == lottery["lottery_name"]) }.toString())
        if (downline) {
            val below = (agentList(JSONObject().put("agent", agent["username"])).getJSONArray("Response"))
            return success("Downline", array((0 until below.length()).map { i ->
                val a = find("agents", "id", below.getJSONObject(i).getString("aid"))!!
                row(a, null, sold.filter { it["agent"] == a["id"] })
            }))
        }
        val mine = sold.filter { it["agent"] == agent["id"] }
        return success("Sales", array(mine.groupBy { it.getString("lottery") }.map { (id, list) -> row(agent, find("lotteries", "id", id), list) }))
    }

    // ---- shop

    private fun remove(table: String, row: JSONObject) {
        val array = data.getJSONArray(table)
        for (i in 0 until array.length()) if (array.getJSONObject(i) === row) { array.remove(i); return }
    }

    private fun cartOf(r: JSONObject) = rows("cart").filter { it["type"] == r.optString("type") && it["member"] == r.optString("id") }

    /** The app reads these replies as a list holding one status object. */
    private fun listReply(reply: JSONObject) = JSONArray().put(reply)

    private fun products(r: JSONObject) = listReply(
        if (r.optString("type") == "Category") success("Categories", array(rows("categories").map { copy(it) }))
        else success("Products", array(rows("products").filter { it["category"] == r.optString("category") }.map {
            JSONObject().put("id", it["id"]).put("pname", it["name"]).put("price", it["price"]).put("gst", it["gst"]).put("image", it["image"])
        })))

    private fun lineTotal(line: JSONObject): Double {
        val price = line.getString("unit_price").toDouble() * line.getString("qty").toInt()
        return price * (1 + line.getString("gst").toInt() / 100.0)
    }

    /** Of the first three coupon_list coupons, the cart's coupon slots, those that the member holds. */
    private fun heldCoupons(r: JSONObject) = rows("coupons").take(3).filter { coupon ->
        rows("member_coupons").any { it["type"] == r.optString("type") && it["member"] == r.optString("id") && it["coupon"] == coupon["id"] }
    }

    /**
     * The member's cart with its lines, the totals with GST, the prize offer, and the coupon slots:
     * slot n holds the id of the n-th coupon_list coupon when the member holds it, else "0".
     */
    private fun viewCart(r: JSONObject): JSONArray {
        val lines = cartOf(r)
        val settings = data.getJSONObject("settings")
        val total = Math.round(lines.sumOf(::lineTotal)).toString()
        val detail = lines.map { line ->
            val product = find("products", "id", line.getString("pid"))!!
            JSONObject().put("pid", line["pid"]).put("product", product["name"]).put("unit_price", line["unit_price"])
                .put("price", BigDecimal(line.getString("unit_price")).multiply(BigDecimal(line.getString("qty"))).toPlainString())
                .put("image", product["image"]).put("gst", line["gst"]).put("qty", line["qty"])
        }
        val offer = if (r.optString("type") == "User") Math.round(total.toInt() * settings.getString("cus_com").toInt() / 100.0) else 0
        val cart = JSONObject().put("total", total).put("gtotal", total).put("cart_detail", array(detail))
            .put("cus_offer", offer.toString()).put("cus_com", settings.getString("cus_com")).put("admin_com", settings.getString("admin_com"))
            .put("prize_id", settings.getString("prize_id")).put("prize_label", settings.getString("prize_label"))
        val held = heldCoupons(r)
        val slots = JSONObject()
        for (n in 1..3) slots.put("coupon$n", rows("coupons").getOrNull(n - 1)?.takeIf { it in held }?.getString("id") ?: "0")
        cart.put("coupon", slots)
        return listReply(success("Cart", JSONArray().put(cart)))
    }

    /** "add" sets the quantities of the products sent; "update" makes the cart exactly the lines sent. */
    private fun addCart(r: JSONObject): JSONObject {
        if (r.optString("id").isEmpty()) return failure("Sign in first")
        val details = r.optJSONArray("details") ?: JSONArray()
        val sent = (0 until details.length()).map { details.getJSONObject(it) }
        for (line in cartOf(r)) if (r.optString("flag") == "update" || sent.any { it.optString("product") == line["pid"] }) remove("cart", line)
        for (line in sent.filter { (it.optString("qty").toIntOrNull() ?: 0) > 0 }) {
            val product = find("products", "id", line.optString("product")) ?: return failure("No such product")
            data.getJSONArray("cart").put(JSONObject().put("type", r.optString("type")).put("member", r.optString("id"))
                .put("pid", product["id"]).put("qty", line.optString("qty")).put("unit_price", product["price"]).put("gst", product["gst"]))
        }
        return success("Cart saved")
    }

    private fun checkCoupon(r: JSONObject): JSONObject {
        val coupon = find("coupons", "code", r.optString("coupon_code")) ?: return failure("Invalid coupon code")
        val amount = Math.round(r.optString("amount").toDouble() * coupon.getString("percent").toInt() / 100.0)
        return success("Coupon applied", JSONObject().put("coupon_id", coupon["id"]).put("amount", amount.toString())
            .put("coupon_percentage", coupon["percent"]))
    }

    /**
     * Turns the member's cart into an order with its address and payment, and empties the cart. The
     * coupon is the code typed, or else the held coupon picked ("coupon": its place in the picker).
     */
    private fun placeOrder(r: JSONObject): JSONObject {
        val lines = cartOf(r)
        if (lines.isEmpty()) return failure("Your cart is empty")
        val picked = heldCoupons(r).getOrNull((r.optString("coupon").toIntOrNull() ?: 0) - 1)?.getString("code") ?: ""
        val id = nextId("orders")
        val member = member(r.optString("type"), r.optString("id"))
        val items = JSONArray()
        for (line in lines) {
            val product = find("products", "id", line.getString("pid"))!!
            items.put(JSONObject().put("product_id", line["pid"]).put("product_name", product["name"]).put("quantity", line["qty"])
                .put("price", line["unit_price"]).put("format", "").put("size", "").put("side", "").put("material", "")
                .put("design_image", product["image"]).put("dtime", today()))
            remove("cart", line)
        }
        data.getJSONArray("orders").put(JSONObject().put("id", id).put("order_id", "ORD$id").put("type", r.optString("type"))
            .put("member", r.optString("id")).put("date", today()).put("user", member?.optString("name") ?: "")
            .put("mobile", r.optString("mobile_no")).put("email", r.optString("email")).put("address", r.optString("address"))
            .put("city", r.optString("city")).put("state", r.optString("state")).put("pincode", r.optString("pincode"))
            .put("coupon", r.optString("coupon_code").ifEmpty { picked }).put("coupon_amount", r.optString("coupon_amount"))
            .put("total", r.optString("total")).put("payment_mode", r.optString("payment_mode"))
            .put("payment_status", if (r.optString("payment_mode") == "upi") "Paid" else "Pending")
            .put("txnid", r.optString("transaction_id")).put("order_details", items))
        return success("Order placed: ORD$id")
    }

    // ---- orders, addresses and sign-up

    /** The orders of a day, ten at a time from "start"; a page with none is a failure. */
    private fun orderList(r: JSONObject): JSONArray {
        val day = rows("orders").filter { it["type"] == r.optString("type") && it["member"] == r.optString("id") && sameDay(it.getString("date"), r.optString("date")) }
        val page = day.drop(r.optInt("start")).take(r.optString("limit").toIntOrNull() ?: 10)
        if (page.isEmpty()) return listReply(failure("No orders placed yet"))
        return listReply(success("Orders", array(page.map { copy(it, "id", "type", "member", "payment_mode", "payment_status", "txnid", "order_details") })))
    }

    /** The id the shop screens send ("userid" of the sign-in): an agent's username or a user's id. */
    private fun shopMember(id: String) = find("agents", "username", id)?.let { "Agent" to it.getString("id") } ?: ("User" to id)

    private fun viewOrder(r: JSONObject): JSONObject {
        val (type, id) = shopMember(r.optString("user_id"))
        val orders = rows("orders").filter { it["type"] == type && it["member"] == id }
        if (orders.isEmpty()) return failure("No orders placed yet")
        return success("Orders", array(orders.map { order ->
            val (line1, line2) = order.getString("address").split(",", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            copy(order, "type", "member").put("address", JSONObject().put("type", "Delivery").put("address_line1", line1).put("address_line2", line2))
        }))
    }

    private fun addresses(member: String) = array(rows("addresses").filter { it["member"] == member }.map { copy(it, "member") })

    private fun viewProfile(r: JSONObject): JSONObject {
        val member = r.optString("user_id")
        val name = find("users", "id", member)?.optString("name") ?: find("agents", "username", member)?.optString("name") ?: return failure("No such member")
        val list = addresses(member)
        return success(if (list.length() == 0) "No address added yet" else "Addresses", JSONArray().put(JSONObject().put("name", name).put("address", list)))
    }

    private fun saveAddress(member: String, r: JSONObject, id: String) {
        data.getJSONArray("addresses").put(JSONObject().put("member", member).put("address_id", id).put("type", r.optString("type"))
            .put("address_line1", r.optString("address_line1")).put("address_line2", r.optString("address_line2")))
    }

    private fun memberReply(message: String, id: String, name: String) =
        success(message, JSONArray().put(JSONObject().put("user_id", id).put("name", name)))

    /** Signs up a member by name and mobile, or names one the OTP check created, with an address when one is given. */
    private fun register(r: JSONObject): JSONObject {
        if (r.optString("name").isBlank()) return failure("Enter your name")
        val user = find("users", "mobile_no", r.optString("mobile"))
            ?: JSONObject().put("id", nextId("users")).put("mobile_no", r.optString("mobile")).put("status", "1")
                .also { data.getJSONArray("users").put(it) }
        user.put("name", r.optString("name"))
        if (r.optString("address_line1").isNotBlank()) saveAddress(user.getString("id"), r, nextId("addresses", "address_id"))
        return memberReply("Welcome ${user["name"]}", user.getString("id"), user.getString("name"))
    }

    private fun addressAdd(r: JSONObject): JSONObject {
        val member = r.optString("user_id")
        if (rows("addresses").any { it["member"] == member && it.optString("type") == r.optString("type") }) return failure("${r.optString("type")} address already added")
        saveAddress(member, r, nextId("addresses", "address_id"))
        return memberReply("Address added", member, "")
    }

    private fun addressEdit(r: JSONObject): JSONObject {
        val address = rows("addresses").firstOrNull { it["member"] == r.optString("user_id") && it["address_id"] == r.optString("address_id") }
            ?: return failure("No such address")
        for (key in listOf("type", "address_line1", "address_line2")) address.put(key, r.optString(key))
        return success("Address updated")
    }

    /** Checks the code issued to the mobile; a mobile new to the shop becomes a member without a name. */
    private fun otpCheck(r: JSONObject): JSONObject {
        val issued = find("otps", "mobile", r.optString("mobile"))
        if (issued == null || issued["otp"] != r.optString("otp")) return failure("Wrong OTP")
        remove("otps", issued)
        val user = find("users", "mobile_no", r.optString("mobile"))
            ?: JSONObject().put("id", nextId("users")).put("mobile_no", r.optString("mobile")).put("name", "").put("status", "1")
                .also { data.getJSONArray("users").put(it) }
        return memberReply("OTP verified", user.getString("id"), user.optString("name"))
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

    companion object {
        val BANK = listOf("bank_acc", "bank_name", "branch_name", "ifsc_code", "acc_name")
        val USER = listOf("name", "mobile_no", "city") + BANK
    }

    private fun int(v: Int) = byteArrayOf((v shr 24).toByte(), (v shr 16).toByte(), (v shr 8).toByte(), v.toByte())
}
