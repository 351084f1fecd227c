/*
 * Sends one standard announcement per quarter hour, called from the hourly scheduler's throttled
 * tick. Each new quarter hour picks a random announcement that differs from the last one when
 * possible. It renders the announcement in each player's language, with a prefix and clickable web
 * addresses. A quarter claimed through claimPriorityAnnouncementSlot, a disabled config option or
 * a disabled addon skips the broadcast. The first call for a new server only records the current
 * quarter.
 */
package com.lorvolia.mod.world.event;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.translator.PlayerLanguageManager;
import com.lorvolia.mod.translator.tags.LanguageTags;

import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.MinecraftServer;

/** Coordinates periodic announcements without interrupting important events. */
public final class ServerAnnouncementManager {
    /**
     * 900,000 ms, so floorDiv(now, this) numbers quarter hours since the epoch.
     */
    private static final long QUARTER_HOUR_MILLIS = 15L * 60L * 1000L;
    /**
     * -1 matches no quarter for non-negative times, so it means nothing is claimed.
     */
    private static long claimedQuarterHour = -1L;
    private static final java.util.regex.Pattern URL_PATTERN =
            java.util.regex.Pattern.compile("https?://\\S+");
    /**
     * The quarter last handled, whether or not it produced a broadcast; it keeps each quarter to a
     * single send.
     */
    private static long lastProcessedAnnouncementQuarter = -1L;
    /**
     * Index of the last announcement sent; it is reset to -1 for a new server, where it can match
     * no index.
     */
    private static int lastAnnouncementIndex = -1;
    private static MinecraftServer activeServer;

    /** Claims the current quarter-hour so no standard announcement is sent in it. */
    public static void claimPriorityAnnouncementSlot(long now) {
        claimedQuarterHour = Math.floorDiv(now, QUARTER_HOUR_MILLIS);
    }

    public static void tick(MinecraftServer server, long now) {
        long currentQuarter = Math.floorDiv(now, QUARTER_HOUR_MILLIS);
        // While the addon is disabled, the marker keeps moving, so re-enabling does not broadcast
        // for the quarter already underway.
        if (!Addons.isEnabled()) {
            activeServer = server;
            claimedQuarterHour = -1L;
            lastProcessedAnnouncementQuarter = currentQuarter;
            return;
        }
        // A new server records the current quarter and returns, so a start-up never announces
        // straight away.
        if (activeServer != server) {
            activeServer = server;
            claimedQuarterHour = -1L;
            lastProcessedAnnouncementQuarter = currentQuarter;
            lastAnnouncementIndex = -1;
            return;
        }
        if (currentQuarter <= lastProcessedAnnouncementQuarter) return;
        // The marker advances even when the broadcast is skipped below, so a claimed or disabled
        // quarter is never retried later.
        lastProcessedAnnouncementQuarter = currentQuarter;
        if (!Configuration.SERVER_CONFIG.standardAnnouncementsEnabled.get()
                || claimedQuarterHour == currentQuarter) {
            return;
        }

        broadcastRandom(server);
    }


    private static void broadcastRandom(MinecraftServer server) {
        var announcements = ServerAnnouncement.load(server);
        if (announcements.isEmpty()) {
            Addons.LOGGER.warn("No announcements are available to broadcast");
            return;
        }
        int selected;
        // The draw repeats until it differs from the previous index; with a single announcement,
        // index 0 is accepted every time.
        do {
            selected = server.m_129783_().f_46441_.nextInt(announcements.size());
        } while (announcements.size() > 1 && selected == lastAnnouncementIndex);
        lastAnnouncementIndex = selected;
        var selectedAnnouncement = announcements.get(selected);
        for (var player : server.m_6846_().m_11314_()) {
            // The text is resolved per player, so players with different languages receive
            // different text for the same pick.
            String languageTag = LanguageTags.name(PlayerLanguageManager.code(player));
            Component message = createPrefix()
                    .m_7220_(createMessage(selectedAnnouncement.text(languageTag)));
            player.m_9146_(message, ChatType.SYSTEM, Util.f_137441_);
        }
    }

    private static MutableComponent createPrefix() {
        return new TextComponent("[")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD)
                .m_7220_(new TranslatableComponent("message.tcdeuaddons.standard_announcement.prefix")
                        .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD))
                .m_7220_(new TextComponent("] ")
                        .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD));
    }

    private static MutableComponent link(String url) {
        return new TextComponent(url).m_130938_(style -> style
                .m_131140_(ChatFormatting.WHITE)
                .m_131136_(false)
                .m_131162_(false)
                .m_131142_(new ClickEvent(ClickEvent.Action.OPEN_URL, url)));
    }

    /**
     * Splits the text at web addresses matched by URL_PATTERN, which runs to the next whitespace.
     * For example, "Join <url> now" gives plain "Join ", a link, and plain " now"; text with no
     * match becomes one plain part, and empty text adds no parts.
     */
    private static MutableComponent createMessage(String text) {
        var message = new TextComponent("");
        var matcher = URL_PATTERN.matcher(text);
        int offset = 0;
        while (matcher.find()) {
            if (matcher.start() > offset) {
                message.m_7220_(plain(text.substring(offset, matcher.start())));
            }
            // The link text is the matched address itself, and clicking it opens that address.
            message.m_7220_(link(matcher.group()));
            offset = matcher.end();
        }
        if (offset < text.length()) {
            message.m_7220_(plain(text.substring(offset)));
        }
        return message;
    }

    private static MutableComponent plain(String text) {
        return new TextComponent(text).m_130938_(style -> style
                .m_131140_(ChatFormatting.WHITE)
                .m_131136_(false));
    }

}
