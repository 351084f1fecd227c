package com.lorvolia.mod.translator;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvolia.mod.Addons;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.translator.key.OpenAIKey;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.server.MinecraftServer;

public final class ChatTranslationService {
    private static final String MODEL = "gpt-5.6-luna";
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(3)).build();
    private static final TranslationCache CACHE = new TranslationCache();
    private static final Map<TranslationCache.TranslationKey, CompletableFuture<String>> IN_FLIGHT =
            new ConcurrentHashMap<>();
    private static final AtomicLong LAST_ERROR_LOG = new AtomicLong();

    /** Maximum total read, connect, and HTTP request wait time for one model completion. */
    private static final int TIMEOUT_MILLIS = 3_000;
    private static final int CACHE_SIZE = 5_000;
    public static final int MAX_CHARACTERS = 256;

    public static boolean isUnavailable(MinecraftServer server) {
        return !Addons.isEnabled()
                || !Configuration.SERVER_CONFIG.chatTranslationEnabled.get()
                || OpenAIKey.get(server) == null;
    }

    public static CompletableFuture<String> translate(
            MinecraftServer server, String message, String targetLocale) {
        if (!Addons.isEnabled() || !Configuration.SERVER_CONFIG.chatTranslationEnabled.get()
                || message.length() > MAX_CHARACTERS) {
            return CompletableFuture.completedFuture(message);
        }
        String apiKey = OpenAIKey.get(server);
        if (apiKey == null) return CompletableFuture.completedFuture(message);
        TranslationCache.TranslationKey key = new TranslationCache.TranslationKey(message, targetLocale);
        String cached = CACHE.get(key);
        if (cached != null) return CompletableFuture.completedFuture(cached);
        return IN_FLIGHT.computeIfAbsent(key, ignored -> request(server, apiKey, message, targetLocale)
                .completeOnTimeout(message, TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .exceptionally(error -> {
                    logFailure(error);
                    return message;
                })
                .thenApply(result -> {
                    String safe = sanitize(result, message);
                    if (!safe.equals(message)) CACHE.put(key, safe, CACHE_SIZE);
                    return safe;
                })
                .whenComplete((result, error) -> IN_FLIGHT.remove(key)));
    }

    private static CompletableFuture<String> request(MinecraftServer server, String apiKey, String message, String targetLocale) {
        JsonObject payload = new JsonObject();
        payload.addProperty("model", MODEL);
        payload.addProperty("reasoning_effort", "none");
        payload.addProperty("max_completion_tokens", 128);
        payload.add("response_format", translationResponseFormat());
        JsonArray messages = new JsonArray();
        messages.add(chatMessage("system", ChatTranslationPrompt.forLocale(server, targetLocale)));
        JsonObject translationInput = new JsonObject();
        translationInput.addProperty("target_locale", targetLocale);
        translationInput.addProperty("source_text", message);
        messages.add(chatMessage("user", translationInput.toString()));
        payload.add("messages", messages);
        HttpRequest request = HttpRequest.newBuilder(URI.create(Configuration.SERVER_CONFIG.chatTranslationEndpoint.get()))
                .timeout(Duration.ofMillis(TIMEOUT_MILLIS))
                .header("Authorization", "Bearer " + apiKey)
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(payload.toString())).build();
        return HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .thenApply(response -> {
                    if (response.statusCode() < 200 || response.statusCode() >= 300) {
                        throw new IllegalStateException("OpenAI HTTP " + response.statusCode());
                    }
                    JsonObject root = JsonParser.parseString(response.body()).getAsJsonObject();
                    String content = root.getAsJsonArray("choices").get(0).getAsJsonObject()
                            .getAsJsonObject("message").get("content").getAsString();
                    JsonObject result = JsonParser.parseString(content).getAsJsonObject();
                    if (result.size() == 1 && result.has("translation")
                            && result.get("translation").isJsonPrimitive()
                            && result.getAsJsonPrimitive("translation").isString()) {
                        return result.get("translation").getAsString();
                    }
                    throw new IllegalStateException("OpenAI returned an invalid translation schema");
                });
    }

    private static JsonObject translationResponseFormat() {
        JsonObject schema = new JsonObject();
        schema.addProperty("type", "object");
        JsonObject properties = new JsonObject();
        JsonObject translation = new JsonObject();
        translation.addProperty("type", "string");
        properties.add("translation", translation);
        schema.add("properties", properties);
        JsonArray required = new JsonArray();
        required.add("translation");
        schema.add("required", required);
        schema.addProperty("additionalProperties", false);
        JsonObject jsonSchema = new JsonObject();
        jsonSchema.addProperty("name", "minecraft_chat_translation");
        jsonSchema.addProperty("strict", true);
        jsonSchema.add("schema", schema);
        JsonObject responseFormat = new JsonObject();
        responseFormat.addProperty("type", "json_schema");
        responseFormat.add("json_schema", jsonSchema);
        return responseFormat;
    }

    private static JsonObject chatMessage(String role, String content) {
        JsonObject value = new JsonObject();
        value.addProperty("role", role);
        value.addProperty("content", content);
        return value;
    }

    private static String sanitize(String translated, String fallback) {
        if (translated == null) return fallback;
        String value = translated.strip();
        // Strip one pair of surrounding quotation marks. Preserve all interior characters,
        // including inner quotes.
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1).strip();
        }
        if (value.isBlank() || value.length() > 512 || value.indexOf('\n') >= 0
                || value.indexOf('\r') >= 0) {
            return fallback;
        }
        // Reject the NUL character and the broader ISO control range, except tab. Minecraft legacy
        // formatting sections are retained only when the player's original chat already used them.
        if (value.indexOf('\u0000') >= 0 || (value.indexOf('\u00A7') >= 0
                && fallback.indexOf('\u00A7') < 0)) return fallback;
        for (int index = 0; index < value.length(); index++) {
            char character = value.charAt(index);
            if (Character.isISOControl(character) && character != '\t') return fallback;
        }
        return value;
    }

    private static void logFailure(Throwable error) {
        long now = System.currentTimeMillis();
        long previous = LAST_ERROR_LOG.get();
        if (now - previous < 60_000L || !LAST_ERROR_LOG.compareAndSet(previous, now)) return;
        Throwable cause = unwrap(error);
        String detail = cause.getMessage();
        Addons.LOGGER.warn(
                "Chat translation request failed; using original chat text ({}{})",
                cause.getClass().getSimpleName(),
                detail == null || detail.isBlank() ? "" : ": " + detail);
    }

    private static Throwable unwrap(Throwable error) {
        Throwable cause = error;
        while ((cause instanceof CompletionException || cause instanceof ExecutionException)
                && cause.getCause() != null) {
            cause = cause.getCause();
        }
        return cause;
    }
}
