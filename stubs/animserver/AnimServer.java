// Stand-in (stubs/): a local server in place of the two charging animation servers.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Stand-in for the two charging animation servers (anims-mirror.example and anims.example), which
 * can't be had here. /batteryanims.json answers by the request's Host: the mirror's list of
 * {"png","gif"} objects, else a plain list of GIF URLs, built from the GIFs (and their PNG
 * previews) in the folder it serves, with URLs pointing back at itself.
 * Run: java stubs/animserver/AnimServer.java PORT [FOLDER]
 */
public class AnimServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path dir = Path.of(args.length > 1 ? args[1] : "stubs/animserver/files").toAbsolutePath().normalize();
        String self = "http://localhost:" + port + "/files/";
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/batteryanims.json", exchange -> {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
            boolean mirror = host.startsWith("anims-mirror.");
            List<String> items = new ArrayList<>();
            try (Stream<Path> files = Files.list(dir)) {
                for (String gif : files.map(f -> f.getFileName().toString()).filter(n -> n.endsWith(".gif")).sorted().toList()) {
                    String png = gif.substring(0, gif.length() - 4) + ".png";
                    items.add(mirror ? "{\"png\":\"" + self + png + "\",\"gif\":\"" + self + gif + "\"}" : "\"" + self + gif + "\"");
                }
            }
            send(exchange, 200, "application/json", ("[" + String.join(",", items) + "]").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/", exchange -> {
            Path file = dir.resolve(exchange.getRequestURI().getPath().substring("/files/".length())).normalize();
            if (!file.startsWith(dir) || !Files.isRegularFile(file)) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, file.toString().endsWith(".gif") ? "image/gif" : "image/png", Files.readAllBytes(file));
            }
        });
        server.start();
        System.out.println("Animation server on http://localhost:" + port + ", serving " + dir);
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
