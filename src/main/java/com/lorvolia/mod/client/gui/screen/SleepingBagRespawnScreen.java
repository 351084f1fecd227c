/*
 * Builds a scrollable respawn picker over the list held in SleepingBagClientData. m_7856_ clamps
 * scrollOffset and creates one button per visible entry plus a Back button. m_96624_ rebuilds
 * everything when a different list object appears, and otherwise only relabels the buttons and
 * re-enables them. Scrolling moves scrollOffset by one and rebuilds. entryButtons.get(i) always
 * belongs to entries.get(scrollOffset + i), and updateCooldowns relies on that.
 */
package com.lorvolia.mod.client.gui.screen;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.client.SleepingBagClientData;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.C2SSleepingBagRespawnPacket;
import com.lorvolia.mod.network.packets.S2CSleepingBagSyncPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Lists the player's sleeping bags (SleepingBagClientData) as respawn choices, five rows at a
 * time. Choosing one sends C2SSleepingBagRespawnPacket(id) and closes the screen, as the vanilla
 * respawn button does; a bag still on cooldown cannot be chosen. Back returns to the parent (the
 * death screen).
 */
@OnlyIn(Dist.CLIENT)
public class SleepingBagRespawnScreen extends Screen {

    /**
     * Row buttons are 20 high and 24 apart, starting at y 40, so the rows begin at 40, 64, 88, 112
     * and 136, and Back sits at 40 + 5*24 + 8 = 168.
     */
    private static final int VISIBLE_ROWS = 5;
    private static final int ROW_HEIGHT = 24;
    private static final int LIST_Y = 40;

    private final Screen parent;
    /**
     * The entries the rows were built from; rebuilt when the synced list changes.
     */
    private List<S2CSleepingBagSyncPacket.Entry> entries = List.of();
    /**
     * Only the visible entry buttons, in row order; the Back button is not in this list.
     */
    private final List<Button> entryButtons = new ArrayList<>();
    /**
     * Index of the first visible entry, kept within 0 to max(0, size - 5).
     */
    private int scrollOffset;
    /**
     * Set once a bag is chosen, so a second click before the screen changes sends no second
     * packet.
     */
    private boolean chosen;

