package pf.isi.Radio1;

import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Starts the station stand-in (stubs/station/StationServer.java) as its own process on
 * 127.0.0.1:443, unless it already listens there. Files put in OVERLAY are served in place of the
 * shipped content in stubs/station/content; an empty one answers 404.
 */
public final class StationStandIn {

    public static final Path OVERLAY = Paths.get("target", "station-overlay");

    private StationStandIn() {
    }

    public static synchronized void start() throws Exception {
        if (listening()) {
            return;
        }
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        Process server = new ProcessBuilder(java, "stubs/station/StationServer.java", "target/station.jks",
                "changeit", "443", OVERLAY.toString(), "stubs/station/content").inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 300 && !listening(); i++) {
            Thread.sleep(100);
        }
    }

    /** Serves body at https://host/path until clear(). */
    public static void put(String host, String path, String body) throws IOException {
        Path file = OVERLAY.resolve(host).resolve(path);
        Files.createDirectories(file.getParent());
        Files.write(file, body.getBytes("ISO-8859-1"));
    }

    public static void clear() throws IOException {
        if (Files.exists(OVERLAY)) {
            try (Stream<Path> files = Files.walk(OVERLAY)) {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
