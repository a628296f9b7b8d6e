// Small working replacement for the owner REST server (not to be had here), on the JDK's HTTP
// server at a loopback port. It serves the three paths that MapRequest calls from a JSON data file
// (locations, rooms and roomTypes), filtering by cityId and locationId and paging by pageNum, in
// the {"data": [...]} form; a pageNum that is not a positive number gets {"code": 400, "message"}.
package stubs

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import com.beust.klaxon.Parser
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class OwnerServer(dataFile: File = File("stubs/server/owner-data.json"), private val pageSize: Int = 3) {
    private val data = Parser.default().parse(dataFile.path) as JsonObject
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val url get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            // Repeated slashes are merged, as front servers commonly do.
            val path = exchange.requestURI.path.replace(Regex("/+"), "/").removePrefix("/ovulive/owner")
            val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { it.contains("=") }.associate {
                val (name, value) = it.split("=", limit = 2)
                name to URLDecoder.decode(value, "UTF-8")
            }
            val body = when (path) {
                "/roomLocation/locations" -> answer(data.array<JsonObject>("locations")!!, "cityId", query["cityId"], null)
                "/roomInfo/rooms" -> answer(data.array<JsonObject>("rooms")!!, "locationId", query["locationId"], query["pageNum"])
                "/officeLocation/roomTypes" -> answer(data.array<JsonObject>("roomTypes")!!, "locationId", query["location_id"], query["pageNum"])
                else -> null
            }
            val bytes = (body ?: "not found").toByteArray()
            exchange.sendResponseHeaders(if (body == null) 404 else 200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    /** The items whose field equals value (all where value is null), one page of them where pageNum is given. */
    private fun answer(items: JsonArray<JsonObject>, field: String, value: String?, pageNum: String?): String {
        val matching = items.filter { value == null || it[field]?.toString() == value }
        if (pageNum == null) return JsonObject(mapOf("data" to JsonArray(matching))).toJsonString()
        val page = pageNum.toIntOrNull()?.takeIf { it > 0 }
            ?: return JsonObject(mapOf("code" to 400, "message" to "pageNum must be a positive number")).toJsonString()
        return JsonObject(mapOf("data" to JsonArray(matching.drop((page - 1) * pageSize).take(pageSize)))).toJsonString()
    }

    fun stop() = server.stop(0)
}
