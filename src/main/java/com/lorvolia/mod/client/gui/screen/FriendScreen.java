/*
 * Shows a three-tab friends list (online players, friends, pending requests) taken from
 * FriendClientData, with a search filter and a scrolling list whose rows have buttons that send
 * packets to the server. The setup method builds the tab buttons and the search box, then calls
 * rebuildEntries. Every later change goes back through rebuildEntries: typing, the mouse wheel, a
 * scrollbar drag, a tab switch or an outside call to refresh. rebuildEntries replaces only the row
 * widgets tracked in entryWidgets. scrollOffset is the index of the first visible row, shared by
 * the list, the wheel handler and the scrollbar, and the filtered list is recomputed on every use.
 */
package com.lorvolia.mod.client.gui.screen;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.friend.FriendClientData;
import com.lorvolia.mod.friend.FriendEntry;
import com.lorvolia.mod.friend.FriendTab;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.C2SFriendActionPacket;
import com.lorvolia.mod.network.packets.C2SFriendRequestActionPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class FriendScreen extends Screen {

    /**
     * Selects which data list, title, row buttons and scrollbar position are used; only switchTab
     * changes it.
     */
    private FriendTab currentTab = FriendTab.FRIENDS;
    private EditBox searchBox;

    /**
     * Top y of the first row, which is also the top of the scrollbar track.
     */
    private static final int LIST_START_Y = 80;
    private static final int SCROLLBAR_X_OFFSET = 340;
    private static final int SCROLLBAR_WIDTH = 6;

    // Scrollable List State
    private int scrollOffset = 0;
    /**
     * Vertical pitch of the rows; with the 20 px margin below the list, visible rows = (height -
     * 80 - 20) / 28, so a height of 240 gives 140 / 28 = 5 rows.
     */
    private static final int ENTRY_HEIGHT = 28;
    /**
     * Holds only the row widgets, kept apart from the tab buttons and search box so rebuildEntries
     * can remove rows without touching the rest.
     */
    private final java.util.List<AbstractWidget> entryWidgets = new java.util.ArrayList<>();
    /**
     * Set by a left click on the scrollbar and cleared on any mouse release; while it is set, drag
     * events move the list.
     */
    private boolean draggingScrollbar = false;

    public FriendScreen() {
        super(new TranslatableComponent("friend_screen.friends_tab")); // Set default title
    }

    /**
     * Runs on first open and again from switchTab. The widget lists are cleared first so a second
     * run does not stack duplicate tabs and search boxes.
     */
    @Override
    protected void m_7856_() {
        // Enable key repeat for typing
        Minecraft.m_91087_().f_91068_.m_90926_(true);

        // Clear existing widgets
        this.m_169413_();
        // All child widgets were just removed, so the tracked row list is emptied as well and no
        // longer refers to widgets that are off screen.
        this.entryWidgets.clear();

        int centerX = this.f_96543_ / 2;
        int startY = 25;

        // 1. Tab Buttons
        this.addTabButton(centerX - 155, startY, FriendTab.ONLINE, new TranslatableComponent("friend_screen.online_tab"));
        // Each button is 95 wide and the buttons start 108 apart, leaving 13 px gaps; the row runs
        // from centerX-155 to centerX+156.
        this.addTabButton(centerX -  47, startY, FriendTab.FRIENDS, new TranslatableComponent("friend_screen.friends_tab"));
        this.addTabButton(centerX +  61, startY, FriendTab.REQUESTS, new TranslatableComponent("friend_screen.requests_tab"));

        // 2. Search Box (Preserve existing state if re-initializing)
        String prevText = (this.searchBox == null) ? "" : this.searchBox.m_94155_();
        // The text is read from the old box before it is replaced, so a re-run keeps what was
        // typed; switchTab empties it first, so a new tab starts with a blank search.
        this.searchBox = new EditBox(this.f_96547_, centerX - 150, 50, 300, 20, new TranslatableComponent("friend_screen.search"));
        this.searchBox.m_94167_(prevText.isEmpty() ? "Search..." : ""); // Simple hint
        this.searchBox.m_94199_(32);
        // The text is restored before the responder below is attached, so restoring it does not
        // start an extra rebuild.
        this.searchBox.m_94144_(prevText);

        // Show the hint only while empty, then reset scroll and refilter the list
        this.searchBox.m_94151_(p -> {
            this.searchBox.m_94167_(p.isEmpty() ? "Search..." : "");
            // Typing can shrink the filtered list, so scrolling restarts at the top instead of
            // keeping an offset past the new end.
            this.scrollOffset = 0;
            rebuildEntries();
        });

        this.m_142416_(this.searchBox);
        this.m_94718_(this.searchBox);

        // 3. Initial Rebuild
        this.rebuildEntries();
    }

    @Override
    public void m_96624_() {
        super.m_96624_();
        if (this.searchBox != null) {
            this.searchBox.m_94120_();
            // Keep the search box focused to allow direct typing
            if (!this.searchBox.m_93696_()) {
                this.m_7522_(this.searchBox);
            }
        }
    }

    @Override
    public void m_7861_() {
        // Disable key repeat when closing screen
        Minecraft.m_91087_().f_91068_.m_90926_(false);
        super.m_7861_();
    }

    /**
     * Characters go to the search box first, so typing filters from anywhere on the screen; only
     * characters the box does not take reach the default handling.
     */
    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (this.searchBox.m_5534_(codePoint, modifiers)) {
            return true;
        }
        return super.m_5534_(codePoint, modifiers);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (this.searchBox.m_7933_(keyCode, scanCode, modifiers)) {
            return true;
        }
        // Handle Esc default
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * isSelected is captured when the button is built; this works because every tab switch re-runs
     * setup and rebuilds all three buttons. The click handler ignores the current tab, so pressing
     * it does not rebuild the screen.
     */
    private void addTabButton(int x, int y, FriendTab tab, Component label) {
        boolean isSelected = (this.currentTab == tab);
        Button button = new Button(x, y, 95, 20, label, (b) -> {
            if (this.currentTab != tab) {
                this.switchTab(tab);
            }
        }) {
            @Override
            public boolean m_198029_() {
                return isSelected || super.m_198029_();
            }
        };
        // Set false for the current tab's button only; the other two keep the value the
        // constructor gave them.
        button.f_93623_ = !isSelected;
        this.m_142416_(button);
    }

    /**
     * Builds one row at (x, y): a name label, plus online status on the friends tab, and the
     * action buttons for the current tab, each sending a packet keyed by the entry's UUID. The
     * rows stay as they are until the next rebuild.
     */
    private void addEntry(FriendEntry entry, int x, int y) {
        // Name label drawn as a Button
        // Status in different color
        Component nameComp = new TextComponent("§f" + entry.name());
        if (this.currentTab == FriendTab.FRIENDS) {
            MutableComponent status = entry.online()
                    ? new TranslatableComponent("friend_screen.player_online").m_130940_(ChatFormatting.GREEN)
                    : new TranslatableComponent("friend_screen.player_offline").m_130940_(ChatFormatting.RED);
            // For example, an online entry named Alex becomes a white "Alex", a dark grey " - ",
            // then the green online text.
            nameComp = new TextComponent("§f" + entry.name() + " §8- ").m_7220_(status);
        }

        // Never shows hover, never takes focus and ignores clicks
        Button nameBtn = new Button(x, y, 180, 20, nameComp, (b) -> {}) {
            @Override public boolean m_198029_() { return false; }
            @Override public boolean m_5755_(boolean pFocused) { return false; }
            @Override public boolean m_6375_(double pMouseX, double pMouseY, int pButton) { return false; }
        };
        addEntryWidget(nameBtn);

        if (this.currentTab == FriendTab.ONLINE) {
            // Online and friends rows both send C2SFriendActionPacket; only the tab value in the
            // packet tells the add request apart from the remove request.
            addEntryWidget(new Button(x + 190, y, 90, 20, new TranslatableComponent("friend_screen.friend_add"), (b) -> {
                PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SFriendActionPacket(FriendTab.ONLINE, entry.uuid()));
            }));
        }
        if (this.currentTab == FriendTab.FRIENDS) {
            addEntryWidget(new Button(x + 190, y, 90, 20, new TranslatableComponent("friend_screen.friend_remove"), (b) -> {
                PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SFriendActionPacket(FriendTab.FRIENDS, entry.uuid()));
            }));
        }
        if (this.currentTab == FriendTab.REQUESTS) {
            // Request rows get two narrower buttons, accept at x+190 to x+260 and deny at x+265 to
            // x+335, sending the same packet with true or false.
            addEntryWidget(new Button(x + 190, y, 70, 20, new TranslatableComponent("friend_screen.friend_request_accept"), (b) -> {
                PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SFriendRequestActionPacket(entry.uuid(), true));
            }));
            addEntryWidget(new Button(x + 265, y, 70, 20, new TranslatableComponent("friend_screen.friend_request_deny"), (b) -> {
                PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SFriendRequestActionPacket(entry.uuid(), false));
            }));
        }
    }

    /**
     * Every row widget has to go through here so rebuildEntries can find and remove it later.
     */
    private void addEntryWidget(AbstractWidget widget) {
        this.entryWidgets.add(widget);
        this.m_142416_(widget);
    }

    /**
     * Removes the old rows, clamps scrollOffset to the new maximum and lays out at most
     * visibleLimit rows starting at scrollOffset. For example, with 12 entries and 5 visible,
     * maxOffset is 7: an offset of 9 left over from a longer list becomes 7, and rows 7 to 11 are
     * drawn at y 80, 108, 136, 164 and 192.
     */
    private void rebuildEntries() {
        // Clear old entry widgets from render and event lists
        for (AbstractWidget w : this.entryWidgets) {
            this.m_169411_(w);
        }
        this.entryWidgets.clear();

        int centerX = this.f_96543_ / 2;
        java.util.List<FriendEntry> entries = getFilteredEntries();
        int visibleLimit = (this.f_96544_ - LIST_START_Y - 20) / ENTRY_HEIGHT;
        // Never negative; when every entry fits, the only valid offset is 0.
        int maxOffset = Math.max(0, entries.size() - visibleLimit);
        if (this.scrollOffset > maxOffset) this.scrollOffset = maxOffset;

        for (int i = scrollOffset; i < entries.size() && i < scrollOffset + visibleLimit; i++) {
            // Positions are relative to the first visible entry, so the top row always sits at
            // LIST_START_Y.
            int y = LIST_START_Y + (i - scrollOffset) * ENTRY_HEIGHT;
            this.addEntry(entries.get(i), centerX - 150, y);
        }
    }

    /**
     * Each wheel event moves the list by one row whatever the size of delta: a negative delta
     * scrolls down, a positive one scrolls up. At either end the event passes to the superclass.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        java.util.List<FriendEntry> entries = getFilteredEntries();
        int visibleLimit = (this.f_96544_ - LIST_START_Y - 20) / ENTRY_HEIGHT;
        int maxOffset = Math.max(0, entries.size() - visibleLimit);

        if (delta < 0 && scrollOffset < maxOffset) {
            scrollOffset++;
            rebuildEntries();
            return true;
        } else if (delta > 0 && scrollOffset > 0) {
            scrollOffset--;
            rebuildEntries();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // A left click on the track or thumb only starts the drag; the list moves on the first
        // drag event, not on the click.
        if (button == 0 && isMouseOverScrollbar(mouseX, mouseY)) {
            this.draggingScrollbar = true;
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Cleared for every button, so a drag never lasts past the release.
        this.draggingScrollbar = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (this.draggingScrollbar) {
            java.util.List<FriendEntry> entries = getFilteredEntries();
            int visibleLimit = (this.f_96544_ - LIST_START_Y - 20) / ENTRY_HEIGHT;
            // Unlike the other handlers this value is not clamped at 0; zero or less means every
            // entry fits, and the drag is consumed without any change.
            int maxOffset = entries.size() - visibleLimit;
            if (maxOffset <= 0) return true;

            // Maps mouse y to an offset so the middle of the thumb follows the cursor. Example
            // with 12 entries and 5 visible: listHeight is 140 and the thumb is max(20, 700 / 12 =
            // 58) = 58. Mouse y 150 gives (150 - 80 - 29) / 82 = 0.5, so scrollOffset = round(3.5)
            // = 4.
            int listHeight = visibleLimit * ENTRY_HEIGHT;
            int thumbHeight = Math.max(20, (listHeight * visibleLimit) / entries.size());
            float offsetRelative = (float) ((mouseY - LIST_START_Y - (thumbHeight / 2.0)) / (listHeight - thumbHeight));
            offsetRelative = Mth.m_14036_(offsetRelative, 0.0f, 1.0f);
            this.scrollOffset = Math.round(offsetRelative * maxOffset);
            rebuildEntries();
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    /**
     * Draws in this order: background, title, search icon, empty-list message, scrollbar, and last
     * the widgets through the superclass so they sit on top.
     */
    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        this.m_7333_(poseStack); // Background overlay

        // Title
        this.m_93215_(poseStack, this.f_96547_, this.getCurrentTitle(), this.f_96543_ / 2, 10, 0xFFFFFF);

        // Search Icon (from the currently bound texture)
        int centerX = this.f_96543_ / 2;
        // Draws a 12×12 icon from u 227, v 3 of a 256×256 sheet, placed inside the left end of the
        // search box (box at x centerX-150, y 50).
        m_93133_(poseStack, centerX - 145, 54, 227, 3, 12, 12, 256, 256);

        // Empty list message
        java.util.List<FriendEntry> entries = this.getFilteredEntries();
        // Checks the filtered list, so the message also appears when the search matches nothing.
        if (entries.isEmpty()) {
            this.m_93215_(poseStack, this.f_96547_, new TranslatableComponent("friend_screen.empty_message"), this.f_96543_ / 2, LIST_START_Y + 10, 0xAAAAAA);
        }

        // Scrollbar
        this.renderScrollbar(poseStack);

        // Render all widgets (Buttons, Labels) on top
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Any tab other than ONLINE or FRIENDS falls through to the request list.
     */
    private java.util.List<FriendEntry> getCurrentEntries() {
        if (this.currentTab == FriendTab.ONLINE) return FriendClientData.getOnlinePlayers();
        if (this.currentTab == FriendTab.FRIENDS) return FriendClientData.getFriends();
        return FriendClientData.getRequests();
    }

    private Component getCurrentTitle() {
        if (this.currentTab == FriendTab.ONLINE) return new TranslatableComponent("friend_screen.online_tab");
        if (this.currentTab == FriendTab.FRIENDS) return new TranslatableComponent("friend_screen.friends_tab");
        return new TranslatableComponent("friend_screen.requests_tab");
    }

    /**
     * Sets the tab and clears scroll and search, then re-runs setup; that rebuilds the tab buttons
     * with the new selection and then the rows.
     */
    private void switchTab(FriendTab tab) {
        this.currentTab = tab;
        this.scrollOffset = 0; // Reset scroll on tab switch
        if (this.searchBox != null) {
             this.searchBox.m_94144_(""); // Reset search on tab switch
        }
        this.m_7856_();
    }

    /**
     * Public hook that rebuilds the rows from the current FriendClientData without resetting
     * scroll or search; rebuildEntries clamps the offset if the list has shrunk.
     */
    public void refresh() {
        this.rebuildEntries();
    }

    /**
     * Matches a lowercased substring of each name, using the default locale for lowercasing. With
     * an empty box the source list is returned as it is; otherwise the result is a new
     * unmodifiable list from Stream.toList.
     */
    private java.util.List<FriendEntry> getFilteredEntries() {
        String filter = "";
        if (this.searchBox != null) {
            filter = this.searchBox.m_94155_().toLowerCase();
        }
        java.util.List<FriendEntry> list = this.getCurrentEntries();
        if (filter.isEmpty()) return list;

        final String f = filter;
        return list.stream()
                .filter(e -> e.name().toLowerCase().contains(f))
                .toList();
    }

    /**
     * Drawn only when the entries overflow, so maxOffset below is at least 1 and the division
     * never divides by zero. The bar sits at centerX+170, or at centerX+205 on the requests tab,
     * whose deny button reaches centerX+185.
     */
    private void renderScrollbar(PoseStack poseStack) {
        java.util.List<FriendEntry> entries = getFilteredEntries();
        int visibleLimit = (this.f_96544_ - LIST_START_Y - 20) / ENTRY_HEIGHT;
        if (entries.size() <= visibleLimit) return;

        int centerX = this.f_96543_ / 2;
        int offset = 150 + 20; // Mặc định
        if (this.currentTab == FriendTab.REQUESTS) offset = 150 + 55;

        int sbX = centerX + offset;
        int sbY = LIST_START_Y;
        int sbHeight = visibleLimit * ENTRY_HEIGHT;

        // Track
        m_93172_(poseStack, sbX, sbY, sbX + SCROLLBAR_WIDTH, sbY + sbHeight, 0xFF202020);

        // Thumb
        int maxOffset = entries.size() - visibleLimit;
        int thumbHeight = Math.max(20, (sbHeight * visibleLimit) / entries.size());
        // Example with 12 entries, 5 visible and offset 4: 80 + (82 × 4) / 7 = 80 + 46 = 126.
        int thumbY = sbY + ((sbHeight - thumbHeight) * scrollOffset) / maxOffset;

        m_93172_(poseStack, sbX, thumbY, sbX + SCROLLBAR_WIDTH, thumbY + thumbHeight, 0xFF808080);
    }

    /**
     * Uses the same x, top and height as renderScrollbar so clicks match the drawn bar; returns
     * false whenever no bar is drawn.
     */
    private boolean isMouseOverScrollbar(double mouseX, double mouseY) {
        java.util.List<FriendEntry> entries = getFilteredEntries();
        int visibleLimit = (this.f_96544_ - LIST_START_Y - 20) / ENTRY_HEIGHT;
        if (entries.size() <= visibleLimit) return false;

        int centerX = this.f_96543_ / 2;
        int offset = 150 + 20;
        if (this.currentTab == FriendTab.REQUESTS) offset = 150 + 55;

        int sbX = centerX + offset;
        int sbHeight = visibleLimit * ENTRY_HEIGHT;
        return mouseX >= sbX && mouseX <= sbX + SCROLLBAR_WIDTH && mouseY >= LIST_START_Y && mouseY <= LIST_START_Y + sbHeight;
    }
}
