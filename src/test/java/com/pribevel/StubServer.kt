/*
 * Starts at most one server in the JVM; the lock keeps two tests from binding it twice.
 */
package com.pribevel

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

/**
 * Serves the folder stubs/ on 127.0.0.1:8080, where GameUrls.host points the games catalog and the pictures.
 */
object StubServer {
    private var server: HttpServer? = null

    @Synchronized
    fun start() {
        if (server != null) return
        val root = File(System.getProperty("stubs.dir", "stubs")).canonicalFile
        // If the port is taken, start returns with server still null, so a later call tries to
        // bind again.
        server = try {
            HttpServer.create(InetSocketAddress("127.0.0.1", 8080), 0)
        } catch (e: java.net.BindException) {
            return // another test run already serves stubs/ there
        }
        server!!.apply {
            createContext("/") { exchange ->
                val file = File(root, exchange.requestURI.path).canonicalFile
                // A request whose canonical path does not start with the root's path, such as one
                // climbing out with .., gets a 404 with no body.
                if (file.isFile && file.path.startsWith(root.path)) {
                    val bytes = file.readBytes()
                    exchange.sendResponseHeaders(200, bytes.size.toLong())
                    exchange.responseBody.use { it.write(bytes) }
                } else {
                    exchange.sendResponseHeaders(404, -1)
                    exchange.close()
                }
            }
            start()
        }
    }
}
