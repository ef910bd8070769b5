// Plain stand-in for the app's backend and the picture-translation service it calls (servers that
// can't be had here): one small HTTP server on 127.0.0.1 (the port of the string resource base_url, 8765):
//   api/queryConfigByKey (param key)  the ad configuration from a JSON file in stubs/server/data/
//                                     (default config.json, ads off; pick another with useConfig(name),
//                                     the system property stub.config or the first command-line argument)
//   api/getPolicy (param umengid)     the privacy policy from data/policy.json
//   file/2.0/mt/pictrans/v1           the picture-translation stand-in: answers with the picture it
//                                     received as data.pasteImg (base64); nothing is translated
//   files/<path>                      static files from data/files/, sent at a paced rate (system
//                                     property stubserver.rate, bytes per second, default 102400) as a
//                                     network link would
// Both JSON files map a key to its answer; a configuration is also found by the Pangle app id it names
// (obj.appName), which the app sends as the key on later launches.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    public static final int PORT = 8765;

    private static final Gson GSON = new Gson();
    private static HttpServer server;
    private static ExecutorService executor;
    private static String configFile = System.getProperty("stub.config", "config.json");

    private StubServer() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length > 0) {
            useConfig(args[0]);
        }
        start();
        System.out.println("stub server on http://127.0.0.1:" + PORT + "/ serving " + dataDir() + " (config " + configFile + ")");
    }

    /** Starts the server unless it is running. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        s.createContext("/api/queryConfigByKey", ex -> answerByKey(ex, configFile, "key", true));
        s.createContext("/api/getPolicy", ex -> answerByKey(ex, "policy.json", "umengid", false));
        s.createContext("/file/2.0/mt/pictrans/v1", StubServer::translatePicture);
        s.createContext("/files/", StubServer::sendFile);
        executor = Executors.newCachedThreadPool();
        s.setExecutor(executor);
        s.start();
        server = s;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The configuration file (in stubs/server/data/, or a path) that api/queryConfigByKey reads from now on. */
    public static synchronized void useConfig(String fileName) {
        configFile = fileName;
    }

    private static File dataDir() {
        return new File(System.getProperty("stubserver.data", "stubs/server/data"));
    }

    private static File dataFile(String name) {
        File f = new File(name);
        return f.isAbsolute() ? f : new File(dataDir(), name);
    }

    private static void answerByKey(HttpExchange ex, String fileName, String param, boolean byAppName) throws IOException {
        try {
            String key = readParams(ex).get(param);
            JsonObject answer = null;
            if (key != null) {
                JsonObject all;
                try (Reader in = Files.newBufferedReader(dataFile(fileName).toPath(), StandardCharsets.UTF_8)) {
                    all = GSON.fromJson(in, JsonObject.class);
                }
                if (all.has(key)) {
                    answer = all.getAsJsonObject(key);
                } else if (byAppName) {
                    for (Entry<String, JsonElement> e : all.entrySet()) {
                        JsonObject obj = e.getValue().getAsJsonObject().getAsJsonObject("obj");
                        if (obj != null && obj.has("appName") && key.equals(obj.get("appName").getAsString())) {
                            answer = e.getValue().getAsJsonObject();
                        }
                    }
                }
            }
            if (answer == null) {
                answer = new JsonObject();
                answer.addProperty("code", key == null ? 400 : 404);
                answer.addProperty("msg", key == null ? param + " missing" : "nothing for " + param + " " + key);
            }
            sendJson(ex, answer);
        } finally {
            ex.close();
        }
    }

    private static void translatePicture(HttpExchange ex) throws IOException {
        try {
            Map<String, String> fields = readQuery(ex);
            byte[] image = null;
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
                String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
                Map<String, byte[]> parts = parseMultipart(body, boundary);
                image = parts.remove("image");
                for (Entry<String, byte[]> e : parts.entrySet()) {
                    fields.put(e.getKey(), new String(e.getValue(), StandardCharsets.UTF_8));
                }
            }
            JsonObject answer = new JsonObject();
            if (image == null || image.length == 0) {
                answer.addProperty("error_code", 69001);
                answer.addProperty("error_msg", "image is empty");
            } else {
                JsonObject data = new JsonObject();
                data.addProperty("from", fields.get("from"));
                data.addProperty("to", fields.get("to"));
                data.addProperty("pasteImg", Base64.getEncoder().encodeToString(image));
                answer.addProperty("error_code", 0);
                answer.addProperty("error_msg", "success");
                answer.add("data", data);
            }
            sendJson(ex, answer);
        } finally {
            ex.close();
        }
    }

    private static void sendFile(HttpExchange ex) throws IOException {
        try {
            File root = new File(dataDir(), "files").getCanonicalFile();
            String path = ex.getRequestURI().getPath().substring("/files/".length());
            File file = new File(root, path).getCanonicalFile();
            if (!file.isFile() || !file.getPath().startsWith(root.getPath() + File.separator)) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            String type = URLConnection.guessContentTypeFromName(file.getName());
            ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
            ex.sendResponseHeaders(200, file.length());
            long rate = Long.getLong("stubserver.rate", 102400);
            byte[] buf = new byte[8192];
            long start = System.nanoTime();
            long sent = 0;
            try (InputStream in = Files.newInputStream(file.toPath()); OutputStream out = ex.getResponseBody()) {
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    out.flush();
                    sent += n;
                    long dueMillis = sent * 1000 / rate - (System.nanoTime() - start) / 1_000_000;
                    if (dueMillis > 0) {
                        Thread.sleep(dueMillis);
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } finally {
            ex.close();
        }
    }

    private static void sendJson(HttpExchange ex, JsonObject answer) throws IOException {
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The query parameters, plus the fields of an application/x-www-form-urlencoded body. */
    private static Map<String, String> readParams(HttpExchange ex) throws IOException {
        Map<String, String> params = readQuery(ex);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static Map<String, String> readQuery(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        decodeForm(ex.getRequestURI().getRawQuery(), params);
        return params;
    }

    private static void decodeForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Part name -> part body of a multipart/form-data body. */
    private static Map<String, byte[]> parseMultipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int partStart = pos + delimiter.length;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, headerEnd, partStart);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
                int nameAt = headers.indexOf("name=\"");
                if (nameAt >= 0) {
                    String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                    int dataStart = headersEnd + headerEnd.length;
                    int dataEnd = next - 2; // the CRLF before the delimiter
                    byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                    System.arraycopy(body, dataStart, data, 0, data.length);
                    parts.put(name, data);
                }
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
