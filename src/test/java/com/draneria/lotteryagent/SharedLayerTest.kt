package com.draneria.lotteryagent

import org.robolectric.RuntimeEnvironment
import com.draneria.lotteryagent.Common.Connection
import com.draneria.lotteryagent.Common.DBController
import com.draneria.lotteryagent.DataClass.CartProduct
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class SharedLayerTest {

    private fun server(status: Int): HttpServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val body = (ex.requestMethod + " " + ex.requestBody.readBytes().decodeToString()).toByteArray()
            ex.sendResponseHeaders(status, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        return server
    }

    @Test
    fun connectionPostsJsonAndGets() {
        val server = server(200)
        val url = "http://127.0.0.1:${server.address.port}/x.php"
        try {
            assertEquals("POST {\"a\":1}", Connection().sendHttpPostjson2(url, JSONObject().put("a", 1), ""))
            assertEquals("GET ", Connection().connStringResponse(url))
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun connectionFailsToNull() {
        val server = server(500)
        val port = server.address.port
        try {
            assertNull(Connection().sendHttpPostjson("http://127.0.0.1:$port/x.php", JSONObject()))
        } finally {
            server.stop(0)
        }
        assertNull(Connection().connStringResponse("http://127.0.0.1:$port/x.php"))
    }

    private fun product(pid: String, opid: String, qty: String) = CartProduct().apply {
        vendor_id = "v1"; this.pid = pid; this.opid = opid; this.qty = qty; price = "10"; pnm = "Pen $opid"
    }

    @Test
    fun cartStoreKeepsOneRowPerProductOption() {
        val db = DBController(RuntimeEnvironment.getApplication())
        assertNull(db.vendor_id)
        assertEquals("0", db.optqty("p1", "o1"))
        assertNull(db.LastItm("p1").pid)

        db.CartIn_Up(product("p1", "o1", "1"))
        db.CartIn_Up(product("p1", "o2", "1"))
        db.CartIn_Up(product("p1", "o1", "3"))

        assertEquals(2, db.CartList().size)
        assertEquals("3", db.optqty("p1", "o1"))
        assertEquals("Pen o2", db.LastItm("p1").pnm)
        assertEquals("v1", db.vendor_id)
    }
}
