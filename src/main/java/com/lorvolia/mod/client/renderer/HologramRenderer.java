/*
 * Loads floating text labels from a JSON resource during resource reloads and draws them in the
 * world each frame. The first reload override reads holograms.json and validates each entry
 * through parseHologram, parseLine, parseStyle and the require and get helpers, logging and
 * dropping any entry that fails. The second override puts that list into the volatile holograms
 * field. render reads the field, skips holograms in another dimension or out of range, and hands
 * the rest to renderHologram. renderHologram draws each visible line centred on the hologram's
 * position, resolving translation keys and the player's name at draw time.
 */
package com.lorvolia.mod.client.renderer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Matrix4f;
import com.lorvolia.mod.Addons;
import com.lorvolia.mod.tags.AddonLanguageTags;
import com.lorvolia.mod.translator.tags.LanguageTags;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

public final class HologramRenderer
        extends SimplePreparableReloadListener<List<HologramRenderer.Hologram>> {
    private static final ResourceLocation DEFINITIONS =
            new ResourceLocation("tcdeuaddons", "holograms.json");
    private static final float FONT_SCALE = 0.025F;
    private static final int DEFAULT_TEXT_COLOR = 0xFFFFFF;
    private static final int BACKGROUND_COLOR = 0x40000000;

    /**
     * Replaced as a whole by the second reload override and only read by render, so each read sees
     * one complete immutable list; volatile lets a reference set during reload be seen by the
     * rendering thread without locking.
     */
    private volatile List<Hologram> holograms = List.of();

    @Override
    protected List<Hologram> m_5944_(ResourceManager resourceManager, ProfilerFiller profiler) {
        // When m_7165_ reports false for DEFINITIONS, the reload yields an empty list without
        // logging anything.
        if (!resourceManager.m_7165_(DEFINITIONS)) {
            return List.of();
        }

        try (Resource resource = resourceManager.m_142591_(DEFINITIONS);
                InputStreamReader reader = new InputStreamReader(
                        resource.m_6679_(),
                        StandardCharsets.UTF_8
                )) {
            // Text that is not valid JSON, or whose root is not an object, throws here and is
            // caught by the outer catch, so the whole reload yields an empty list.
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            JsonArray entries = root.getAsJsonArray("holograms");

            // Gson's getAsJsonArray returns null when the holograms member is absent; if the
            // member exists but is not an array, the cast fails and the outer catch returns an
            // empty list instead.
            if (entries == null) {
                return List.of();
            }

            ArrayList<Hologram> loaded = new ArrayList<>();
            for (int index = 0; index < entries.size(); index++) {
                // Each entry is isolated: a failure in one, such as a bad colour or a two-number
                // position, is logged with its index and skipped while the rest still load.
                // Entries with enabled set to false are dropped without a log line; enabled
                // defaults to true.
                try {
                    JsonObject entry = requireObject(entries.get(index), "hologram " + index);

                    if (getBoolean(entry, "enabled", true)) {
                        loaded.add(parseHologram(entry));
                    }
                } catch (RuntimeException exception) {
                    Addons.LOGGER.error(
                            "Unable to load {} entry {}: {}",
                            DEFINITIONS,
                            index,
                            exception.getMessage()
                    );
                }
            }

            // An immutable copy, so the list handed to the second override and later read by
            // render cannot be changed through loaded.
            return List.copyOf(loaded);
        } catch (IOException | RuntimeException exception) {
            Addons.LOGGER.error("Unable to load holograms from {}", DEFINITIONS, exception);
            return List.of();
        }
    }

    @Override
    protected void m_5787_(
            List<Hologram> prepared,
            ResourceManager resourceManager,
            ProfilerFiller profiler
    ) {
        // Swaps in the list built by the first override in one assignment; render uses it from its
        // next call.
        holograms = prepared;
        Addons.LOGGER.info("Loaded {} client hologram(s)", prepared.size());
    }

    public void render(RenderLevelStageEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        LocalPlayer player = minecraft.f_91074_;

        // Nothing is drawn without a level and a player, since the dimension and the player name
        // come from them, or when no holograms are loaded.
        if (level == null || player == null || holograms.isEmpty()) {
            return;
        }

        ResourceLocation dimension = level.m_46472_().m_135782_();
        Vec3 cameraPosition = event.getCamera().m_90583_();
        // Lowercased with Locale.ROOT so the code later given to LanguageTags.tag does not depend
        // on the default locale's casing rules.
        String languageCode = minecraft.m_91102_()
                .m_118983_()
                .getCode()
                .toLowerCase(Locale.ROOT);
        MultiBufferSource.BufferSource buffers =
                minecraft.m_91269_().m_110104_();
        // Set once any hologram passes both filters, so m_109911_ runs only after at least one
        // renderHologram call.
        boolean rendered = false;

        for (Hologram hologram : holograms) {
            if (!hologram.dimension.equals(dimension)) {
                continue;
            }

            // maxDistanceSquared is stored already squared (maxDistance 64 becomes 4096) and is
            // compared directly with m_82557_ between the hologram and the camera.
            if (hologram.position.m_82557_(cameraPosition) > hologram.maxDistanceSquared) {
                continue;
            }

            renderHologram(
                    hologram,
                    player,
                    event,
                    cameraPosition,
                    minecraft.f_91062_,
                    buffers,
                    languageCode
            );
            rendered = true;
        }

        if (rendered) {
            buffers.m_109911_();
        }
    }

    private static void renderHologram(
            Hologram hologram,
            LocalPlayer player,
            RenderLevelStageEvent event,
            Vec3 cameraPosition,
            Font font,
            MultiBufferSource buffers,
            String languageCode
    ) {
        PoseStack poseStack = new PoseStack();

        poseStack.m_85836_();
        // Offsets are taken per axis relative to the camera: a hologram at x 100.5 seen from a
        // camera at x 98.0 gives 2.5.
        poseStack.m_85837_(
                hologram.position.f_82479_ - cameraPosition.f_82479_,
                hologram.position.f_82480_ - cameraPosition.f_82480_,
                hologram.position.f_82481_ - cameraPosition.f_82481_
        );
        poseStack.m_85845_(event.getCamera().m_90591_());

        // FONT_SCALE times the hologram's own scale, so scale 2 gives 0.05; x and y are passed
        // negated, z positive.
        float scale = FONT_SCALE * hologram.scale;
        poseStack.m_85841_(-scale, -scale, scale);

        // Lines are counted first because the starting y depends on how many will be drawn; lines
        // hidden for the current language take no space.
        int visibleLineCount = 0;
        for (HologramLine line : hologram.lines) {
            if (line.isVisibleIn(languageCode)) {
                visibleLineCount++;
            }
        }

        // With no visible line the stack gets the same closing call as at the end, and the method
        // returns before any drawing.
        if (visibleLineCount == 0) {
            poseStack.m_85849_();
            return;
        }

        // Centres the block vertically: with three visible lines and lineSpacing 10, totalHeight
        // is 20, so y starts at -10 and the lines sit at -10, 0 and 10.
        float totalHeight = (visibleLineCount - 1) * hologram.lineSpacing;
        float y = -totalHeight * 0.5F;
        // Taken once after all transforms; every line shares this matrix and differs only in its x
        // and y.
        Matrix4f matrix = poseStack.m_85850_().m_85861_();

        for (HologramLine line : hologram.lines) {
            if (!line.isVisibleIn(languageCode)) {
                continue;
            }

            Component text = line.createComponent(player);
            float x = -font.m_92852_(text) * 0.5F;
            // 15728880 is the packed full-bright light value
            font.m_92841_(
                    text,
                    x,
                    y,
                    -1,
                    hologram.shadow,
                    matrix,
                    buffers,
                    hologram.seeThrough,
                    BACKGROUND_COLOR,
                    15728880
            );
            // Advances only for drawn lines, matching the count used for totalHeight.
            y += hologram.lineSpacing;
        }

        poseStack.m_85849_();
    }

    /**
     * Builds one validated Hologram or throws, either IllegalArgumentException or a Gson exception
     * for a wrongly typed value; the loading loop catches both and skips the entry. Defaults are
     * scale 1, lineSpacing 10, maxDistance 64, and shadow and seeThrough true.
     */
    private static Hologram parseHologram(JsonObject json) {
        ResourceLocation dimension =
                ResourceLocation.m_135820_(requireString(json, "dimension"));

        // A null from m_135820_ rejects the entry here.
        if (dimension == null) {
            throw new IllegalArgumentException("Invalid dimension");
        }

        JsonArray positionJson = requireArray(json, "position");
        if (positionJson.size() != 3) {
            throw new IllegalArgumentException("position must contain exactly three numbers");
        }

        Vec3 position = new Vec3(
                positionJson.get(0).getAsDouble(),
                positionJson.get(1).getAsDouble(),
                positionJson.get(2).getAsDouble()
        );
        // NaN or infinite coordinates are rejected, so the camera-relative offsets in
        // renderHologram stay finite.
        requireFinite(position.f_82479_, "position x");
        requireFinite(position.f_82480_, "position y");
        requireFinite(position.f_82481_, "position z");

        float scale = getPositiveFloat(json, "scale", 1.0F);
        float lineSpacing = getPositiveFloat(json, "lineSpacing", 10.0F);
        double maxDistance = getPositiveDouble(json, "maxDistance", 64.0D);
        boolean shadow = getBoolean(json, "shadow", true);
        boolean seeThrough = getBoolean(json, "seeThrough", true);

        // Lines are required and must be non-empty; one bad line rejects the whole hologram rather
        // than dropping just that line.
        JsonArray linesJson = requireArray(json, "lines");
        if (linesJson.isEmpty()) {
            throw new IllegalArgumentException("lines must not be empty");
        }

        ArrayList<HologramLine> lines = new ArrayList<>();
        for (JsonElement element : linesJson) {
            lines.add(parseLine(requireObject(element, "line")));
        }

        // maxDistance is squared once here so render compares without recomputing it; lines
        // becomes an unmodifiable copy.
        return new Hologram(
                dimension,
                position,
                scale,
                lineSpacing,
                maxDistance * maxDistance,
                shadow,
                seeThrough,
                List.copyOf(lines)
        );
    }

    /**
     * key is required, the style comes from the line's own color, bold and italic, chineseOnly
     * defaults to false, and arguments is optional. Each argument is either player_name, stored
     * with a null key, or translation with its own key; any other type throws and drops the whole
     * hologram. Argument order is kept because it is the order passed to TranslatableComponent.
     */
    private static HologramLine parseLine(JsonObject json) {
        String key = requireString(json, "key");
        Style style = parseStyle(json);
        boolean chineseOnly = getBoolean(json, "chineseOnly", false);
        ArrayList<HologramArgument> arguments = new ArrayList<>();

        if (json.has("arguments")) {
            for (JsonElement element : requireArray(json, "arguments")) {
                JsonObject argument = requireObject(element, "argument");
                String type = requireString(argument, "type");
                Style argumentStyle = parseStyle(argument);

                if ("player_name".equals(type)) {
                    arguments.add(new HologramArgument(null, true, argumentStyle));
                } else if ("translation".equals(type)) {
                    arguments.add(
                            new HologramArgument(requireString(argument, "key"), false, argumentStyle)
                    );
                } else {
                    throw new IllegalArgumentException(
                            "Unknown hologram argument type: " + type
                    );
                }
            }
        }

        return new HologramLine(key, style, List.copyOf(arguments), chineseOnly);
    }

    private static Style parseStyle(JsonObject json) {
        // Without color the default comes from DEFAULT_TEXT_COLOR: formatting 0xFFFFFF with #%06X
        // gives #FFFFFF.
        String serializedColor = json.has("color")
                ? json.get("color").getAsString()
                : String.format("#%06X", DEFAULT_TEXT_COLOR);
        TextColor color = TextColor.m_131268_(serializedColor);

        // A null from TextColor.m_131268_ becomes an error naming the rejected text.
        if (color == null) {
            throw new IllegalArgumentException("Invalid text color: " + serializedColor);
        }

        Style style = Style.f_131099_.m_131148_(color);

        // bold and italic are applied only when present; otherwise the base style is left as it
        // is.
        if (json.has("bold")) {
            style = style.m_131136_(json.get("bold").getAsBoolean());
        }

        if (json.has("italic")) {
            style = style.m_131155_(json.get("italic").getAsBoolean());
        }

        return style;
    }

    private static JsonObject requireObject(JsonElement element, String name) {
        // Also covers a null element, so a missing value and a wrong type get the same message.
        if (element == null || !element.isJsonObject()) {
            throw new IllegalArgumentException(name + " must be an object");
        }

        return element.getAsJsonObject();
    }

    private static JsonArray requireArray(JsonObject json, String name) {
        if (!json.has(name) || !json.get(name).isJsonArray()) {
            throw new IllegalArgumentException(name + " must be an array");
        }

        return json.getAsJsonArray(name);
    }

    private static String requireString(JsonObject json, String name) {
        // Any JSON primitive passes, so a number or boolean is accepted and read as its text form;
        // empty or whitespace-only text is rejected.
        if (!json.has(name) || !json.get(name).isJsonPrimitive()) {
            throw new IllegalArgumentException(name + " must be a string");
        }

        String value = json.get(name).getAsString();
        if (value.isBlank()) {
            throw new IllegalArgumentException(name + " must not be blank");
        }

        return value;
    }

    private static boolean getBoolean(JsonObject json, String name, boolean fallback) {
        // A present value that is an object or array makes getAsBoolean throw and fails the entry;
        // an absent key takes the fallback.
        return json.has(name) ? json.get(name).getAsBoolean() : fallback;
    }

    private static float getPositiveFloat(JsonObject json, String name, float fallback) {
        // Finiteness is checked before the sign: a huge value such as 1e39 overflows float to
        // infinity and is rejected as not finite, then zero and negatives fail the next check.
        float value = json.has(name) ? json.get(name).getAsFloat() : fallback;
        requireFinite(value, name);

        if (value <= 0.0F) {
            throw new IllegalArgumentException(name + " must be greater than zero");
        }

        return value;
    }

    private static double getPositiveDouble(JsonObject json, String name, double fallback) {
        // Same rules as getPositiveFloat but kept in double precision; used for maxDistance.
        double value = json.has(name) ? json.get(name).getAsDouble() : fallback;
        requireFinite(value, name);

        if (value <= 0.0D) {
            throw new IllegalArgumentException(name + " must be greater than zero");
        }

        return value;
    }

    private static void requireFinite(double value, String name) {
        if (!Double.isFinite(value)) {
            throw new IllegalArgumentException(name + " must be finite");
        }
    }

    /**
     * Parsed, immutable hologram; maxDistanceSquared holds the square of the configured distance,
     * and lines is non-empty and unmodifiable.
     */
    public record Hologram(
            ResourceLocation dimension,
            Vec3 position,
            float scale,
            float lineSpacing,
            double maxDistanceSquared,
            boolean shadow,
            boolean seeThrough,
            List<HologramLine> lines
    ) {}

    private record HologramLine(
            String key,
            Style style,
            List<HologramArgument> arguments,
            boolean chineseOnly
    ) {
        /**
         * Lines without chineseOnly show in every language; chineseOnly lines show only when
         * LanguageTags.tag of the current code equals AddonLanguageTags.CHINESE.
         */
        private boolean isVisibleIn(String languageCode) {
            return !chineseOnly
                    || AddonLanguageTags.CHINESE.equals(LanguageTags.tag(languageCode));
        }

        private Component createComponent(LocalPlayer player) {
            // Arguments are resolved on every call with the current player, so a name reflects the
            // player at draw time, and they are passed in list order.
            Object[] resolvedArguments = arguments.stream()
                    .map(argument -> argument.createComponent(player))
                    .toArray();

            return new TranslatableComponent(key, resolvedArguments).m_130948_(style);
        }
    }

    private record HologramArgument(String key, boolean playerName, Style style) {
        private Component createComponent(LocalPlayer player) {
            // player_name arguments ignore key, which is null for them; translation arguments
            // ignore the player.
            Component component = playerName
                    ? player.m_5446_().m_6881_()
                    : new TranslatableComponent(key);

            return component.m_6881_().m_130948_(style);
        }
    }
}
