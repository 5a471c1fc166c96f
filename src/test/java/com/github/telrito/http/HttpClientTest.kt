/*
 * Tests HttpClient against a loopback server from testServer, which echoes the request headers as
 * JSON, returns a fixed JSON list, echoes the raw query, or answers 404 for any other path.
 * RequestBuilder.build is also checked on its own.
 */
package com.github.telrito.http

import com.google.gson.Gson
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class HttpClientTest {
    data class Item(val name: String)

    /**
     * Only each header's first value is echoed. The query is returned still encoded, so tests
     * compare the exact wire form.
     */
    private val server = testServer { exchange ->
        when (exchange.requestURI.path) {
            "/headers" -> 200 to Gson().toJson(mapOf("headers" to exchange.requestHeaders.mapValues { it.value.first() }))
            "/list" -> 200 to """[{"name":"a"}]"""
            "/query" -> 200 to exchange.requestURI.rawQuery
            else -> 404 to ""
        }
    }

    @AfterAll
    fun stop() = server.stop(0)

    @Test
    fun `main prints the headers the server saw`() {
        val out = ByteArrayOutputStream()
        val stdout = System.out
        // The test points main at this server through the httpbin.url property and captures its
        // output by swapping System.out. The finally block restores both even if main throws, so
        // later tests neither print into the buffer nor see the property.
        System.setProperty("httpbin.url", server.url)
        System.setOut(PrintStream(out))
        try {
            main()
        } finally {
            System.setOut(stdout)
            System.clearProperty("httpbin.url")
        }
        assertTrue(out.toString().startsWith("headers: "), out.toString())
        // The server's Headers store names with the first letter in upper case and the rest in
        // lower case, so a header named Name shows up under that key.
        assertTrue(out.toString().contains(""""Name":"value""""), out.toString())
    }

    @Test
    fun `a typed request decodes by the full type, gives the raw body as String and null for a 404`() = runBlocking {
        HttpClient { defaultRequest { url = server.url } }.use { client ->
            assertEquals(listOf(Item("a")), client.execute<List<Item>>(RequestType.GET)({ path = "list" }))
            assertEquals(listOf(Item("a")), client.requestExecutor<List<Item>>(RequestType.GET)({ path = "list" }))
            assertEquals(listOf(Item("a")), client.request2<List<Item>>(RequestType.GET) { path = "list" })
            assertEquals("""[{"name":"a"}]""", client.execute<String>(RequestType.GET)({ path = "list" }))
            // The 404 has an empty body, and a nullable result type expects null instead of an
            // exception.
            assertNull(client.execute<Item?>(RequestType.GET)({ path = "missing" }))
        }
    }

    @Test
    fun `a param set in one request's init does not reach the next request`() = runBlocking {
        HttpClient { defaultRequest { url = server.url; param("v", "f") } }.use { client ->
            assertEquals("v=f&a=1", client.execute<String>(RequestType.GET)({ path = "query"; param("a", 1) }))
            // A null value adds no parameter, and a=1 from the call before is gone. This shows
            // each call works on its own copy of the default request.
            assertEquals("v=f", client.execute<String>(RequestType.GET)({ path = "query"; param("b", null) }))
        }
    }

    @Test
    fun `build joins url and path and encodes the params as a query`() {
        val request = RequestBuilder().apply {
            url = "http://127.0.0.1:4646/v1/"
            path = "agent/join"
            param("address", "a")
            param("address", "b c")
        }.build(RequestType.POST)
        // Both values of the repeated name stay, in order, and the space is encoded as %20.
        assertEquals("http://127.0.0.1:4646/v1/agent/join?address=a&address=b%20c", request.url)
    }
}
