/* Stand-in for the app's resource, shop and feedback servers (not served): a small HTTP server on this machine answering their calls from a data folder (stubs/server/data). */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers, from the data folder:
 * - storyart/ncrnau/res/getResourceList?pkg=..&rt=7,9,12: the lists res/list/{type}.json (JSON
 *   arrays) joined into {"c":200,"d":{"list":[...]}}; getShopRes?pkg=.. joins every type;
 *   getSecRes?resId=N gives res/detail/N.json;
 * - sweet/ncrnau/shop/list?ct=N gives shop/list/N.json, shop/thumbs?id=N shop/thumbs/N.json;
 * - package/{folder}.7z: the plain folder package/{folder}, packed into a 7z (one top folder);
 * - POST feedback: stored as one file (content type line, then the body) in getReceivedDir();
 * - any other path: that file (icons, the QA/FAQ/privacy web pages). 404 when there is none.
 * "{HOST}" in the JSON files becomes the address the client used.
 */
public class ResourceServer {
    private final HttpServer http;
    private final File data;
    private final File received;

    /** Starts serving data on 127.0.0.1:port (0 picks a free port). */
    public ResourceServer(File data, int port) throws IOException {
        this.data = data.getCanonicalFile();
        received = Files.createTempDirectory("feedback").toFile();
        received.deleteOnExit();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The address for -Dresource_host / shop_host / feedback_host / web_host, without a trailing "/". */
    public String getHost() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public File getReceivedDir() {
        return received;
    }

    public void stop() {
        http.stop(0);
    }

    /** Arguments: [port [data folder]]; prints the address. */
    public static void main(String[] args) throws IOException {
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        System.out.println(new ResourceServer(data, args.length > 0 ? Integer.parseInt(args[0]) : 0).getHost());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String host = "http://" + ex.getRequestHeaders().getFirst("Host");
        byte[] body;
        try {
            if (path.equals("/feedback") && ex.getRequestMethod().equals("POST")) {
                body = store(ex);
            } else if (path.equals("/storyart/ncrnau/res/getResourceList") && q.containsKey("pkg") && q.containsKey("rt")) {
                body = list(q.get("rt").split(","), host);
            } else if (path.equals("/storyart/ncrnau/res/getShopRes") && q.containsKey("pkg")) {
                body = list(file("res/list").list(), host);
            } else if (path.equals("/storyart/ncrnau/res/getSecRes") && q.containsKey("resId")) {
                body = text(file("res/detail/" + q.get("resId") + ".json"), host);
            } else if (path.equals("/sweet/ncrnau/shop/list") && q.containsKey("ct")) {
                body = text(file("shop/list/" + q.get("ct") + ".json"), host);
            } else if (path.equals("/sweet/ncrnau/shop/thumbs") && q.containsKey("id")) {
                body = text(file("shop/thumbs/" + q.get("id") + ".json"), host);
            } else if (path.startsWith("/package/") && path.endsWith(".7z")) {
                body = pack(file(path.substring(1, path.length() - 3)));
            } else {
                File f = file(path);
                body = f.isFile() ? Files.readAllBytes(f.toPath()) : null;
            }
        } catch (IOException | RuntimeException e) {
            body = null;
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            String type = URLConnection.guessContentTypeFromName(path);
            ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    /** A file under the data folder; a path that leads out of it is refused. */
    private File file(String relative) throws IOException {
        File f = new File(data, relative).getCanonicalFile();
        if (!f.getPath().startsWith(data.getPath())) {
            throw new IOException("outside the data folder: " + relative);
        }
        return f;
    }

    /** The file's text with {HOST} filled in, or null when there is no such file. */
    private static byte[] text(File f, String host) throws IOException {
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), UTF_8).replace("{HOST}", host).getBytes(UTF_8) : null;
    }

    /** Joins the arrays of res/list/{type}.json ("7" or "7.json") into one list reply. */
    private byte[] list(String[] types, String host) throws IOException {
        StringBuilder items = new StringBuilder();
        for (String type : types) {
            byte[] part = text(file("res/list/" + type.trim().replace(".json", "") + ".json"), host);
            String array = part == null ? "[]" : new String(part, UTF_8).trim();
            array = array.substring(1, array.length() - 1).trim();
            if (!array.isEmpty()) {
                items.append(items.length() > 0 ? "," : "").append(array);
            }
        }
        return ("{\"c\":200,\"d\":{\"list\":[" + items + "]}}").getBytes(UTF_8);
    }

    /** The folder as a 7z archive whose one top folder carries the folder's name. */
    private static byte[] pack(File folder) throws IOException {
        if (!folder.isDirectory()) {
            return null;
        }
        SeekableInMemoryByteChannel channel = new SeekableInMemoryByteChannel();
        try (SevenZOutputFile out = new SevenZOutputFile(channel)) {
            add(out, folder, folder.getName());
        }
        return Arrays.copyOf(channel.array(), (int) channel.size());
    }

    private static void add(SevenZOutputFile out, File f, String name) throws IOException {
        out.putArchiveEntry(out.createArchiveEntry(f, name));
        if (f.isFile()) {
            out.write(Files.readAllBytes(f.toPath()));
        }
        out.closeArchiveEntry();
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                add(out, child, name + "/" + child.getName());
            }
        }
    }

    private byte[] store(HttpExchange ex) throws IOException {
        File f = new File(received, "feedback-" + (received.list().length + 1) + ".txt");
        try (OutputStream out = new FileOutputStream(f); InputStream in = ex.getRequestBody()) {
            out.write((ex.getRequestHeaders().getFirst("Content-Type") + "\n").getBytes(UTF_8));
            in.transferTo(out);
        }
        return "{\"c\":200,\"m\":\"ok\"}".getBytes(UTF_8);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
                }
            }
        }
        return map;
    }
}
