// Replacement for the music site that MusicFragment searches (out of reach here): an HTTP server
// on 127.0.0.1 that answers /search/f/<query>/ with a page of tracks from the catalogue file
// (id, artist, title a line, tab-separated; a song with no title gets no title link) whose artist
// or title contains the query.
package musicsite

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

class MusicSite(catalogue: File) {
    private val songs = catalogue.readLines().filter { it.isNotBlank() }.map { it.split('\t') }
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val address get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/search/f/") { exchange ->
            val query = exchange.requestURI.path.removePrefix("/search/f/").trimEnd('/')
            val tracks = songs.filter { song -> song.drop(1).any { it.contains(query, ignoreCase = true) } }
                .joinToString("") { song ->
                    val id = song[0]
                    val title = song.getOrNull(2)?.let { "<em><a href=\"/song/$id\">$it</a></em>" } ?: ""
                    "<li class=\"track\" data-id=\"$id\" data-mp3=\"$address/mp3/$id.mp3\">" +
                        "<div class=\"playlist-name\"><a href=\"/artist/$id\">${song[1]}</a> - $title</div></li>\n"
                }
            val page = "<html><body><ul>\n$tracks</ul></body></html>".toByteArray()
            exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
            exchange.sendResponseHeaders(200, page.size.toLong())
            exchange.responseBody.use { it.write(page) }
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
