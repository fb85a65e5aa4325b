/*
 * Stand-in for the content server, on the JDK's own HTTP server. Every answer is read from a folder:
 * GET .../device/{identifier} answers {folder}/{identifier}.json, or 404 when the folder has none;
 * any other GET answers the file at that path under the folder, so an assetUrl of
 * http://127.0.0.1:PORT/files/clip.mp4 is served from {folder}/files/clip.mp4.
 * Run: java stubs/java/stubs/ContentServer.java PORT FOLDER
 */
package stubs;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ContentServer {

    private static final String DEVICE_PATH = "/device/";

    /**
     * Listens on the loopback address; port 0 takes a free one. Returns the context that answers
     * every path, whose getServer() is the running server.
     */
    public static HttpContext start(int port, Path folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        HttpContext context = server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            int device = path.lastIndexOf(DEVICE_PATH);
            Path file = device >= 0
                    ? folder.resolve(path.substring(device + DEVICE_PATH.length()) + ".json")
                    : folder.resolve(path.substring(1));
            if (Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return context;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1])).getServer();
        System.out.println("Content server on http://127.0.0.1:" + server.getAddress().getPort() + "/ serving " + args[1]);
    }
}
