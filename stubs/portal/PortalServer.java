// Stand-in for the portal server that the app posts its push registration to, over HTTPS.
// Run: java stubs/portal/PortalServer.java PORT KEYSTORE  (KEYSTORE: PKCS12, password "changeit", a key
// for portal.example). Listens on 127.0.0.1:PORT as the proxy that https.proxyHost/https.proxyPort point
// at, and tunnels each CONNECT to its HTTPS server. POST /android/gcm/ keeps the posted device by gcm_id.
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PortalServer {
    static final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(KeyStore.getInstance(new File(args[1]), "changeit".toCharArray()), "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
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
        ServerSocket proxy = new ServerSocket(Integer.parseInt(args[0]), 0, InetAddress.getLoopbackAddress());
        System.out.println("portal stand-in on 127.0.0.1:" + proxy.getLocalPort());
        while (true) {
            Socket client = proxy.accept();
            new Thread(() -> tunnel(client, server.getAddress().getPort())).start();
        }
    }

    /** Answers the client's CONNECT, then copies bytes both ways between it and the HTTPS server. */
    static void tunnel(Socket client, int port) {
        try (client; Socket server = new Socket(InetAddress.getLoopbackAddress(), port)) {
            InputStream in = client.getInputStream();
            // Reads the CONNECT headers up to the blank line and discards them; unlike an HTTP
            // proxy, which connects to the host named in CONNECT, every tunnel goes to this HTTPS
            // server.
            for (int c, ends = 0; ends < 4 && (c = in.read()) >= 0; ends = c == '\r' || c == '\n' ? ends + 1 : 0) { }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            new Thread(() -> {
                try {
                    server.getInputStream().transferTo(client.getOutputStream());
                } catch (IOException e) { }
            }).start();
            in.transferTo(server.getOutputStream());
        } catch (IOException e) { }
    }
}
