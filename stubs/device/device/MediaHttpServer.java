package device;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the camera's media HTTP server (a part of the device, which can't be had here),
 * on loopback. It serves real files from the folder it is given: media_type 0 (photo) lists the
 * sub-folders of {@code <folder>/photo}, media_type 1 (video) those of {@code <folder>/video}.
 * The three GET endpoints under /cgi-bin/media.cgi/api/v1/ answer with the JSON the app's
 * camerafilelib reads and want the app's {@code user} header; every other path is a file under the
 * folder, sent with its Content-Length. Run alone: {@code MediaHttpServer <folder> <port>}.
 */
public class MediaHttpServer {
    private static final String API = "/cgi-bin/media.cgi/api/v1/";
    private static final String USER = "c2l5aWFuZHJvaWRmcHY=";
    private static final String[] TYPE_FOLDERS = {"photo", "video"};

    private final File root;
    private final HttpServer server;
    private final Gson gson = new Gson();

    /** Listens on 127.0.0.1 at port (0: any free port). */
    public MediaHttpServer(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL the app's media API setting takes. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (!path.startsWith(API)) {
                sendFile(exchange, resolve(path));
            } else if (!USER.equals(exchange.getRequestHeaders().getFirst("user"))) {
                send(exchange, 401, reply(false, null));
            } else {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                send(exchange, 200, api(path.substring(API.length()), query));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, reply(false, null));
        }
    }

    private String api(String name, Map<String, String> query) throws IOException {
        int type = Integer.parseInt(query.get("media_type"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("media_type", type);
        if (name.equals("getdirectories")) {
            List<Map<String, String>> directories = new ArrayList<>();
            for (File dir : list(new File(root, TYPE_FOLDERS[type]), true)) {
                Map<String, String> entry = new LinkedHashMap<>();
                entry.put("name", dir.getName());
                entry.put("path", "/" + TYPE_FOLDERS[type] + "/" + dir.getName());
                directories.add(entry);
            }
            data.put("directories", directories);
            return reply(true, data);
        }
        String dirPath = query.get("path");
        File dir = resolve(dirPath);
        if (!dir.isDirectory() || (!name.equals("getmediacount") && !name.equals("getmedialist"))) {
            return reply(false, null);
        }
        List<File> files = list(dir, false);
        data.put("path", dirPath);
        if (name.equals("getmediacount")) {
            data.put("count", files.size());
            return reply(true, data);
        }
        int start = Math.min(Integer.parseInt(query.get("start")), files.size());
        int end = Math.min(start + Integer.parseInt(query.get("count")), files.size());
        List<Map<String, String>> items = new ArrayList<>();
        for (File file : files.subList(start, end)) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("name", file.getName());
            item.put("url", getBaseUrl() + dirPath + "/" + file.getName());
            items.add(item);
        }
        data.put("list", items);
        return reply(true, data);
    }

    private String reply(boolean success, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", success);
        reply.put("data", data);
        return gson.toJson(reply);
    }

    /** A path of the URL as a file inside the folder; outside it, an exception (answered 400). */
    private File resolve(String path) throws IOException {
        File file = new File(root, path).getCanonicalFile();
        if (!file.toPath().startsWith(root.toPath())) {
            throw new IllegalArgumentException(path);
        }
        return file;
    }

    private static List<File> list(File dir, boolean folders) {
        List<File> result = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (folders ? file.isDirectory() : file.isFile()) {
                    result.add(file);
                }
            }
        }
        return result;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        MediaHttpServer server = new MediaHttpServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("media HTTP stand-in at " + server.getBaseUrl() + " serving " + args[0]);
    }
}
