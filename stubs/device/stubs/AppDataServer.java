// Stand-in for the app-data server, which can't be had here: a small HTTP server on 127.0.0.1
// that serves what its data folder holds. The application JSON is served at the path the app asks
// for, with "{{base}}" replaced by this server's own address; /live is an ICY live stream; any
// other path is a file of the folder.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Executors;

public class AppDataServer {

    public static final String APPLICATION_PATH = "/api/v1/applications/157.json";
    /** Audio bytes between two ICY metadata blocks. */
    static final int META_INT = 1024;
    /**
     * Each file is served this much later, as over a network: the app's first launch counts on its
     * menu asking for its icons before the page's images have all arrived.
     */
    static final long FILE_DELAY_MILLIS = 100;
    /** How long one live stream lasts. */
    static final long LIVE_MILLIS = 120_000;

    private final HttpServer server;
    private final File dataDir;

    public AppDataServer(File dataDir) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** The folder named by the appdata.dir property, stubs/data by default. */
    public static File defaultDataDir() {
        return new File(System.getProperty("appdata.dir", "stubs/data"));
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** What the app's appdata.url setting is to hold. */
    public String applicationUrl() {
        return base() + APPLICATION_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals(APPLICATION_PATH)) {
                String json = new String(Files.readAllBytes(new File(dataDir, "application.json").toPath()), StandardCharsets.UTF_8);
                send(exchange, "application/json", json.replace("{{base}}", base()).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/live")) {
                live(exchange);
            } else {
                File file = new File(dataDir, path).getCanonicalFile();
                if (file.isFile() && file.getPath().startsWith(dataDir.getPath() + File.separator)) {
                    Thread.sleep(FILE_DELAY_MILLIS);
                    send(exchange, path.endsWith(".png") ? "image/png" : "audio/wav", Files.readAllBytes(file.toPath()));
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
            }
        } catch (IOException | InterruptedException e) {
            // the client went away
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }

    /**
     * Loops the bytes of live.wav with no length. A client that sends "Icy-MetaData: 1" gets a
     * metadata block after every META_INT audio bytes, one a second, each StreamTitle taken in turn
     * from titles.txt.
     */
    private void live(HttpExchange exchange) throws IOException {
        byte[] audio = Files.readAllBytes(new File(dataDir, "live.wav").toPath());
        List<String> titles = Files.readAllLines(new File(dataDir, "titles.txt").toPath(), StandardCharsets.UTF_8);
        boolean metadata = "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"));
        exchange.getResponseHeaders().set("Content-Type", "audio/aac");
        exchange.getResponseHeaders().set("icy-name", "Talk Radio Live");
        if (metadata) {
            exchange.getResponseHeaders().set("icy-metaint", String.valueOf(META_INT));
        }
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        long end = System.currentTimeMillis() + LIVE_MILLIS;
        int offset = 0;
        for (int block = 0; System.currentTimeMillis() < end; block++) {
            for (int i = 0; i < META_INT; i++, offset = (offset + 1) % audio.length) {
                out.write(audio[offset]);
            }
            if (metadata) {
                byte[] text = ("StreamTitle='" + titles.get(block % titles.size()) + "';").getBytes(StandardCharsets.UTF_8);
                int blocks = (text.length + 15) / 16;
                out.write(blocks);
                out.write(text);
                out.write(new byte[blocks * 16 - text.length]);
            }
            out.flush();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
