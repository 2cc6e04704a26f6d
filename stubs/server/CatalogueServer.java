// Stand-in for the catalogue server. It lists the apps of a category from a folder tree
// (<folder>/<category>/<app>.apk with <app>.png) and serves those files.
// Run: java stubs/server/CatalogueServer.java [folder] [port]; the defaults are the sample tree
// beside this file and the port of BuildConfig.SERVER_URL.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class CatalogueServer {

    public static void main(String[] args) throws IOException {
        File root = new File(args.length > 0 ? args[0] : "stubs/server/sample");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8864;
        start(root, port);
        System.out.println("catalogue of " + root + " on http://127.0.0.1:" + port + "/");
    }

    public static HttpServer start(final File root, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {

            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath().substring(1);
                File file = new File(root, path);
                byte[] body;
                if (!path.contains("/") && file.isDirectory()) {
                    body = list(file, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + path + "/");
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                } else if (file.isFile()) {
                    body = Files.readAllBytes(file.toPath());
                } else {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    /** The category's apps, by file name, as a JSON list of {icon, downUrl} with absolute URLs. */
    private static byte[] list(File category, String base) {
        String[] apks = category.list((dir, name) -> name.endsWith(".apk"));
        Arrays.sort(apks);
        StringBuilder json = new StringBuilder("[");
        for (String apk : apks) {
            String app = base + apk.substring(0, apk.length() - 4);
            json.append(json.length() > 1 ? "," : "").append("{\"icon\":\"").append(app).append(".png\",\"downUrl\":\"")
                    .append(app).append(".apk\"}");
        }
        return json.append("]").toString().getBytes(StandardCharsets.UTF_8);
    }
}
