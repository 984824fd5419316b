/*
 * Stand-in for the station's web servers (app versions, news and podcast feeds, the on-air
 * document, pictures and the audio stream), which can't be reached here (see README). A small
 * HTTPS file server, run as its own process with the JDK alone:
 *
 *   java stubs/station/StationServer.java KEYSTORE PASSWORD PORT ROOT [ROOT...]
 *
 * It answers GET https://HOST/PATH with the file ROOT/HOST/PATH from the first ROOT that holds it
 * (a folder answers with its index.xml); an empty file hides the ones in later roots, so the
 * request gets a 404.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StationServer {

    public static void main(String[] args) throws Exception {
        char[] password = args[1].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[2])), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.createContext("/", exchange -> {
            try {
                serve(exchange, args);
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("station stand-in listening on 127.0.0.1:" + args[2]);
    }

    private static void serve(HttpExchange exchange, String[] args) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        for (int i = 3; i < args.length; i++) {
            Path root = Paths.get(args[i], host).toAbsolutePath().normalize();
            Path file = root.resolve("." + path).normalize();
            if (Files.isDirectory(file)) {
                file = file.resolve("index.xml");
            }
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                continue;
            }
            byte[] body = Files.readAllBytes(file);
            if (body.length == 0) {
                break;
            }
            exchange.getResponseHeaders().set("Content-Type", contentType(file.toString()));
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            return;
        }
        exchange.sendResponseHeaders(404, -1);
    }

    private static String contentType(String name) {
        if (name.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (name.endsWith(".jpg")) {
            return "image/jpeg";
        } else if (name.endsWith(".xml")) {
            return "application/rss+xml; charset=UTF-8";
        } else if (name.endsWith(".php")) {
            return "application/json; charset=ISO-8859-1";
        }
        return "application/json; charset=UTF-8";
    }
}