    public SleepingBagRespawnScreen(Screen parent) {
        super(new TranslatableComponent("screen.tcdeuaddons.sleeping_bag_respawn"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        this.m_169413_();
        // Cleared here so its indices line up with the rows built for the current scrollOffset.
        this.entryButtons.clear();
        this.entries = SleepingBagClientData.getEntries();
        // The clamp covers a list that has shrunk: with 7 entries maxOffset is 2, and if the list
        // drops to 4 entries maxOffset becomes 0, so an offset of 2 falls back to 0.
        int maxOffset = Math.max(0, this.entries.size() - VISIBLE_ROWS);
        this.scrollOffset = Math.min(this.scrollOffset, maxOffset);

        int centerX = this.f_96543_ / 2;
        // Builds at most five rows; with 7 entries and offset 2 it covers indices 2 to 6, and
        // entry i lands at row i - scrollOffset.
        for (int i = this.scrollOffset; i < this.entries.size() && i < this.scrollOffset + VISIBLE_ROWS; i++) {
            S2CSleepingBagSyncPacket.Entry entry = this.entries.get(i);
            Button button = new Button(centerX - 150, LIST_Y + (i - this.scrollOffset) * ROW_HEIGHT, 300, 20,
                    this.getEntryLabel(entry), b -> this.choose(entry));
            this.entryButtons.add(this.m_142416_(button));
        }
        // Applies enabled states and cooldown labels straight away rather than waiting for the
        // next m_96624_.
        this.updateCooldowns();

        this.m_142416_(new Button(centerX - 100, LIST_Y + VISIBLE_ROWS * ROW_HEIGHT + 8, 200, 20,
                new TranslatableComponent("gui.back"), button -> this.m_7379_()));
    }

    private void choose(S2CSleepingBagSyncPacket.Entry entry) {
        // The cooldown is checked again at click time because the button's enabled flag is only
        // refreshed by updateCooldowns.
        if (this.chosen || isOnCooldown(entry)) {
            return;
        }
        this.chosen = true;
        PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SSleepingBagRespawnPacket(entry.id()));
        // Passes null here, unlike m_7379_, which goes back to the parent.
        this.f_96541_.m_91152_(null);
    }

    private static boolean isOnCooldown(S2CSleepingBagSyncPacket.Entry entry) {
        // A cooldownUntilMillis at or before the current clock counts as ready.
        return entry.cooldownUntilMillis() > System.currentTimeMillis();
    }

    /**
     * Owner, dimension path and position, plus the seconds left while the bag is on cooldown.
     */
    private Component getEntryLabel(S2CSleepingBagSyncPacket.Entry entry) {
        Component label = new TranslatableComponent("screen.tcdeuaddons.sleeping_bag_respawn.entry",
                entry.ownerName(),
                entry.dimension().m_135815_(),
                entry.pos().m_123341_(),
                entry.pos().m_123342_(),
                entry.pos().m_123343_());
        // For example, 1500 ms left gives (1500+999)/1000 = 2 seconds and 1 ms gives 1; zero or
        // less returns the plain label.
        long remainingMillis = entry.cooldownUntilMillis() - System.currentTimeMillis();
        if (remainingMillis > 0) {
            // Rounded up, so the last partial second still shows as 1.
            long seconds = (remainingMillis + 999L) / 1000L;
            return new TranslatableComponent("screen.tcdeuaddons.sleeping_bag_respawn.cooldown", label, seconds);
        }
        return label;
    }

    private void updateCooldowns() {
        for (int i = 0; i < this.entryButtons.size(); i++) {
            // This index is only valid because entries and entryButtons are rebuilt together for
            // the same scrollOffset.
            S2CSleepingBagSyncPacket.Entry entry = this.entries.get(this.scrollOffset + i);
            Button button = this.entryButtons.get(i);
            // A bag becomes clickable once the clock passes its cooldown, without a rebuild.
            button.f_93623_ = !isOnCooldown(entry);
            button.m_93666_(this.getEntryLabel(entry));
        }
    }

    /**
     * A new synced list rebuilds the rows; otherwise only labels and cooldowns are refreshed.
     */
    @Override
    public void m_96624_() {
        super.m_96624_();
        // Compares references rather than contents, so only a different list object triggers a
        // rebuild.
        if (SleepingBagClientData.getEntries() != this.entries) {
            this.m_7856_();
        } else {
            this.updateCooldowns();
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int maxOffset = Math.max(0, this.entries.size() - VISIBLE_ROWS);
        int offset = this.scrollOffset;
        // Moves one entry per event whatever the magnitude: a negative delta moves down, a
        // positive delta moves up, each only while inside 0 to maxOffset.
        if (delta < 0 && offset < maxOffset) {
            offset++;
        } else if (delta > 0 && offset > 0) {
            offset--;
        }
        // Only a real change rebuilds the rows and consumes the event; at either end the event
        // goes to the superclass.
        if (offset != this.scrollOffset) {
            this.scrollOffset = offset;
            this.m_7856_();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void m_7379_() {
        this.f_96541_.m_91152_(this.parent);
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        this.m_7333_(poseStack);
        m_93215_(poseStack, this.f_96547_, this.f_96539_, this.f_96543_ / 2, 20, 0xFFFFFF);
        // With no entries only this placeholder and Back are shown.
        if (this.entries.isEmpty()) {
            m_93215_(poseStack, this.f_96547_, new TranslatableComponent("screen.tcdeuaddons.sleeping_bag_respawn.empty"),
                    this.f_96543_ / 2, LIST_Y + 10, 0xAAAAAA);
        }
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
