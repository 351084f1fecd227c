// Stand-in for the chat completions HTTP endpoint that chat translation calls: a tiny server on loopback.
// It cannot translate: its answer is the request's source text marked with the target locale, e.g. "[de_de] hello".
package completions;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class ChatCompletionsStandIn {
    private ChatCompletionsStandIn() {
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free one); its endpoint is http://127.0.0.1:PORT/v1/chat/completions. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/chat/completions", ChatCompletionsStandIn::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status;
        String body;
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            body = "{\"error\":\"POST only\"}";
        } else if (auth == null || !auth.startsWith("Bearer ") || auth.length() == 7) {
            // Any non-empty bearer key passes here, while the public API also answers 401 for a
            // key it does not accept.
            status = 401;
            body = "{\"error\":\"missing key\"}";
        } else {
            JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray messages = request.getAsJsonArray("messages");
            JsonObject input = JsonParser.parseString(messages.get(messages.size() - 1).getAsJsonObject().get("content").getAsString()).getAsJsonObject();
            JsonObject translation = new JsonObject();
            translation.addProperty("translation", "[" + input.get("target_locale").getAsString() + "] " + input.get("source_text").getAsString());
            JsonObject message = new JsonObject();
            message.addProperty("role", "assistant");
            message.addProperty("content", translation.toString());
            JsonObject choice = new JsonObject();
            choice.add("message", message);
            JsonArray choices = new JsonArray();
            choices.add(choice);
            // The reply holds only choices[0].message, while the public API's reply also has
            // fields such as id, model, usage and each choice's finish_reason.
            JsonObject response = new JsonObject();
            response.add("choices", choices);
            status = 200;
            body = response.toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Chat completions stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/v1/chat/completions");
    }
}
