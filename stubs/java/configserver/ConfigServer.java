// Stand-in for the app's remote config server (not available): answers the config and policy calls from a data file.
package configserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ConfigServer {
    private static final Gson GSON = new Gson();

    /** data: {"configs": {key: answer}, "policies": {umengid: {channelId: obj}}}; pages lie beside the data file. */
    public static HttpServer start(int port, File dataFile) throws IOException {
        JsonObject data;
        try (Reader in = Files.newBufferedReader(dataFile.toPath(), UTF_8)) {
            data = GSON.fromJson(in, JsonObject.class);
        }
        JsonObject configs = data.getAsJsonObject("configs");
        JsonObject policies = data.getAsJsonObject("policies");
        File root = dataFile.getAbsoluteFile().getParentFile();
        // 只提供数据里写到的页面
        Set<String> pages = new HashSet<>();
        for (Map.Entry<String, JsonElement> byId : policies.entrySet()) {
            for (Map.Entry<String, JsonElement> byChannel : byId.getValue().getAsJsonObject().entrySet()) {
                pages.add(byChannel.getValue().getAsJsonObject().get("pageUrl").getAsString());
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/m/", ex -> {
            String path = ex.getRequestURI().getPath().substring(3);
            boolean post = "POST".equals(ex.getRequestMethod());
            if (post && path.equals("api/queryConfigByKey")) {
                JsonElement answer = configs.get(readForm(ex).getOrDefault("key", ""));
                sendJson(ex, answer != null ? answer : notFound());
            } else if (post && path.equals("api/getPolicyInfo")) {
                Map<String, String> form = readForm(ex);
                JsonObject byChannel = policies.getAsJsonObject(form.getOrDefault("umengid", ""));
                JsonElement obj = byChannel == null ? null : byChannel.get(form.getOrDefault("channelId", ""));
                JsonObject answer = notFound();
                if (obj != null) {
                    answer.addProperty("code", 200);
                    answer.add("obj", obj);
                }
                sendJson(ex, answer);
            } else if ("GET".equals(ex.getRequestMethod()) && pages.contains(path)) {
                send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(new File(root, path).toPath()));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static JsonObject notFound() {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "");
        return answer;
    }

    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                form.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
            }
        }
        return form;
    }

    private static void sendJson(HttpExchange ex, JsonElement answer) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** args: [port (0 = any free port)] [data file] */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                new File(args.length > 1 ? args[1] : "stubs/server/config.json"));
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/m/");
    }
}
