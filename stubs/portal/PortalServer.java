// Stand-in for the portal server that the app posts its push registration to.
// Run: java stubs/portal/PortalServer.java PORT  (listens on 127.0.0.1; the app reaches it when
// http.proxyHost/http.proxyPort point here). POST /android/gcm/ keeps the posted device by gcm_id.
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PortalServer {
    static final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/android/gcm/", exchange -> {
            Map<String, String> device = new LinkedHashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] nameValue = pair.split("=", 2);
                if (nameValue.length == 2) {
                    device.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
                }
            }
            String gcmId = device.get("gcm_id");
            int status = "POST".equals(exchange.getRequestMethod()) && gcmId != null && !gcmId.isEmpty() ? 200 : 400;
            boolean known = status == 200 && devices.put(gcmId, device) != null;
            String reply = String.format("{\"success\":%d,\"gcm_id\":\"%s\",\"known\":%b,\"devices\":%d}",
                    status == 200 ? 1 : 0, status == 200 ? gcmId.replace("\"", "") : "", known, devices.size());
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("portal stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }
}
