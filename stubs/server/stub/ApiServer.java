package stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xxx.shell.http_api.DataCryptUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the app's API server, which can't be had: a small HTTP server on loopback that
 * answers availByCode (an ad service, so a plain stand-in: the ads of api.json beside this file) and
 * getJumpUrl (the links of api.json), and serves files of this folder with the 4-byte image prefix.
 * It reads the bodies as the app sends them: {"cryptBody": ...} or plain JSON.
 */
public class ApiServer {

    public static final Path DIR = Path.of("stubs", "server");
    static final byte[] PREFIX = {0x01, 0x22, 0x14, 0x16};

    /** One answered request: its path, headers (lower-case names) and plain JSON body. */
    public static class Answered {
        public String path;
        public Map<String, String> headers = new TreeMap<>();
        public String body;

        @Override
        public String toString() {
            return body == null ? path : path + " " + body;
        }
    }

    public final List<Answered> answered = Collections.synchronizedList(new ArrayList<>());
    final HttpServer server;
    final JsonObject data;

    public ApiServer() throws IOException {
        data = JsonParser.parseString(Files.readString(DIR.resolve("api.json"))).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        Answered request = new Answered();
        request.path = exchange.getRequestURI().getPath();
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
        byte[] out;
        int code = HttpURLConnection.HTTP_OK;
        if (request.path.startsWith("/api/")) {
            request.body = plain(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                    request.headers.get("appkey"));
            JsonObject param = JsonParser.parseString(request.body).getAsJsonObject().getAsJsonObject("param");
            out = new Gson().toJson(answer(request.path, param)).getBytes(StandardCharsets.UTF_8);
        } else {
            Path file = DIR.resolve(request.path.substring(1)).normalize();
            if (file.startsWith(DIR) && Files.isRegularFile(file)) {
                byte[] bytes = Files.readAllBytes(file);
                out = new byte[PREFIX.length + bytes.length];
                System.arraycopy(PREFIX, 0, out, 0, PREFIX.length);
                System.arraycopy(bytes, 0, out, PREFIX.length, bytes.length);
            } else {
                code = HttpURLConnection.HTTP_NOT_FOUND;
                out = new byte[0];
            }
        }
        answered.add(request);
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    JsonObject answer(String path, JsonObject param) {
        JsonObject resp = new JsonObject();
        JsonElement result = null;
        if (path.equals("/api/adertise/availByCode")) {
            JsonObject ad = data.getAsJsonObject("ads").getAsJsonObject(param.get("posCode").getAsString());
            if (ad != null) {
                ad = ad.deepCopy();
                ad.addProperty("screenShot", url() + ad.get("screenShot").getAsString());
            }
            result = ad;
        } else if (path.equals("/api/appConfig/getJumpUrl")) {
            result = data.getAsJsonObject("jumpUrls").get(param.get("url").getAsString());
            if (result == null) {
                resp.addProperty("code", 404);
                resp.addProperty("success", false);
                resp.addProperty("message", "unknown link");
                return resp;
            }
        }
        resp.addProperty("code", 200);
        resp.addProperty("success", true);
        resp.add("result", result);
        return resp;
    }

    /** The request protocol's own encoding: Base64 of the Base64 text XORed with the app key's key. */
    static String plain(String body, String appKey) {
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
        if (!json.has("cryptBody")) return body;
        byte[] data = Base64.getMimeDecoder().decode(json.get("cryptBody").getAsString());
        byte[] key = DataCryptUtils.getEncryptKey(appKey).getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) data[i] ^= key[i % key.length];
        return new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8);
    }
}
