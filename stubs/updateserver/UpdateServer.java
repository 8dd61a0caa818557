// Stand-in for the update server behind https://query.hicloud.com/hwid/v2/CheckEx.action, which
// cannot be had here. Serves HTTPS on 127.0.0.1:443 with the key of the keystore that the JVM
// trusts (javax.net.ssl.trustStore, made for that host name); jdk.net.hosts.file points the host
// name at this machine. POST /hwid/v2/CheckEx.action answers {"url": base} when it has a package,
// {} when not; GET base + "full/filelist.xml" lists the package's name, version, size and SHA-256;
// GET base + "full/" + name serves its bytes, a Range request only that part with 206. A package
// file that cannot be read answers 500.
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UpdateServer {
    public static final String BASE = "https://query.hicloud.com/hwid/files/";
    private final File apk;
    private final int version;
    private final HttpsServer server;
    /** The Range header of the last package request, null when it had none. */
    public volatile String lastRange;

    /** Starts serving apk under that version code; apk null serves no package. */
    public UpdateServer(File apk, int version) throws Exception {
        this.apk = apk;
        this.version = version;
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/hwid/v2/CheckEx.action") && exchange.getRequestMethod().equals("POST")) {
                exchange.getRequestBody().readAllBytes();
                send(exchange, 200, apk == null ? "{}" : "{\"url\":\"" + BASE + version + "/\"}");
            } else if (apk != null && path.equals("/hwid/files/" + version + "/full/filelist.xml")) {
                byte[] bytes = Files.readAllBytes(apk.toPath());
                StringBuilder hash = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                    hash.append(String.format("%02x", b));
                }
                send(exchange, 200, "<filelist><vercode>" + version + "</vercode><file><name>" + apk.getName()
                        + "</name><size>" + bytes.length + "</size><sha256>" + hash + "</sha256></file></filelist>");
            } else if (apk != null && path.equals("/hwid/files/" + version + "/full/" + apk.getName())) {
                byte[] bytes = Files.readAllBytes(apk.toPath());
                lastRange = exchange.getRequestHeaders().getFirst("Range");
                if (lastRange == null) {
                    send(exchange, 200, bytes);
                } else {
                    String[] range = lastRange.substring("bytes=".length()).split("-");
                    int from = Integer.parseInt(range[0]);
                    int to = range.length > 1 ? Integer.parseInt(range[1]) + 1 : bytes.length;
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (to - 1) + "/" + bytes.length);
                    send(exchange, 206, java.util.Arrays.copyOfRange(bytes, from, to));
                }
            } else {
                send(exchange, 404, "");
            }
        } catch (Exception exception) {
            send(exchange, 500, String.valueOf(exception));
        }
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        send(exchange, code, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
