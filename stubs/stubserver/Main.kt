// Stands in for the app's own servers: starts StubServer on the loopback port given (default 8080; 0 = any free port).
package stubserver

object Main {
    @JvmStatic
    fun main(args: Array<String>) {
        val server = StubServer(args.firstOrNull()?.toInt() ?: 8080).start()
        println("stub server for the app's API and match hosts: ${server.baseUrl}")
        Thread.currentThread().join()
    }
}
