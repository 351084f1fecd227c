package com.lorvolia.mod.client.gui.screen;

import com.craftingdead.core.client.gui.widget.button.CompositeButton;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.authlib.properties.Property;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.network.BaseMemberEntry;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.C2SBaseMemberActionPacket;
import com.lorvolia.mod.network.packets.C2SBaseMenuPacket;
import com.lorvolia.mod.network.packets.C2SBaseShieldPacket;
import com.lorvolia.mod.network.packets.C2SBaseStorageImportPacket;
import com.lorvolia.mod.network.packets.C2SBaseStorageStackExportPacket;
import com.lorvolia.mod.util.TimeUtil;
import com.lorvolia.mod.world.inventory.BaseMenu;
import com.lorvolia.mod.world.inventory.recipes.CustomRecipeCrafting;
import com.lorvolia.mod.world.inventory.recipes.RecipeDomain;
import com.lorvolia.mod.world.inventory.recipes.base.BaseRecipes;
import com.lorvolia.mod.world.inventory.recipes.base.BaseRepairResources;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;
import com.lorvolia.mod.world.level.extension.BaseMemberRole;
import com.lorvolia.mod.world.level.extension.BasePermission;
import com.lorvolia.mod.world.level.extension.LegacyBase;
import com.lorvolia.mod.world.level.raid.settings.RaidSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the menu through f_97732_ for the read-only flag, the base, its center position and
 * other-base permissions. Nearly every drawn element is placed as an offset from f_97735_ and
 * f_97736_, and the same offsets are repeated in a separate hit-test method. Moving an element
 * therefore means changing both its drawing code and its isMouseOver check, or clicks and tooltips
 * will no longer line up with what is shown.
 */
public class BaseScreen extends AbstractContainerScreen<BaseMenu> {

    /**
     * Atlas for the panel, tabs, rows, scrollbar thumbs, hearts and action icons. Every method
     * that draws from it binds it first, and methods that switch to a player skin or
     * ICONS_LOCATION bind it again afterwards, so the draws that follow still use this atlas.
     */
    public static final ResourceLocation TEXTURE_LOCATION =
            new ResourceLocation("tcdeuaddons", "textures/gui/container/base.png");

    /**
     * Only renderMemberPing binds this texture, selecting one of its ping rows through getPingIcon
     * before switching back to TEXTURE_LOCATION.
     */
    private static final ResourceLocation ICONS_LOCATION =
            new ResourceLocation("textures/gui/icons.png");

    public static final int TITLE_TEXT_COLOR = 0x000000;
    /**
     * The four status colours are used only by renderBaseInformationLabel and
     * renderBaseShieldLabel; an inactive shield reuses the siege colour.
     */
    private static final int BASE_STATUS_SECURE_COLOR = 0x99FF99;
    private static final int BASE_STATUS_SIEGE_COLOR = 0xFF3333;
    private static final int BASE_STATUS_RECOVERING_COLOR = 0x00FFFF;
    private static final int BASE_STATUS_SHIELD_COLOR = 0xFFAA00;

    /**
     * Number of recipe rows shown at once, and so the upper bound on craftButtons, which holds one
     * button per visible row.
     */
    private static final int RECIPES_VISIBLE = 4;
    private static final int MEMBERS_VISIBLE = 4;
    /**
     * Travel of the position-based member scroller. It equals RECIPE_SCROLLER_TRACK_HEIGHT minus
     * the 15-pixel thumb (125 - 15 = 110), so both scroller kinds move their thumb over the same
     * 110 pixels.
     */
    private static final int SCROLLER_HEIGHT = 110;
    /**
     * Track height passed to every RecipeSearch scrollbar call; isMouseOverScroller covers this
     * height as 20 + 110 + 15 pixels below f_97736_.
     */
    private static final int RECIPE_SCROLLER_TRACK_HEIGHT = 125;

    /**
     * Negative, so the tabs sit above f_97736_; the selected tab is drawn 7 pixels taller so it
     * reaches down over the panel edge.
     */
    private static final int TAB_Y = -28;
    private static final int RECIPES_TAB_X = 0;
    private static final int MEMBERS_TAB_X = 30;
    /**
     * Tabs are spaced by MEMBERS_TAB_X: this works out to 30 + 30 = 60, and SHIELD_TAB_X to 60 +
     * 30 = 90. With TAB_WIDTH 29 and the inclusive edges of isMouseOver, each tab's hit area ends
     * one pixel before the next begins.
     */
    private static final int BASE_INFORMATION_TAB_X = MEMBERS_TAB_X + MEMBERS_TAB_X;
    private static final int SHIELD_TAB_X = BASE_INFORMATION_TAB_X + MEMBERS_TAB_X;
    private static final int TAB_WIDTH = 29;
    private static final int TAB_HEIGHT = 28;

    private static final int RECIPE_ROW_X = 6;
    private static final int RECIPE_ROW_Y = 19;
    /**
     * Recipe and member rows share the same 35-pixel pitch, which is why m_7027_ can place member
     * labels with the recipe row constants.
     */
    private static final int RECIPE_ROW_HEIGHT = 35;
    private static final int MEMBER_ROW_X = 6;
    private static final int MEMBER_ROW_Y = 19;
    private static final int MEMBER_ROW_WIDTH = 143;
    private static final int MEMBER_ROW_HEIGHT = 35;
    /**
     * Names longer than this are cut to 10 characters plus "..." by getDisplayedPlayerName; the
     * hover tooltip from getHoveredMemberName shows the full name.
     */
    private static final int MAX_DISPLAYED_PLAYER_NAME_LENGTH = 10;
    private static final int MEMBER_ROW_TEXTURE_HEIGHT = 35;
    private static final int MEMBER_ROW_TEXTURE_X = 0;
    private static final int MEMBER_ROW_TEXTURE_Y = 201;
    private static final int BASE_INFORMATION_SLOT_ROW_TEXTURE_X = 0;
    private static final int BASE_INFORMATION_SLOT_ROW_TEXTURE_Y = 236;
    private static final int BASE_INFORMATION_SLOT_ROW_WIDTH = 144;
    /**
     * Storage rows are 18 pixels tall, five are visible, and they start
     * BASE_INFORMATION_SLOT_ROW_GAP (3) pixels below the 35-pixel header row. Drawing and both
     * hover lookups all derive their row positions from these three values.
     */
    private static final int BASE_INFORMATION_SLOT_ROW_HEIGHT = 18;
    private static final int BASE_INFORMATION_SLOT_ROW_VISIBLE = 5;
    private static final int BASE_INFORMATION_SLOT_ROW_GAP = 3;
    private static final int INPUT_X = 6;
    private static final int INPUT_Y = 7;
    private static final int INPUT_WIDTH = 96;
    private static final int INPUT_HEIGHT = 10;
    private static final int INPUT_TEXTURE_X = 155;
    private static final int INPUT_TEXTURE_Y = 165;
    private static final int ADD_BUTTON_X = 90;
    private static final int ADD_BUTTON_Y = 7;
    private static final int ADD_BUTTON_WIDTH = 12;
    private static final int ADD_BUTTON_HEIGHT = 10;
    private static final int ADD_ICON_X = 93;
    private static final int ADD_ICON_Y = 9;
    private static final int ADD_ICON_TEXTURE_X = 155;
    private static final int ADD_ICON_TEXTURE_Y = 175;
    private static final int ADD_ICON_SIZE = 6;
    private static final int MEMBER_ADD_ICON_WHITE_TEXTURE_X = 161;
    private static final int MEMBER_ADD_ICON_WHITE_TEXTURE_Y = 175;
    private static final int MEMBER_ADD_ICON_WHITE_SIZE = 6;
    private static final int PLAYER_HEAD_X = 4;
    private static final int PLAYER_HEAD_Y = 16;
    private static final int PLAYER_HEAD_SIZE = 18;
    private static final int PLAYER_NAME_X = PLAYER_HEAD_X;
    private static final int PLAYER_NAME_Y = 5;
    private static final int ACTION_Y = 15;
    /**
     * Frame offsets of the three member actions: 30, 52 and 74, each frame 18 wide with a 4-pixel
     * gap. The owner row puts its break button at PROMOTE_X, and on admin rows the same frame also
     * starts the ownership-transfer hold.
     */
    private static final int PROMOTE_X = 30;
    private static final int DEMOTE_X = PROMOTE_X + 22;
    private static final int KICK_X = PROMOTE_X + 22 + 22;
    private static final int ACTION_FRAME_TEXTURE_X = 144;
    private static final int ACTION_FRAME_TEXTURE_Y = 209;
    private static final int ACTION_FRAME_SIZE = 18;
    private static final int PROMOTE_ICON_TEXTURE_X = 160;
    private static final int PROMOTE_ICON_TEXTURE_Y = 195;
    private static final int PROMOTE_ICON_WIDTH = 14;
    private static final int PROMOTE_ICON_HEIGHT = 13;
    private static final int DEMOTE_ICON_TEXTURE_X = PROMOTE_ICON_TEXTURE_X + 14;
    private static final int DEMOTE_ICON_TEXTURE_Y = 195;
    private static final int DEMOTE_ICON_WIDTH = 14;
    private static final int DEMOTE_ICON_HEIGHT = 13;
    private static final int KICK_ICON_TEXTURE_X = DEMOTE_ICON_TEXTURE_X + 14;
    private static final int KICK_ICON_TEXTURE_Y = 195;
    private static final int KICK_ICON_WIDTH = 13;
    private static final int KICK_ICON_HEIGHT = 14;
    private static final int BASE_CENTER_ICON_TEXTURE_X = 162;
    private static final int BASE_CENTER_ICON_TEXTURE_Y = 209;
    private static final int BASE_CENTER_ICON_SIZE = 18;
    private static final int BASE_STORAGE_IMPORT_X = 123;
    private static final int BASE_STORAGE_IMPORT_Y = 15;
    private static final int BASE_STORAGE_IMPORT_TEXTURE_X = 180;
    private static final int BASE_STORAGE_IMPORT_TEXTURE_Y = 210;
    private static final int BASE_STORAGE_IMPORT_WIDTH = 16;
    private static final int BASE_STORAGE_IMPORT_HEIGHT = 17;
    /**
     * Storage counts are split into 64-item stacks laid out 8 per row, so slot index = row * 8 +
     * column and each slot shows at most one stack.
     */
    private static final int BASE_STORAGE_SLOTS_PER_ROW = 8;
    private static final int BASE_STORAGE_STACK_SIZE = 64;
    private static final int BASE_STORAGE_ROW_ITEM_X = 1;
    private static final int BASE_STORAGE_ROW_ITEM_Y = 1;
    private static final int BASE_STORAGE_SLOT_SPACING = 18;
    private static final int BASE_HEALTH_X = 31;
    private static final int BASE_HEALTH_Y = 34;
    private static final int BASE_HEART_Y_OFFSET = -1;
    /**
     * Ten icons 9 pixels apart span 90 pixels. Health hearts and shield activation icons use the
     * same positions, and both hover checks use 9 * 10 as their width.
     */
    private static final int BASE_HEART_COUNT = 10;
    private static final int BASE_HEART_SPACING = 9;
    private static final int BASE_REPAIR_RESOURCE_Y = 40;
    private static final int BASE_REPAIR_RESOURCE_SPACING = 45;
    /**
     * Combined with getBaseRepairResourceX these give icon x offsets from f_97735_ of 31 + 0 - 3 =
     * 28 for logs, 31 + 45 - 35 = 41 for pebbles and 31 + 90 - 66 = 55 for scrap metal.
     */
    private static final int BASE_REPAIR_RESOURCE_SPLIT_LOG_X_OFFSET = -3;
    private static final int BASE_REPAIR_RESOURCE_STONE_PEBBLE_X_OFFSET = -35;
    private static final int BASE_REPAIR_RESOURCE_SCRAP_METAL_X_OFFSET = -66;
    private static final int BASE_REPAIR_RESOURCE_ICON_SIZE = 16;
    private static final int BASE_HEART_TEXTURE_Y = 227;
    private static final int BASE_HEART_OUTLINE_TEXTURE_X = 144;
    private static final int BASE_HEART_FLASH_OUTLINE_TEXTURE_X = 153;
    private static final int BASE_HEART_OUTLINE_WIDTH = 9;
    private static final int BASE_HEART_OUTLINE_HEIGHT = 9;
    private static final int BASE_HEART_FULL_FILL_TEXTURE_X = 162;
    private static final int BASE_HEART_HALF_FILL_TEXTURE_X = 171;
    private static final int BASE_HEART_FILL_WIDTH = 9;
    private static final int BASE_HEART_FILL_HEIGHT = 9;
    private static final int BASE_SHIELD_EMPTY_TEXTURE_X = 177;
    private static final int BASE_SHIELD_FULL_TEXTURE_X = 186;
    private static final int BASE_SHIELD_TEXTURE_Y = 227;
    private static final int BASE_SHIELD_WIDTH = 9;
    private static final int BASE_SHIELD_HEIGHT = 9;
    private static final int SHIELD_ADD_BUTTON_X = 135;
    private static final int SHIELD_ADD_BUTTON_Y = 22;
    private static final int SHIELD_ADD_ICON_X = 138;
    private static final int SHIELD_ADD_ICON_Y = 24;
    /**
     * Length of a damage flash, counted in m_181908_ calls through baseHealthTickCount rather than
     * in milliseconds.
     */
    private static final int BASE_HEART_DAMAGE_FLASH_TICKS = 20;
    /**
     * A health reading has to fall by more than this amount below the previous one before
     * updateBaseHealthFlashState treats it as a hit.
     */
    private static final double BASE_HEALTH_DAMAGE_EPSILON = 0.0001D;
    // Per-pixel masks for the heart fill; '1' marks a pixel that is drawn.
    private static final String[] BASE_HEART_FULL_FILL_MASK = new String[] {
            "000000000",
            "001101100",
            "011111110",
            "011111110",
            "011111110",
            "001111100",
            "000111000",
            "000010000",
            "000000000"
    };
    /**
     * Used by renderBaseHeartFill for the half-heart fill texture, in the same
     * one-character-per-pixel format as the full mask above.
     */
    private static final String[] BASE_HEART_HALF_FILL_MASK = new String[] {
            "000000000",
            "001100000",
            "011110000",
            "011110000",
            "011110000",
            "001110000",
            "000110000",
            "000010000",
            "000000000"
    };
    private static final int PING_X = 129;
    private static final int PING_Y = 4;
    private static final int PING_ICON_WIDTH = 10;
    private static final int PING_ICON_HEIGHT = 8;
    /**
     * Role colours picked by getRoleColor for the role name drawn after a member's name.
     */
    private static final int OWNER_COLOR = 0xFFAA00;
    private static final int ADMIN_COLOR = 0xFF5555;
    private static final int TRUSTED_COLOR = 0x55FFFF;
    private static final int MEMBER_COLOR = 0x55FF55;
    /**
     * Duration of both hold actions. It is also used for the promote-owner countdown and its
     * completion check, so changing it changes both holds.
     */
    private static final long BREAK_BASE_HOLD_MILLIS = 10000L;

    /**
     * Holds one button per visible recipe row, in row order. m_6305_ rebuilds the list through
     * updateWidgets whenever its size stops matching getVisibleRecipeCount.
     */
    private final List<CompositeButton> craftButtons;
    /**
     * Unfiltered recipe set, reloaded by refreshRecipes; recipes is always rebuilt from it rather
     * than from itself, so clearing the search brings every recipe back.
     */
    private final List<BaseRecipes> allRecipes = new ArrayList<>();
    /**
     * Filtered view shown on screen. The constructor fills it with every loaded recipe, so it
     * already has content before refreshRecipes applies the stored search text.
     */
    private final List<BaseRecipes> recipes;
    private final List<BaseMemberEntry> baseMembers = new ArrayList<>();
    /**
     * Written from the callback given to m_118817_ and read by renderPlayerHead; a cached entry
     * overrides both the default skin and the PlayerInfo skin.
     */
    private final Map<UUID, ResourceLocation> baseMemberSkins = new ConcurrentHashMap<>();
    /**
     * Player ids whose skin registration has been started and whose callback has not yet run; the
     * add in registerBaseMemberSkin fails on duplicates, which stops a second registration for the
     * same player.
     */
    private final Set<UUID> pendingBaseMemberSkins = ConcurrentHashMap.newKeySet();

    /**
     * Selects input routing, drawing, tooltips and the widgets built by updateWidgets. It is only
     * changed through switchMode, which also cancels both holds.
     */
    private ScreenMode screenMode = ScreenMode.RECIPES;
    /**
     * First visible recipe row, kept within the limits given by RecipeSearch.clampScrollIndex;
     * recipeScrollVisualOffset is the thumb's pixel offset, eased toward the index-based target
     * unless the thumb is being dragged.
     */
    private int recipeScrollIndex;
    private float recipeScrollVisualOffset;
    private boolean recipeScrolling;
    /**
     * memberScrollPosition runs from 0 to 1 and memberScrollOffset, the first visible member, is
     * derived from it by updateMemberScrollOffset; member scrolling is the only scroller driven by
     * a fraction instead of an index.
     */
    private int memberScrollOffset;
    private float memberScrollPosition;
    private boolean memberScrolling;
    /**
     * Each storage tab keeps its own first-row index, thumb pixel offset and drag flag, so
     * switching tabs keeps each tab's scroll place.
     */
    private int baseInformationSlotRowScrollIndex;
    private float baseInformationSlotRowScrollVisualOffset;
    private boolean baseInformationSlotRowScrolling;
    private int shieldSlotRowScrollIndex;
    private float shieldSlotRowScrollVisualOffset;
    private boolean shieldSlotRowScrolling;
    /**
     * Counts m_181908_ calls since the last member sync request; reset to 0 by requestMemberSync.
     */
    private int memberSyncTicks;
    /**
     * Set by handleMemberClick for the action that was sent and cleared on release of button 0; it
     * only selects the darker pressed shading in renderMemberActions.
     */
    private UUID pressedMemberActionPlayerId;
    private C2SBaseMemberActionPacket.Action pressedMemberAction;
    /**
     * breakBaseStartPending covers the time between sending START_BREAK_BASE and
     * handleBreakBaseHoldResponse; breakBaseHoldActive starts the clock; breakBaseCompletionSent
     * keeps COMPLETE_BREAK_BASE to one send and stops a later CANCEL.
     */
    private boolean breakBaseHoldActive;
    private boolean breakBaseStartPending;
    private boolean breakBaseCompletionSent;
    private long breakBaseHoldStartedAtMillis;
    /**
     * Same three-flag scheme as the break-base hold. The target, base id and expected owner are
     * captured at start so every START, COMPLETE and CANCEL packet of one hold carries the same
     * ids.
     */
    private boolean promoteOwnerHoldActive;
    private boolean promoteOwnerStartPending;
    private boolean promoteOwnerCompletionSent;
    private long promoteOwnerHoldStartedAtMillis;
    private UUID promoteOwnerTargetId;
    private UUID promoteOwnerBaseId;
    private UUID promoteOwnerExpectedOwnerId;
    private EditBox playerNameBox;
    private EditBox recipeSearchBox;
    /**
     * Search text kept across widget rebuilds; updateWidgets reads it only when no search box
     * exists yet, otherwise it takes the current box value.
     */
    private String recipeSearchText = "";
    /**
     * NaN means no baseline reading yet, so the first reading after opening or after the base
     * center goes missing never starts a flash.
     */
    private double lastBaseCenterHealth = Double.NaN;
    private long lastBaseCenterRaidDamageSequence;
    /**
     * baseHealthTickCount counts m_181908_ calls; the blink fields are tick numbers on that
     * counter marking when the current flash began and when it ends.
     */
    private int baseHealthTickCount;
    private int baseHealthBlinkStartTick;
    private int baseHealthBlinkUntilTick;

    /**
     * Sets f_97726_ and f_97727_ to 176 and 165, the same two fields m_7286_ uses as the size of
     * the background region it draws.
     */
    public BaseScreen(BaseMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 176;
        this.f_97727_ = 165;
        this.recipes = new ArrayList<>(BaseRecipes.loadRecipes());
        this.craftButtons = new ArrayList<>();
    }

    /**
     * Runs after super: the f_91068_ m_90926_(true) call here is paired with m_90926_(false) in
     * m_7861_. Recipes are refreshed before updateWidgets because the craft buttons are built from
     * the filtered list and the clamped scroll index. screenMode survives repeated calls on the
     * same instance, so a screen left on the members tab asks for a fresh member list again.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();

        if (this.f_96541_ != null) this.f_96541_.f_91068_.m_90926_(true);

        this.refreshRecipes();
        this.updateWidgets();
        if (this.screenMode == ScreenMode.MEMBERS) this.requestMemberSync();
    }

    /**
     * Cancels both holds first so any pending CANCEL packets go out while the screen is still
     * active, then undoes the m_90926_(true) made in m_7856_.
     */
    @Override
    public void m_7861_() {
        this.cancelBreakBaseHold();
        this.cancelPromoteOwnerHold();

        if (this.f_96541_ != null) this.f_96541_.f_91068_.m_90926_(false);

        super.m_7861_();
    }

    /**
     * Advances the tick counter used by the heart flash and gives both edit boxes their m_94120_
     * call. While on the members tab it re-requests the member list on the 20th call, and
     * requestMemberSync restarts the count.
     */
    @Override
    protected void m_181908_() {
        super.m_181908_();

        this.baseHealthTickCount++;

        if (this.playerNameBox != null) this.playerNameBox.m_94120_();

        if (this.recipeSearchBox != null) this.recipeSearchBox.m_94120_();

        if (this.screenMode == ScreenMode.MEMBERS && ++this.memberSyncTicks >= 20) {
            this.requestMemberSync();
        }
    }

    /**
     * Reloads every recipe, re-applies the stored search text using each recipe's translated name,
     * then clamps the scroll index because the list may have shrunk. Example: index 6 with 5
     * matching recipes and 4 visible gives a maximum index of 1.
     */
    private void refreshRecipes() {
        this.allRecipes.clear();
        this.allRecipes.addAll(BaseRecipes.loadRecipes());
        this.recipes.clear();
        this.recipes.addAll(RecipeSearch.filter(
                this.allRecipes,
                this.recipeSearchText,
                recipe -> new TranslatableComponent(recipe.getTranslationKey()).getString()));
        this.recipeScrollIndex = RecipeSearch.clampScrollIndex(
                this.recipeScrollIndex,
                this.recipes.size(),
                RECIPES_VISIBLE);
    }

    /**
     * Character input goes to the edit box of the current tab only; when that box does not consume
     * the character, the event falls through to super.
     */
    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (this.screenMode == ScreenMode.RECIPES
                && this.recipeSearchBox != null
                && this.recipeSearchBox.m_5534_(codePoint, modifiers)) {
            return true;
        }

        if (this.screenMode == ScreenMode.MEMBERS
                && this.playerNameBox != null
                && this.playerNameBox.m_5534_(codePoint, modifiers)) {
            return true;
        }

        return super.m_5534_(codePoint, modifiers);
    }

    /**
     * When the tab's box is active (m_93696_ true) and the key matches the mapping tested by
     * isInventoryKey, the event is swallowed, so typing that key into the box does not reach
     * super's handling.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (this.screenMode == ScreenMode.RECIPES && this.recipeSearchBox != null) {
            if (this.recipeSearchBox.m_7933_(keyCode, scanCode, modifiers)) return true;
            if (this.recipeSearchBox.m_93696_() && this.isInventoryKey(keyCode, scanCode)) return true;
        }
        if (this.screenMode == ScreenMode.MEMBERS && this.playerNameBox != null) {
            if (this.playerNameBox.m_7933_(keyCode, scanCode, modifiers)) return true;
            if (this.playerNameBox.m_93696_() && this.isInventoryKey(keyCode, scanCode)) return true;
        }

        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Each tab scrolls its own state and returns false when there is nothing to scroll. Storage
     * and recipe tabs move one row per event through RecipeSearch.scrollByWheel; the recipe tab
     * also rebuilds widgets because craft buttons are tied to the visible rows.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (this.screenMode == ScreenMode.BASE_INFORMATION) {
            int maxOffset = this.getBaseInformationSlotRowMaxOffset();
            if (maxOffset <= 0) return false;

            int previousScrollIndex = this.baseInformationSlotRowScrollIndex;
            this.baseInformationSlotRowScrollIndex = RecipeSearch.scrollByWheel(
                    this.baseInformationSlotRowScrollIndex,
                    delta,
                    this.getBaseInformationSlotRowCount(),
                    BASE_INFORMATION_SLOT_ROW_VISIBLE);
            if (this.baseInformationSlotRowScrollIndex != previousScrollIndex) return true;

            return super.m_6050_(mouseX, mouseY, delta);
        }

        if (this.screenMode == ScreenMode.SHIELD) {
            int maxOffset = this.getShieldSlotRowMaxOffset();
            if (maxOffset <= 0) return false;

            int previousScrollIndex = this.shieldSlotRowScrollIndex;
            this.shieldSlotRowScrollIndex = RecipeSearch.scrollByWheel(
                    this.shieldSlotRowScrollIndex,
                    delta,
                    this.getShieldSlotRowCount(),
                    BASE_INFORMATION_SLOT_ROW_VISIBLE);
            if (this.shieldSlotRowScrollIndex != previousScrollIndex) return true;

            return super.m_6050_(mouseX, mouseY, delta);
        }

        if (this.screenMode == ScreenMode.MEMBERS) {
            // Members move 0.1 of the full range per unit of delta. Example: 14 members give a
            // maximum offset of 10, so one notch down from the top sets position 0.1 and offset
            // (int) (0.1 * 10) = 1.
            if (this.baseMembers.size() <= MEMBERS_VISIBLE) return false;

            float previousScrollPosition = this.memberScrollPosition;
            this.memberScrollPosition -= (float) delta * 0.1f;
            this.memberScrollPosition = Math.max(0.0f, Math.min(this.memberScrollPosition, 1.0f));
            this.updateMemberScrollOffset();

            if (this.memberScrollPosition != previousScrollPosition) return true;

            return super.m_6050_(mouseX, mouseY, delta);
        }

        if (this.screenMode != ScreenMode.RECIPES) return super.m_6050_(mouseX, mouseY, delta);
        if (this.recipes.size() <= RECIPES_VISIBLE) return false;

        int previousScrollIndex = this.recipeScrollIndex;
        this.recipeScrollIndex = RecipeSearch.scrollByWheel(
                this.recipeScrollIndex,
                delta,
                this.recipes.size(),
                RECIPES_VISIBLE);

        if (this.recipeScrollIndex != previousScrollIndex) {
            this.updateWidgets();
            return true;
        }

        return super.m_6050_(mouseX, mouseY, delta);
    }

    /**
     * The order of the checks decides which control wins: name box defocus, tabs, member controls,
     * shield activation, modifier-click export, the import/export button, scrollbar drags, then
     * super. Branches that refuse an action because of read-only or permission state still return
     * true, so the click is consumed without reaching super.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // A left click anywhere outside the name box removes its focus before any other handling.
        if (this.screenMode == ScreenMode.MEMBERS
                && button == 0
                && this.playerNameBox != null
                && !this.playerNameBox.m_5953_(mouseX, mouseY)) {
            this.playerNameBox.m_94178_(false);
            this.m_7522_(null);
        }

        if (button == 0 && this.handleTabClick(mouseX, mouseY)) {
            return true;
        }

        if (this.screenMode == ScreenMode.MEMBERS && button == 0) {
            if (this.handleMemberClick(mouseX, mouseY)) return true;
            if (this.baseMembers.size() > MEMBERS_VISIBLE && this.isMouseOverScroller(mouseX, mouseY)) {
                this.memberScrolling = true;
                this.memberScrollPosition = this.getScrollerPosition(mouseY);
                this.updateMemberScrollOffset();
                return true;
            }
        }

        if (this.screenMode == ScreenMode.SHIELD && button == 0) {
            if (this.canActivateBaseShield() && this.isMouseOverShieldAddButton(mouseX, mouseY)) {
                PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SBaseShieldPacket());
                this.playMenuTabClick();
                return true;
            }
        }

        // When m_96638_ returns true on a storage tab, a left click on a non-empty displayed stack
        // asks the server to export that slot; the slot index is the row * 8 + column value used
        // for drawing.
        if (button == 0
                && this.m_96638_()
                && (this.screenMode == ScreenMode.BASE_INFORMATION || this.screenMode == ScreenMode.SHIELD)) {
            boolean shieldStorage = this.screenMode == ScreenMode.SHIELD;
            int slotIndex = this.getHoveredStorageSlotIndex(
                    mouseX,
                    mouseY,
                    shieldStorage ? this.shieldSlotRowScrollIndex : this.baseInformationSlotRowScrollIndex);
            ItemStack hoveredStack = shieldStorage
                    ? this.getHoveredShieldStorageItem(mouseX, mouseY)
                    : this.getHoveredBaseStorageItem(mouseX, mouseY);
            if (slotIndex >= 0 && !hoveredStack.m_41619_()) {
                if (shieldStorage ? !this.canExportShieldStorage() : !this.canExportBaseStorage()) {
                    return true;
                }
                PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SBaseStorageStackExportPacket(
                        shieldStorage ? C2SBaseStorageStackExportPacket.Storage.SHIELD : C2SBaseStorageStackExportPacket.Storage.BASE_INFORMATION,
                        slotIndex));
                this.playMenuTabClick();
                return true;
            }
        }

        // On the shield tab, left click imports and right click exports, and export additionally
        // needs the EXPORT_SHIELD_STORAGE permission; the packet names the SHIELD storage
        // explicitly.
        if (this.screenMode == ScreenMode.SHIELD
                && (button == 0 || button == 1)
                && this.isMouseOverBaseStorageImport(mouseX, mouseY)) {
            if (this.f_97732_.isReadOnly()) return true;
            if (button == 1 && !this.canExportShieldStorage()) return true;

            PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SBaseStorageImportPacket(
                    button == 0
                            ? C2SBaseStorageImportPacket.Action.IMPORT
                            : C2SBaseStorageImportPacket.Action.EXPORT,
                    C2SBaseStorageImportPacket.Storage.SHIELD));
            this.playMenuTabClick();
            return true;
        }

        // The base-information variant sends the import packet without a storage argument.
        if (this.screenMode == ScreenMode.BASE_INFORMATION
                && (button == 0 || button == 1)
                && this.isMouseOverBaseStorageImport(mouseX, mouseY)) {
            if (this.f_97732_.isReadOnly()) return true;
            if (button == 1 && !this.canExportBaseStorage()) return true;

            PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SBaseStorageImportPacket(button == 0
                    ? C2SBaseStorageImportPacket.Action.IMPORT
                    : C2SBaseStorageImportPacket.Action.EXPORT));
            this.playMenuTabClick();
            return true;
        }

        // Pressing on the scrollbar starts a drag and jumps the thumb to the mouse at once;
        // m_7979_ continues the drag and m_6348_ ends it.
        if (this.screenMode == ScreenMode.BASE_INFORMATION
                && button == 0
                && this.getBaseInformationSlotRowMaxOffset() > 0
                && this.isMouseOverScroller(mouseX, mouseY)) {
            this.baseInformationSlotRowScrolling = true;
            this.updateBaseInformationSlotRowScrollIndex(mouseY);
            return true;
        }

        if (this.screenMode == ScreenMode.SHIELD
                && button == 0
                && this.getShieldSlotRowMaxOffset() > 0
                && this.isMouseOverScroller(mouseX, mouseY)) {
            this.shieldSlotRowScrolling = true;
            this.updateShieldSlotRowScrollIndex(mouseY);
            return true;
        }

        if (this.screenMode == ScreenMode.RECIPES
                && button == 0
                && this.recipes.size() > RECIPES_VISIBLE
                && this.isMouseOverScroller(mouseX, mouseY)) {
            this.recipeScrolling = true;
            this.updateRecipeScrollIndexFromMouse(mouseY);
            return true;
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Releasing button 0 ends every drag and both holds and clears the pressed-action shading. The
     * event is consumed only when a drag or hold was in progress, and that state is read before
     * the cancel calls reset it.
     */
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            boolean wasBreakingBase = this.breakBaseHoldActive || this.breakBaseStartPending;
            boolean wasPromotingOwner = this.promoteOwnerHoldActive;
            this.cancelBreakBaseHold();
            this.cancelPromoteOwnerHold();
            boolean wasScrolling = this.recipeScrolling || this.memberScrolling
                    || this.baseInformationSlotRowScrolling || this.shieldSlotRowScrolling;
            this.recipeScrolling = false;
            this.memberScrolling = false;
            this.baseInformationSlotRowScrolling = false;
            this.shieldSlotRowScrolling = false;
            this.pressedMemberActionPlayerId = null;
            this.pressedMemberAction = null;
            if (wasScrolling || wasBreakingBase || wasPromotingOwner) return true;
        }

        return super.m_6348_(mouseX, mouseY, button);
    }

    /**
     * Dragging off the break-base or promote-owner button cancels that hold at once, so both holds
     * need the pointer to stay on the button for the whole duration. Active scroller drags update
     * from mouseY only, so horizontal movement does not stop them.
     */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (button == 0 && this.breakBaseHoldActive && !this.isMouseOverOwnerBreakButton(mouseX, mouseY)) {
            this.cancelBreakBaseHold();
            return true;
        }

        if (button == 0 && this.promoteOwnerHoldActive && !this.isMouseOverPromoteOwnerButton(mouseX, mouseY)) {
            this.cancelPromoteOwnerHold();
            return true;
        }

        if (this.screenMode == ScreenMode.RECIPES
                && button == 0
                && this.recipeSearchBox != null
                && !this.recipeSearchBox.m_5953_(mouseX, mouseY)) {
            this.recipeSearchBox.m_94178_(false);
            this.m_7522_(null);
        }

        if (this.recipeScrolling && this.recipes.size() > RECIPES_VISIBLE) {
            this.updateRecipeScrollIndexFromMouse(mouseY);
            return true;
        }

        if (this.memberScrolling && this.baseMembers.size() > MEMBERS_VISIBLE) {
            this.memberScrollPosition = this.getScrollerPosition(mouseY);
            this.updateMemberScrollOffset();
            return true;
        }

        if (this.baseInformationSlotRowScrolling && this.getBaseInformationSlotRowMaxOffset() > 0) {
            this.updateBaseInformationSlotRowScrollIndex(mouseY);
            return true;
        }

        if (this.shieldSlotRowScrolling && this.getShieldSlotRowMaxOffset() > 0) {
            this.updateShieldSlotRowScrollIndex(mouseY);
            return true;
        }

        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    /**
     * Hit area of the shared scrollbar: x from f_97735_ + 156 to + 169 inclusive, y from f_97736_
     * + 20 to + 145, which is the 125-pixel track.
     */
    private boolean isMouseOverScroller(double mouseX, double mouseY) {
        int scrollerX = this.f_97735_ + 156;
        int scrollAreaYMin = this.f_97736_ + 20;
        int scrollAreaYMax = scrollAreaYMin + SCROLLER_HEIGHT + 15;

        return mouseX >= scrollerX
                && mouseX <= scrollerX + 13
                && mouseY >= scrollAreaYMin
                && mouseY <= scrollAreaYMax;
    }

    /**
     * Converts mouseY to a 0..1 fraction of the 110-pixel travel, clamped. Example: mouseY at
     * f_97736_ + 75 gives (75 - 20) / 110 = 0.5.
     */
    private float getScrollerPosition(double mouseY) {
        int scrollAreaYMin = this.f_97736_ + 20;
        double scrollPercent = (mouseY - scrollAreaYMin) / SCROLLER_HEIGHT;

        return (float) Math.max(0.0, Math.min(scrollPercent, 1.0));
    }

    private boolean isInventoryKey(int keyCode, int scanCode) {
        return this.f_96541_ != null
                && this.f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode);
    }

    /**
     * While dragging, the thumb offset is set straight from the mouse (renderIndexedScroller skips
     * easing while recipeScrolling is set), and widgets are rebuilt only when the row index
     * actually changes.
     */
    private void updateRecipeScrollIndexFromMouse(double mouseY) {
        this.recipeScrollVisualOffset = RecipeSearch.thumbOffsetFromMouse(
                mouseY,
                this.f_97736_ + 20,
                RECIPE_SCROLLER_TRACK_HEIGHT,
                this.recipes.size(),
                RECIPES_VISIBLE);
        int newIndex = RecipeSearch.scrollIndexFromMouse(
                mouseY,
                this.f_97736_ + 20,
                RECIPE_SCROLLER_TRACK_HEIGHT,
                this.recipes.size(),
                RECIPES_VISIBLE);
        if (newIndex != this.recipeScrollIndex) {
            this.recipeScrollIndex = newIndex;
            this.updateWidgets();
        }
    }

    /**
     * Truncates position * maxOffset. Example: 9 members give a maximum of 5, and position 0.5
     * gives (int) 2.5 = 2.
     */
    private void updateMemberScrollOffset() {
        int maxOffset = Math.max(0, this.baseMembers.size() - MEMBERS_VISIBLE);
        this.memberScrollOffset = Math.max(0, Math.min((int) (this.memberScrollPosition * maxOffset), maxOffset));
    }

    private int getBaseInformationSlotRowMaxOffset() {
        return Math.max(0, this.getBaseInformationSlotRowCount() - BASE_INFORMATION_SLOT_ROW_VISIBLE);
    }

    private int getShieldSlotRowMaxOffset() {
        return Math.max(0, this.getShieldSlotRowCount() - BASE_INFORMATION_SLOT_ROW_VISIBLE);
    }

    /**
     * Fixed row count for the shield storage, giving 20 - 5 = 15 as the maximum scroll offset.
     */
    private int getShieldSlotRowCount() {
        return 20;
    }

    /**
     * Falls back to BaseCenterBlockEntity.BASE_STORAGE_ROWS when the block entity cannot be found,
     * so the tab still lays out its rows.
     */
    private int getBaseInformationSlotRowCount() {
        BaseCenterBlockEntity baseCenter = this.getBaseCenterBlockEntity();
        return baseCenter == null ? BaseCenterBlockEntity.BASE_STORAGE_ROWS : baseCenter.getBaseStorageRowCount();
    }

    /**
     * Shares the recipe track height, so a storage drag maps the mouse over the same 125 pixels as
     * the recipe scroller.
     */
    private void updateBaseInformationSlotRowScrollIndex(double mouseY) {
        this.baseInformationSlotRowScrollVisualOffset = RecipeSearch.thumbOffsetFromMouse(
                mouseY,
                this.f_97736_ + 20,
                RECIPE_SCROLLER_TRACK_HEIGHT,
                this.getBaseInformationSlotRowCount(),
                BASE_INFORMATION_SLOT_ROW_VISIBLE);
        this.baseInformationSlotRowScrollIndex = RecipeSearch.scrollIndexFromMouse(
                mouseY,
                this.f_97736_ + 20,
                RECIPE_SCROLLER_TRACK_HEIGHT,
                this.getBaseInformationSlotRowCount(),
                BASE_INFORMATION_SLOT_ROW_VISIBLE);
    }

    private void updateShieldSlotRowScrollIndex(double mouseY) {
        this.shieldSlotRowScrollVisualOffset = RecipeSearch.thumbOffsetFromMouse(
                mouseY,
                this.f_97736_ + 20,
                RECIPE_SCROLLER_TRACK_HEIGHT,
                this.getShieldSlotRowCount(),
                BASE_INFORMATION_SLOT_ROW_VISIBLE);
        this.shieldSlotRowScrollIndex = RecipeSearch.scrollIndexFromMouse(
                mouseY,
                this.f_97736_ + 20,
                RECIPE_SCROLLER_TRACK_HEIGHT,
                this.getShieldSlotRowCount(),
                BASE_INFORMATION_SLOT_ROW_VISIBLE);
    }

    /**
     * Widgets are rebuilt before super runs when the recipe rows or the add-member permission no
     * longer match the widgets that exist, so a permission change from a member sync shows up
     * without switching tabs. Craft buttons get a fresh f_93623_ value from the read-only flag
     * every call, and tooltips come last, after everything super does.
     */
    @Override
    public void m_6305_(@NotNull PoseStack poseStack, int mouseX, int mouseY, float partialTicks) {
        this.m_7333_(poseStack);

        if (this.screenMode == ScreenMode.RECIPES && this.craftButtons.size() != this.getVisibleRecipeCount()) {
            this.updateWidgets();
        }

        if (this.screenMode == ScreenMode.MEMBERS && (this.playerNameBox != null) != this.canAddMembers()) {
            this.updateWidgets();
        }

        this.craftButtons.forEach(button -> button.f_93623_ = !this.f_97732_.isReadOnly());

        super.m_6305_(poseStack, mouseX, mouseY, partialTicks);
        this.renderInteractiveTooltips(poseStack, mouseX, mouseY);
    }

    /**
     * Labels here are placed at plain offsets without f_97735_ or f_97736_ added, unlike the
     * m_7286_ drawing paths. Each tab returns after its own labels, so only one tab's text
     * appears.
     */
    @Override
    protected void m_7027_(@NotNull PoseStack poseStack, int mouseX, int mouseY) {
        if (this.screenMode == ScreenMode.BASE_INFORMATION) {
            this.f_96547_.m_92889_(poseStack, new TranslatableComponent("base_information.title"), 8f, 8F, TITLE_TEXT_COLOR);
            this.renderBaseInformationLabel(poseStack);
            return;
        }

        if (this.screenMode == ScreenMode.SHIELD) {
            this.f_96547_.m_92889_(poseStack, new TranslatableComponent("base_shield.title"), 8f, 8F, TITLE_TEXT_COLOR);
            this.renderBaseShieldLabel(poseStack);
            return;
        }

        if (this.screenMode == ScreenMode.RECIPES) {
            for (int i = 0; i < RECIPES_VISIBLE; i++) {
                int index = this.recipeScrollIndex + i;
                if (index >= this.recipes.size()) continue;

                BaseRecipes recipe = this.recipes.get(index);
                boolean isHovered = i < this.craftButtons.size() && this.craftButtons.get(i).m_5953_(mouseX, mouseY);
                // The name colour depends on whether the player and base center hold the inputs,
                // using the same check that selects the row indicator in renderRecipes.
                boolean hasResources = this.hasRequiredResources(recipe.inputs);
                int nameColor = hasResources ? 0x00CC00 : 0xCC0000;
                renderRecipeLabel(this.f_96547_, poseStack, 10, RECIPE_ROW_Y + 5 + i * RECIPE_ROW_HEIGHT, isHovered, nameColor, new TranslatableComponent(recipe.getTranslationKey()));
            }
            return;
        }

        if (this.screenMode == ScreenMode.MEMBERS) {
            for (int i = 0; i < MEMBERS_VISIBLE; i++) {
                int index = this.memberScrollOffset + i;
                if (index >= this.baseMembers.size()) continue;
                this.renderMemberLabel(poseStack, this.baseMembers.get(index), 10, RECIPE_ROW_Y + 5 + i * RECIPE_ROW_HEIGHT);
            }
        }
    }

    /**
     * Draws the background, then the tabs, then the current tab's body; tab items come last so
     * they sit on top of the tab textures.
     */
    @Override
    protected void m_7286_(@NotNull PoseStack poseStack, float partialTicks, int mouseX, int mouseY) {
        RenderSystem.m_157429_(1F, 1F, 1F, 1F);
        RenderSystem.m_157456_(0, TEXTURE_LOCATION);
        this.m_93228_(poseStack, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, this.f_97727_);

        this.renderTabs(poseStack);
        switch (this.screenMode) {
            case BASE_INFORMATION -> this.renderBaseInformation(poseStack, mouseX, mouseY);
            case RECIPES -> this.renderRecipes(poseStack);
            case MEMBERS -> this.renderMembers(poseStack, mouseX, mouseY);
            case SHIELD -> this.renderBaseShield(poseStack, mouseX, mouseY);
        }
        renderTabItems();
    }

    /**
     * The selected tab uses texture v 0 and is 7 pixels taller; unselected tabs use v 36. The
     * recipe tab alone takes its texture from u 183 with a literal width of 28.
     */
    private void renderTabs(PoseStack poseStack) {
        RenderSystem.m_157456_(0, TEXTURE_LOCATION);
        this.m_93228_(poseStack,
                this.f_97735_ + RECIPES_TAB_X,
                this.f_97736_ + TAB_Y,
                183,
                this.screenMode == ScreenMode.RECIPES ? 0 : 36,
                28,
                this.screenMode == ScreenMode.RECIPES ? TAB_HEIGHT + 7 : TAB_HEIGHT);
        this.m_93228_(poseStack,
                this.f_97735_ + MEMBERS_TAB_X,
                this.f_97736_ + TAB_Y,
                211,
                this.screenMode == ScreenMode.MEMBERS ? 0 : 36,
                TAB_WIDTH,
                this.screenMode == ScreenMode.MEMBERS ? TAB_HEIGHT + 7 : TAB_HEIGHT);
        this.m_93228_(poseStack,
                this.f_97735_ + BASE_INFORMATION_TAB_X,
                this.f_97736_ + TAB_Y,
                211,
                this.screenMode == ScreenMode.BASE_INFORMATION ? 0 : 36,
                TAB_WIDTH,
                this.screenMode == ScreenMode.BASE_INFORMATION ? TAB_HEIGHT + 7 : TAB_HEIGHT);
        this.m_93228_(poseStack,
                this.f_97735_ + SHIELD_TAB_X,
                this.f_97736_ + TAB_Y,
                211,
                this.screenMode == ScreenMode.SHIELD ? 0 : 36,
                TAB_WIDTH,
                this.screenMode == ScreenMode.SHIELD ? TAB_HEIGHT + 7 : TAB_HEIGHT);
    }

    /**
     * Tab icons sit 6 pixels in from each tab's x; the recipe book is 2 pixels lower than the
     * other three.
     */
    private void renderTabItems() {
        this.f_96542_.m_115218_(new ItemStack(AddonItems.RECIPE_BOOK.get()), this.f_97735_ + RECIPES_TAB_X + 6, this.f_97736_ + TAB_Y + 8);
        this.f_96542_.m_115218_(new ItemStack(AddonItems.CHALK.get()), this.f_97735_ + MEMBERS_TAB_X + 6, this.f_97736_ + TAB_Y + 6);
        this.f_96542_.m_115218_(new ItemStack(AddonItems.BASE_HAMMER.get()), this.f_97735_ + BASE_INFORMATION_TAB_X + 6, this.f_97736_ + TAB_Y + 6);
        this.f_96542_.m_115218_(new ItemStack(AddonItems.BASE_SHIELD_NORMAL.get()), this.f_97735_ + SHIELD_TAB_X + 6, this.f_97736_ + TAB_Y + 6);
    }

    /**
     * Header row first, slot rows starting 35 + 3 pixels below it, then scrollbar, side icon,
     * import button, hearts and repair icons. The final bind leaves TEXTURE_LOCATION bound for the
     * tab draws that follow in m_7286_.
     */
    private void renderBaseInformation(PoseStack poseStack, int mouseX, int mouseY) {
        int rowY = this.f_97736_ + MEMBER_ROW_Y;
        this.m_93228_(poseStack,
                this.f_97735_ + MEMBER_ROW_X,
                rowY,
                BASE_INFORMATION_SLOT_ROW_TEXTURE_X,
                MEMBER_ROW_TEXTURE_Y,
                MEMBER_ROW_WIDTH,
                MEMBER_ROW_TEXTURE_HEIGHT);
        this.renderBaseInformationSlotRows(poseStack, rowY + MEMBER_ROW_HEIGHT + BASE_INFORMATION_SLOT_ROW_GAP);
        this.renderIndexedScroller(poseStack, this.baseInformationSlotRowScrollIndex, this.getBaseInformationSlotRowCount(), BASE_INFORMATION_SLOT_ROW_VISIBLE);
        this.renderBaseCenterSideIcon(poseStack, this.f_97735_ + MEMBER_ROW_X + PLAYER_HEAD_X, rowY + PLAYER_HEAD_Y);
        this.renderBaseStorageImportIcon(poseStack,
                this.f_97735_ + MEMBER_ROW_X + BASE_STORAGE_IMPORT_X,
                rowY + BASE_STORAGE_IMPORT_Y,
                this.isMouseOverBaseStorageImport(mouseX, mouseY));
        this.renderBaseHealthHearts(poseStack);
        this.renderBaseRepairResources(poseStack);
        RenderSystem.m_157456_(0, TEXTURE_LOCATION);
    }

    /**
     * Same layout as the base-information tab with shield icons in place of hearts. The add button
     * appears only when canActivateBaseShield holds, and clicks check the same condition.
     */
    private void renderBaseShield(PoseStack poseStack, int mouseX, int mouseY) {
        int rowY = this.f_97736_ + MEMBER_ROW_Y;
        RenderSystem.m_157456_(0, TEXTURE_LOCATION);
        this.m_93228_(poseStack,
                this.f_97735_ + MEMBER_ROW_X,
                rowY,
                MEMBER_ROW_TEXTURE_X,
                MEMBER_ROW_TEXTURE_Y,
                MEMBER_ROW_WIDTH,
                MEMBER_ROW_TEXTURE_HEIGHT);
        this.renderShieldSlotRows(poseStack, rowY + MEMBER_ROW_HEIGHT + BASE_INFORMATION_SLOT_ROW_GAP);
        this.renderIndexedScroller(poseStack, this.shieldSlotRowScrollIndex, this.getShieldSlotRowCount(), BASE_INFORMATION_SLOT_ROW_VISIBLE);
        this.renderBaseCenterSideIcon(poseStack, this.f_97735_ + MEMBER_ROW_X + PLAYER_HEAD_X, rowY + PLAYER_HEAD_Y);
        this.renderBaseShieldIcons(poseStack);
        this.renderBaseStorageImportIcon(poseStack,
                this.f_97735_ + MEMBER_ROW_X + BASE_STORAGE_IMPORT_X,
                rowY + BASE_STORAGE_IMPORT_Y,
                this.isMouseOverBaseStorageImport(mouseX, mouseY));
        if (this.canActivateBaseShield()) {
            this.renderShieldAddButton(poseStack, this.isMouseOverShieldAddButton(mouseX, mouseY));
        }
    }

    /**
     * Fills icons from the left, one per remaining activation. Example: 3 remaining gives three
     * full and seven empty icons; any count above 10 still shows at most ten.
     */
    private void renderBaseShieldIcons(PoseStack poseStack) {
        RenderSystem.m_157456_(0, TEXTURE_LOCATION);
        int remainingActivations = this.getRemainingShieldActivations();
        int y = this.f_97736_ + BASE_HEALTH_Y + BASE_HEART_Y_OFFSET;

        for (int i = 0; i < BASE_HEART_COUNT; i++) {
            int x = this.f_97735_ + BASE_HEALTH_X + i * BASE_HEART_SPACING;
            this.m_93228_(poseStack, x, y, i < remainingActivations ? BASE_SHIELD_FULL_TEXTURE_X : BASE_SHIELD_EMPTY_TEXTURE_X, BASE_SHIELD_TEXTURE_Y, BASE_SHIELD_WIDTH, BASE_SHIELD_HEIGHT);
        }
    }

    /**
     * The hovered state uses the same coloured icon as the member add button, otherwise the white
     * variant.
     */
    private void renderShieldAddButton(PoseStack poseStack, boolean hovered) {
        RenderSystem.m_157456_(0, TEXTURE_LOCATION);
        int x = this.f_97735_ + SHIELD_ADD_ICON_X;
        int y = this.f_97736_ + SHIELD_ADD_ICON_Y;
        if (hovered) {
            this.m_93228_(poseStack, x, y, ADD_ICON_TEXTURE_X, ADD_ICON_TEXTURE_Y, ADD_ICON_SIZE, ADD_ICON_SIZE);
        } else {
            this.m_93228_(poseStack, x, y, MEMBER_ADD_ICON_WHITE_TEXTURE_X, MEMBER_ADD_ICON_WHITE_TEXTURE_Y, MEMBER_ADD_ICON_WHITE_SIZE, MEMBER_ADD_ICON_WHITE_SIZE);
        }
    }

    /**
     * Status precedence is siege, then recovering, then automatic repair, then secure; the first
     * one that applies is the only one shown.
     */
    private void renderBaseInformationLabel(PoseStack poseStack) {
        int x = RECIPE_ROW_X + 4;
        int y = RECIPE_ROW_Y + 5;
        int siegeTicksRemaining = this.getBaseSiegeTicksRemaining();
        if (siegeTicksRemaining > 0) {
            this.renderTimedStatus(poseStack, x, y,
                    new TranslatableComponent("base_status.under_siege"),
                    formatBaseStatusTime(siegeTicksRemaining),
                    BASE_STATUS_SIEGE_COLOR);
            return;
        }

        int recoveringTicksRemaining = this.getBaseRecoveringTicksRemaining();
        if (recoveringTicksRemaining > 0) {
            this.renderTimedStatus(poseStack, x, y,
                    new TranslatableComponent("base_status.recovering"),
                    formatBaseStatusTime(recoveringTicksRemaining),
                    BASE_STATUS_RECOVERING_COLOR);
            return;
        }

        BaseCenterBlockEntity baseCenter = this.getBaseCenterBlockEntity();
        if (baseCenter != null && baseCenter.isAutomaticRepairActive()) {
            this.renderTimedStatus(poseStack, x, y,
                    new TranslatableComponent("base.tcdeuaddons.automatic_repair"),
                    formatReadableDurationMillis(baseCenter.getAutomaticRepairEstimatedMillis()),
                    BASE_STATUS_RECOVERING_COLOR);
            return;
        }

        this.f_96547_.m_92889_(poseStack, new TranslatableComponent("base_status.secure"), x, y, BASE_STATUS_SECURE_COLOR);
    }

    /**
     * An active shield shows its remaining time as hh:mm:ss; otherwise the inactive text is shown
     * in the siege colour.
     */
    private void renderBaseShieldLabel(PoseStack poseStack) {
        int x = RECIPE_ROW_X + 4;
        int y = RECIPE_ROW_Y + 5;
        BaseCenterBlockEntity baseCenter = this.getBaseCenterBlockEntity();
        if (baseCenter != null && baseCenter.isShieldActive()) {
            this.renderTimedStatus(poseStack, x, y,
                    new TranslatableComponent("base_shield.status.active"),
                    formatDurationMillis(baseCenter.getShieldRemainingMillis()),
                    BASE_STATUS_SHIELD_COLOR);
            return;
        }

        this.f_96547_.m_92889_(poseStack, new TranslatableComponent("base_shield.status.inactive"), x, y, BASE_STATUS_SIEGE_COLOR);
    }

    /**
     * Draws label, white separator and time side by side, advancing x by each component's m_92852_
     * width so the three pieces do not overlap.
     */
    private void renderTimedStatus(PoseStack poseStack, int x, int y, TranslatableComponent label, String time, int color) {
        this.f_96547_.m_92889_(poseStack, label, x, y, color);
        x += this.f_96547_.m_92852_(label);
        TranslatableComponent separator = new TranslatableComponent("base_status.separator");
        this.f_96547_.m_92889_(poseStack, separator, x, y, 0xFFFFFF);
        x += this.f_96547_.m_92852_(separator);
        this.f_96547_.m_92883_(poseStack, time, x, y, color);
    }

    /**
     * Reads the storage resources once and reuses them for every visible row; rows at or past the
     * row count are not drawn.
     */
    private void renderBaseInformationSlotRows(PoseStack poseStack, int startY) {
        BaseRepairResources storageResources = this.getBaseStorageResources();

        for (int i = 0; i < BASE_INFORMATION_SLOT_ROW_VISIBLE; i++) {
            int rowIndex = this.baseInformationSlotRowScrollIndex + i;
            if (rowIndex >= this.getBaseInformationSlotRowCount()) {
                break;
            }

            int rowX = this.f_97735_ + MEMBER_ROW_X;
            int rowY = startY + i * BASE_INFORMATION_SLOT_ROW_HEIGHT;
            RenderSystem.m_157456_(0, TEXTURE_LOCATION);
            this.m_93228_(poseStack,
                    rowX,
                    rowY,
                    BASE_INFORMATION_SLOT_ROW_TEXTURE_X,
                    BASE_INFORMATION_SLOT_ROW_TEXTURE_Y,
                    BASE_INFORMATION_SLOT_ROW_WIDTH,
                    BASE_INFORMATION_SLOT_ROW_HEIGHT);
            this.renderBaseStorageRowResources(poseStack, rowIndex, rowX, rowY, storageResources);
        }
    }

    /**
     * Counts are read once per call and the shield rows use the fixed 20-row count.
     */
    private void renderShieldSlotRows(PoseStack poseStack, int startY) {
        int premiumShields = this.getShieldStoragePremiumShields();
        int normalShields = this.getShieldStorageNormalShields();

        for (int i = 0; i < BASE_INFORMATION_SLOT_ROW_VISIBLE; i++) {
            int rowIndex = this.shieldSlotRowScrollIndex + i;
            if (rowIndex >= this.getShieldSlotRowCount()) {
                break;
            }

            int rowX = this.f_97735_ + MEMBER_ROW_X;
            int rowY = startY + i * BASE_INFORMATION_SLOT_ROW_HEIGHT;
            RenderSystem.m_157456_(0, TEXTURE_LOCATION);
            this.m_93228_(poseStack,
                    rowX,
                    rowY,
                    BASE_INFORMATION_SLOT_ROW_TEXTURE_X,
                    BASE_INFORMATION_SLOT_ROW_TEXTURE_Y,
                    BASE_INFORMATION_SLOT_ROW_WIDTH,
                    BASE_INFORMATION_SLOT_ROW_HEIGHT);
            this.renderShieldStorageRowResources(poseStack, rowIndex, rowX, rowY, premiumShields, normalShields);
        }
    }

    /**
     * Empty slots are skipped entirely. Example: row 2, column 3 maps to slot 2 * 8 + 3 = 19.
     */
    private void renderBaseStorageRowResources(PoseStack poseStack, int rowIndex, int rowX, int rowY, BaseRepairResources resources) {
        for (int slot = 0; slot < BASE_STORAGE_SLOTS_PER_ROW; slot++) {
            ItemStack itemStack = this.getBaseStorageStack(rowIndex * BASE_STORAGE_SLOTS_PER_ROW + slot, resources);
            if (itemStack.m_41619_()) continue;

            int x = rowX + BASE_STORAGE_ROW_ITEM_X + slot * BASE_STORAGE_SLOT_SPACING;
            int y = rowY + BASE_STORAGE_ROW_ITEM_Y;
            this.f_96542_.m_115203_(itemStack, x, y);
            this.f_96542_.m_115169_(this.f_96547_, itemStack, x, y);
        }
    }

    private void renderShieldStorageRowResources(PoseStack poseStack, int rowIndex, int rowX, int rowY, int premiumShields, int normalShields) {
        for (int slot = 0; slot < BASE_STORAGE_SLOTS_PER_ROW; slot++) {
            ItemStack itemStack = this.getShieldStorageStack(rowIndex * BASE_STORAGE_SLOTS_PER_ROW + slot, premiumShields, normalShields);
            if (itemStack.m_41619_()) continue;

            int x = rowX + BASE_STORAGE_ROW_ITEM_X + slot * BASE_STORAGE_SLOT_SPACING;
            int y = rowY + BASE_STORAGE_ROW_ITEM_Y;
            this.f_96542_.m_115203_(itemStack, x, y);
            this.f_96542_.m_115169_(this.f_96547_, itemStack, x, y);
        }
    }

    /**
     * Lays out logs, then pebbles, then scrap metal as consecutive runs of 64-item stacks,
     * subtracting each run's length from slotIndex. Example: 130 logs (3 stacks) and 64 pebbles (1
     * stack) put slot 3 at pebble stack 0 with 64 items, and slot 4 at the first scrap metal
     * stack.
     */
    private ItemStack getBaseStorageStack(int slotIndex, BaseRepairResources resources) {
        int splitLogs = resources.splitLogCount();
        int splitLogStacks = getBaseStorageStackCount(splitLogs);
        if (slotIndex < splitLogStacks) {
            return createBaseStorageStack(AddonItems.SPLIT_LOG.get(), splitLogs, slotIndex);
        }
        slotIndex -= splitLogStacks;

        int stonePebbles = resources.stonePebbleCount();
        int stonePebbleStacks = getBaseStorageStackCount(stonePebbles);
        if (slotIndex < stonePebbleStacks) {
            return createBaseStorageStack(AddonItems.STONE_PEBBLE.get(), stonePebbles, slotIndex);
        }
        slotIndex -= stonePebbleStacks;

        int scrapMetal = resources.scrapMetalCount();
        if (slotIndex < getBaseStorageStackCount(scrapMetal)) {
            return createBaseStorageStack(AddonItems.SCRAP_METAL.get(), scrapMetal, slotIndex);
        }

        return ItemStack.f_41583_;
    }

    /**
     * Shields are not stacked: each one fills a slot, premium first. Example: 2 premium and 3
     * normal give premium in slots 0 and 1, normal in slots 2 to 4, and empty from slot 5.
     */
    private ItemStack getShieldStorageStack(int slotIndex, int premiumShields, int normalShields) {
        if (slotIndex < premiumShields) {
            return new ItemStack(AddonItems.BASE_SHIELD_PREMIUM.get(), 1);
        }
        if (slotIndex - premiumShields < normalShields) {
            return new ItemStack(AddonItems.BASE_SHIELD_NORMAL.get(), 1);
        }
        return ItemStack.f_41583_;
    }

    /**
     * Every stack but the last is full. Example: 130 items at stackIndex 2 give min(64, 130 - 128)
     * = 2.
     */
    private static ItemStack createBaseStorageStack(Item item, int count, int stackIndex) {
        return new ItemStack(item, Math.min(BASE_STORAGE_STACK_SIZE, count - stackIndex * BASE_STORAGE_STACK_SIZE));
    }

    /**
     * Ceiling division with zero or negative counts giving 0. Example: 130 gives (130 + 63) / 64 =
     * 3.
     */
    private static int getBaseStorageStackCount(int count) {
        return count <= 0 ? 0 : (count + BASE_STORAGE_STACK_SIZE - 1) / BASE_STORAGE_STACK_SIZE;
    }

    /**
     * Drawn one pixel up and left of the given point, matching the offset renderPlayerHead uses,
     * so the icon fills the same frame as a player head.
     */
    private void renderBaseCenterSideIcon(PoseStack poseStack, int x, int y) {
        RenderSystem.m_157456_(0, TEXTURE_LOCATION);
        this.m_93228_(poseStack, x - 1, y - 1, BASE_CENTER_ICON_TEXTURE_X, BASE_CENTER_ICON_TEXTURE_Y, BASE_CENTER_ICON_SIZE, BASE_CENTER_ICON_SIZE);
    }

    /**
     * The 1F call after drawing repeats the one at the start of m_7286_, so only this icon is
     * drawn with the 0.84F values.
     */
    private void renderBaseStorageImportIcon(PoseStack poseStack, int x, int y, boolean hovered) {
        RenderSystem.m_157456_(0, TEXTURE_LOCATION);
        if (hovered) {
            RenderSystem.m_157429_(0.84F, 0.84F, 0.84F, 1F);
        }
        this.m_93228_(poseStack, x, y, BASE_STORAGE_IMPORT_TEXTURE_X, BASE_STORAGE_IMPORT_TEXTURE_Y, BASE_STORAGE_IMPORT_WIDTH, BASE_STORAGE_IMPORT_HEIGHT);
        if (hovered) {
            RenderSystem.m_157429_(1F, 1F, 1F, 1F);
        }
    }

    /**
     * The flash state is updated first, so a hit seen in this call already switches the outline.
     * One outline choice applies to all ten hearts, and a fill is drawn only where
     * getBaseHealthHeartFillTextureX returns a texture x.
     */
    private void renderBaseHealthHearts(PoseStack poseStack) {
        RenderSystem.m_157456_(0, TEXTURE_LOCATION);
        this.updateBaseHealthFlashState();
        int filledHalfHearts = this.getBaseHealthFilledHalfHearts();
        int y = this.f_97736_ + BASE_HEALTH_Y + BASE_HEART_Y_OFFSET;
        int outlineTextureX = this.shouldFlashBaseHealthHearts()
                ? BASE_HEART_FLASH_OUTLINE_TEXTURE_X
                : BASE_HEART_OUTLINE_TEXTURE_X;

        for (int i = 0; i < BASE_HEART_COUNT; i++) {
            int x = this.f_97735_ + BASE_HEALTH_X + i * BASE_HEART_SPACING;
            int fillTextureX = this.getBaseHealthHeartFillTextureX(filledHalfHearts, i);

            this.m_93228_(poseStack,
                    x,
                    y,
                    outlineTextureX,
                    BASE_HEART_TEXTURE_Y,
                    BASE_HEART_OUTLINE_WIDTH,
                    BASE_HEART_OUTLINE_HEIGHT);

            if (fillTextureX >= 0) {
                this.renderBaseHeartFill(poseStack, x, y, fillTextureX, fillTextureX == BASE_HEART_FULL_FILL_TEXTURE_X
                        ? BASE_HEART_FULL_FILL_MASK
                        : BASE_HEART_HALF_FILL_MASK);
            }
        }
    }

    /**
     * Copies the fill texture one pixel at a time, only where the mask has '1', so the fill takes
     * the mask's shape; that is up to 81 single-pixel draws per heart.
     */
    private void renderBaseHeartFill(PoseStack poseStack, int x, int y, int textureX, String[] fillMask) {
        for (int fillY = 0; fillY < BASE_HEART_FILL_HEIGHT; fillY++) {
            String row = fillMask[fillY];
            for (int fillX = 0; fillX < BASE_HEART_FILL_WIDTH; fillX++) {
                if (row.charAt(fillX) == '1') {
                    this.m_93228_(poseStack,
                            x + fillX,
                            y + fillY,
                            textureX + fillX,
                            BASE_HEART_TEXTURE_Y + fillY,
                            1,
                            1);
                }
            }
        }
    }

    /**
     * Icons use the x positions from getBaseRepairResourceX; renderBaseRepairResourceTooltip
     * hit-tests the same positions.
     */
    private void renderBaseRepairResources(PoseStack poseStack) {
        int y = this.f_97736_ + BASE_REPAIR_RESOURCE_Y;
        this.renderBaseRepairResource(poseStack, new ItemStack(AddonItems.SPLIT_LOG.get()),
                this.getBaseRepairResourceX(0, BASE_REPAIR_RESOURCE_SPLIT_LOG_X_OFFSET), y);
        this.renderBaseRepairResource(poseStack, new ItemStack(AddonItems.STONE_PEBBLE.get()),
                this.getBaseRepairResourceX(1, BASE_REPAIR_RESOURCE_STONE_PEBBLE_X_OFFSET), y);
        this.renderBaseRepairResource(poseStack, new ItemStack(AddonItems.SCRAP_METAL.get()),
                this.getBaseRepairResourceX(2, BASE_REPAIR_RESOURCE_SCRAP_METAL_X_OFFSET), y);
    }

    private void renderBaseRepairResource(PoseStack poseStack, ItemStack itemStack, int x, int y) {
        this.f_96542_.m_115203_(itemStack, x, y);
    }

    /**
     * The resource indicator is placed from recipeY (f_97736_ + 25 per row), not from the row
     * origin at + 19; the two indicator regions differ in size and y by one pixel.
     */
    private void renderRecipes(PoseStack poseStack) {
        RenderSystem.m_157456_(0, TEXTURE_LOCATION);
        this.m_93228_(poseStack, this.f_97735_ + INPUT_X, this.f_97736_ + INPUT_Y, INPUT_TEXTURE_X, INPUT_TEXTURE_Y, INPUT_WIDTH, INPUT_HEIGHT);
        this.renderRecipeScroller(poseStack);

        for (int i = 0; i < RECIPES_VISIBLE; i++) {
            int index = this.recipeScrollIndex + i;
            int recipeY = this.f_97736_ + 25 + i * RECIPE_ROW_HEIGHT;
            if (index >= this.recipes.size()) continue;

            BaseRecipes recipe = this.recipes.get(index);
            renderRecipe(this.f_96547_, poseStack, this.f_97735_ + RECIPE_ROW_X, this.f_97736_ + RECIPE_ROW_Y + i * RECIPE_ROW_HEIGHT, recipe,
                    this.getIngredientAvailability(recipe.inputs));

            RenderSystem.m_157456_(0, TEXTURE_LOCATION);
            if (this.hasRequiredResources(recipe.inputs)) {
                this.m_93228_(poseStack, this.f_97735_ + 33, recipeY + 9, 143, 192, 17, 16);
            } else {
                this.m_93228_(poseStack, this.f_97735_ + 33, recipeY + 10, 143, 180, 12, 12);
            }
        }
    }

    /**
     * Both holds are advanced here, before any row is drawn, so completion and cancellation checks
     * run every time this tab is drawn. The owner row shows only the break button; every other row
     * shows promote, demote and kick.
     */
    private void renderMembers(PoseStack poseStack, int mouseX, int mouseY) {
        this.updateBreakBaseHold(mouseX, mouseY);
        this.updatePromoteOwnerHold(mouseX, mouseY);
        if (this.canAddMembers()) {
            this.m_93228_(poseStack, this.f_97735_ + INPUT_X, this.f_97736_ + INPUT_Y, INPUT_TEXTURE_X, INPUT_TEXTURE_Y, INPUT_WIDTH, INPUT_HEIGHT);
            this.renderAddButton(poseStack, this.isMouseOver(this.f_97735_ + ADD_BUTTON_X, this.f_97736_ + ADD_BUTTON_Y, ADD_BUTTON_WIDTH, ADD_BUTTON_HEIGHT, mouseX, mouseY));
        }
        this.renderScroller(poseStack, this.memberScrollPosition, this.baseMembers.size(), MEMBERS_VISIBLE);

        for (int i = 0; i < MEMBERS_VISIBLE; i++) {
            int index = this.memberScrollOffset + i;
            if (index >= this.baseMembers.size()) continue;

            int rowY = this.f_97736_ + MEMBER_ROW_Y + i * MEMBER_ROW_HEIGHT;
            BaseMemberEntry entry = this.baseMembers.get(index);
            this.m_93228_(poseStack, this.f_97735_ + MEMBER_ROW_X, rowY, MEMBER_ROW_TEXTURE_X, MEMBER_ROW_TEXTURE_Y, MEMBER_ROW_WIDTH, MEMBER_ROW_TEXTURE_HEIGHT);
            if (entry.role() == BaseMemberRole.OWNER) {
                this.renderOwnerBreakAction(poseStack, this.f_97735_ + MEMBER_ROW_X, rowY, entry, mouseX, mouseY);
            } else {
                this.renderMemberActions(poseStack, this.f_97735_ + MEMBER_ROW_X, rowY, entry, mouseX, mouseY);
            }
            this.renderPlayerHead(poseStack, entry.playerId(), this.f_97735_ + MEMBER_ROW_X + PLAYER_HEAD_X, rowY + PLAYER_HEAD_Y);
            this.renderMemberPing(poseStack, entry, this.f_97735_ + MEMBER_ROW_X + PING_X, rowY + PING_Y);
            RenderSystem.m_157456_(0, TEXTURE_LOCATION);
        }
    }

    /**
     * Reuses the kick icon at the PROMOTE_X frame. It shows as pressed from the moment START is
     * sent, while the hold is still pending.
     */
    private void renderOwnerBreakAction(PoseStack poseStack, int rowX, int rowY, BaseMemberEntry entry, int mouseX, int mouseY) {
        boolean enabled = this.canBreakBase(entry);
        this.renderMemberAction(poseStack, rowX, rowY, PROMOTE_X, KICK_ICON_TEXTURE_X,
                KICK_ICON_TEXTURE_Y, KICK_ICON_WIDTH, KICK_ICON_HEIGHT,
                enabled && this.isHoveredMemberAction(rowX, rowY, PROMOTE_X, mouseX, mouseY),
                enabled && (this.breakBaseHoldActive || this.breakBaseStartPending));
    }

    private void renderAddButton(PoseStack poseStack, boolean hovered) {
        RenderSystem.m_157456_(0, TEXTURE_LOCATION);
        if (hovered) {
            this.m_93228_(poseStack, this.f_97735_ + ADD_ICON_X, this.f_97736_ + ADD_ICON_Y, ADD_ICON_TEXTURE_X, ADD_ICON_TEXTURE_Y, ADD_ICON_SIZE, ADD_ICON_SIZE);
        } else {
            this.m_93228_(poseStack, this.f_97735_ + ADD_ICON_X, this.f_97736_ + ADD_ICON_Y, MEMBER_ADD_ICON_WHITE_TEXTURE_X, MEMBER_ADD_ICON_WHITE_TEXTURE_Y, MEMBER_ADD_ICON_WHITE_SIZE, MEMBER_ADD_ICON_WHITE_SIZE);
        }
    }

    /**
     * Member scroller thumb, 15 pixels tall, moved by position * 110; with four or fewer members
     * it stays at the top of the track.
     */
    private void renderScroller(PoseStack poseStack, float position, int entryCount, int visibleCount) {
        RenderSystem.m_157456_(0, TEXTURE_LOCATION);
        boolean canScroll = entryCount > visibleCount;
        int scrollerY = this.f_97736_ + 20 + (canScroll ? (int) (position * SCROLLER_HEIGHT) : 0);
        this.m_93228_(poseStack, this.f_97735_ + 156, scrollerY, 143, 165, 12, 15);
    }

    private void renderRecipeScroller(PoseStack poseStack) {
        this.renderIndexedScroller(poseStack, this.recipeScrollIndex, this.recipes.size(), RECIPES_VISIBLE);
    }

    /**
     * The visual offset is chosen by screenMode, not by the caller, so this must be called while
     * the matching tab is active. Easing runs only while that tab's drag flag is clear; during a
     * drag the offset comes from thumbOffsetFromMouse. Example: 10 recipes with 4 visible at index
     * 3 gives a target of round(110 * 3 / 6) = 55.
     */
    private void renderIndexedScroller(PoseStack poseStack, int scrollIndex, int entryCount, int visibleCount) {
        RenderSystem.m_157456_(0, TEXTURE_LOCATION);
        int thumbHeight = RecipeSearch.thumbHeight(RECIPE_SCROLLER_TRACK_HEIGHT, entryCount, visibleCount);
        int targetOffset = RecipeSearch.thumbOffset(scrollIndex, RECIPE_SCROLLER_TRACK_HEIGHT, entryCount, visibleCount);
        float visualOffset;
        if (this.screenMode == ScreenMode.BASE_INFORMATION) {
            if (!this.baseInformationSlotRowScrolling) {
                this.baseInformationSlotRowScrollVisualOffset = RecipeSearch.smoothThumbOffset(
                        this.baseInformationSlotRowScrollVisualOffset,
                        targetOffset);
            }
            visualOffset = this.baseInformationSlotRowScrollVisualOffset;
        } else if (this.screenMode == ScreenMode.SHIELD) {
            if (!this.shieldSlotRowScrolling) {
                this.shieldSlotRowScrollVisualOffset = RecipeSearch.smoothThumbOffset(
                        this.shieldSlotRowScrollVisualOffset,
                        targetOffset);
            }
            visualOffset = this.shieldSlotRowScrollVisualOffset;
        } else {
            if (!this.recipeScrolling) {
                this.recipeScrollVisualOffset = RecipeSearch.smoothThumbOffset(
                        this.recipeScrollVisualOffset,
                        targetOffset);
            }
            visualOffset = this.recipeScrollVisualOffset;
        }
        int scrollerY = this.f_97736_ + 20 + Math.round(visualOffset);
        this.m_93228_(poseStack, this.f_97735_ + 156, scrollerY, 143, 165, 12, thumbHeight);
    }

    /**
     * The promote button also shows as pressed during an accepted ownership-transfer hold on this
     * entry, because on admin rows that same frame starts the hold.
     */
    private void renderMemberActions(PoseStack poseStack, int rowX, int rowY, BaseMemberEntry entry, int mouseX, int mouseY) {
        boolean canPromote = this.canUseMemberAction(C2SBaseMemberActionPacket.Action.PROMOTE, entry);
        this.renderMemberAction(poseStack, rowX, rowY, PROMOTE_X, PROMOTE_ICON_TEXTURE_X,
                PROMOTE_ICON_TEXTURE_Y, PROMOTE_ICON_WIDTH, PROMOTE_ICON_HEIGHT,
                canPromote && this.isHoveredMemberAction(rowX, rowY, PROMOTE_X, mouseX, mouseY),
                canPromote && (this.isPressedMemberAction(entry, C2SBaseMemberActionPacket.Action.PROMOTE)
                        || this.promoteOwnerHoldActive && entry.playerId().equals(this.promoteOwnerTargetId)));
        boolean canDemote = this.canUseMemberAction(C2SBaseMemberActionPacket.Action.DEMOTE, entry);
        this.renderMemberAction(poseStack, rowX, rowY, DEMOTE_X, DEMOTE_ICON_TEXTURE_X,
                DEMOTE_ICON_TEXTURE_Y, DEMOTE_ICON_WIDTH, DEMOTE_ICON_HEIGHT,
                canDemote && this.isHoveredMemberAction(rowX, rowY, DEMOTE_X, mouseX, mouseY),
                canDemote && this.isPressedMemberAction(entry, C2SBaseMemberActionPacket.Action.DEMOTE));
        boolean canKick = this.canUseMemberAction(C2SBaseMemberActionPacket.Action.KICK, entry);
        this.renderMemberAction(poseStack, rowX, rowY, KICK_X, KICK_ICON_TEXTURE_X,
                KICK_ICON_TEXTURE_Y, KICK_ICON_WIDTH, KICK_ICON_HEIGHT,
                canKick && this.isHoveredMemberAction(rowX, rowY, KICK_X, mouseX, mouseY),
                canKick && this.isPressedMemberAction(entry, C2SBaseMemberActionPacket.Action.KICK));
    }

    /**
     * Pressed shading (0.72F) takes priority over hover shading (0.84F). The icon is centred with
     * integer division, e.g. (18 - 14) / 2 = 2 and (18 - 13) / 2 = 2.
     */
    private void renderMemberAction(PoseStack poseStack, int rowX, int rowY, int frameX, int iconTextureX, int iconTextureY, int iconWidth, int iconHeight, boolean hovered, boolean pressed) {
        int x = rowX + frameX;
        int y = rowY + ACTION_Y;
        RenderSystem.m_157456_(0, TEXTURE_LOCATION);
        if (pressed) {
            RenderSystem.m_157429_(0.72F, 0.72F, 0.72F, 1F);
        } else if (hovered) {
            RenderSystem.m_157429_(0.84F, 0.84F, 0.84F, 1F);
        }
        this.m_93228_(poseStack, x, y, ACTION_FRAME_TEXTURE_X, ACTION_FRAME_TEXTURE_Y, ACTION_FRAME_SIZE, ACTION_FRAME_SIZE);
        this.m_93228_(poseStack,
                x + (ACTION_FRAME_SIZE - iconWidth) / 2,
                y + (ACTION_FRAME_SIZE - iconHeight) / 2,
                iconTextureX,
                iconTextureY,
                iconWidth,
                iconHeight);
        if (pressed || hovered) {
            RenderSystem.m_157429_(1F, 1F, 1F, 1F);
        }
    }

    /**
     * Skin precedence is the default skin for the id, then the PlayerInfo skin if the connection
     * knows the player, then a cached skin from registerBaseMemberSkin. The two blits take the 8x8
     * face region at u 8 and its overlay layer at u 40 of a 64x64 skin, scaled to 18x18.
     */
    private void renderPlayerHead(PoseStack poseStack, UUID playerId, int x, int y) {
        ResourceLocation skin = DefaultPlayerSkin.m_118627_(playerId);
        if (this.f_96541_ != null && this.f_96541_.m_91403_() != null) {
            PlayerInfo playerInfo = this.f_96541_.m_91403_().m_104949_(playerId);
            if (playerInfo != null) {
                skin = playerInfo.m_105337_();
            }
        }
        ResourceLocation cachedSkin = this.baseMemberSkins.get(playerId);
        if (cachedSkin != null) {
            skin = cachedSkin;
        }

        RenderSystem.m_157456_(0, skin);
        GuiComponent.m_93160_(poseStack, x - 1, y - 1, PLAYER_HEAD_SIZE, PLAYER_HEAD_SIZE, 8.0F, 8.0F, 8, 8, 64, 64);
        GuiComponent.m_93160_(poseStack, x - 1, y - 1, PLAYER_HEAD_SIZE, PLAYER_HEAD_SIZE, 40.0F, 8.0F, 8, 8, 64, 64);
        RenderSystem.m_157456_(0, TEXTURE_LOCATION);
    }

    /**
     * Selects the ping row by getPingIcon, 8 pixels per row starting at v 176 in the icons
     * texture.
     */
    private void renderMemberPing(PoseStack poseStack, BaseMemberEntry entry, int x, int y) {
        RenderSystem.m_157456_(0, ICONS_LOCATION);
        this.m_93228_(poseStack, x, y, 0, 176 + getPingIcon(entry) * PING_ICON_HEIGHT, PING_ICON_WIDTH, PING_ICON_HEIGHT);
        RenderSystem.m_157456_(0, TEXTURE_LOCATION);
    }

    /**
     * Name and separator are white; the role name follows in its role colour, placed after the
     * measured widths of both.
     */
    private void renderMemberLabel(PoseStack poseStack, BaseMemberEntry entry, int x, int y) {
        Component roleName = getRoleName(entry.role());
        String name = getDisplayedPlayerName(entry.playerName());
        this.f_96547_.m_92883_(poseStack, name, x, y, 0xFFFFFF);
        int separatorX = x + this.f_96547_.m_92895_(name);
        this.f_96547_.m_92883_(poseStack, " - ", separatorX, y, 0xFFFFFF);
        this.f_96547_.m_92889_(poseStack, roleName, separatorX + this.f_96547_.m_92895_(" - "), y, getRoleColor(entry.role()));
    }

    /**
     * Item tooltips win outright; otherwise a tab tooltip is shown, then one tooltip from the
     * current tab's checks, tried in order with the first match returning. The member-tab order
     * decides overlaps: break button, promote-owner button, add button, name, ping, then the
     * ordinary actions.
     */
    private void renderInteractiveTooltips(PoseStack poseStack, int mouseX, int mouseY) {
        ItemStack hoveredItem = this.getHoveredDisplayedItem(mouseX, mouseY);
        if (!hoveredItem.m_41619_()) {
            this.m_6057_(poseStack, hoveredItem, mouseX, mouseY);
            return;
        }

        if (this.isMouseOver(this.f_97735_ + RECIPES_TAB_X, this.f_97736_ + TAB_Y, TAB_WIDTH, TAB_HEIGHT, mouseX, mouseY)) {
            this.m_96602_(poseStack, new TranslatableComponent("base_recipes_invetory.information"), mouseX, mouseY);
        } else if (this.isMouseOver(this.f_97735_ + MEMBERS_TAB_X, this.f_97736_ + TAB_Y, TAB_WIDTH, TAB_HEIGHT, mouseX, mouseY)) {
            this.m_96602_(poseStack, new TranslatableComponent("base_players_invetory.information"), mouseX, mouseY);
        } else if (this.isMouseOver(this.f_97735_ + BASE_INFORMATION_TAB_X, this.f_97736_ + TAB_Y, TAB_WIDTH, TAB_HEIGHT, mouseX, mouseY)) {
            this.m_96602_(poseStack, new TranslatableComponent("base_information_invetory.information"), mouseX, mouseY);
        } else if (this.isMouseOver(this.f_97735_ + SHIELD_TAB_X, this.f_97736_ + TAB_Y, TAB_WIDTH, TAB_HEIGHT, mouseX, mouseY)) {
            this.m_96602_(poseStack, new TranslatableComponent("base_shield_invetory.information"), mouseX, mouseY);
        }

        if (this.screenMode == ScreenMode.BASE_INFORMATION) {
            if (this.isMouseOverBaseStorageImport(mouseX, mouseY)) {
                this.m_96602_(poseStack, new TranslatableComponent("base_storage.import_export"), mouseX, mouseY);
                return;
            }
            if (this.renderBaseRepairResourceTooltip(poseStack, mouseX, mouseY)) return;
            if (this.isMouseOverBaseHealthHearts(mouseX, mouseY)) {
                this.m_96602_(poseStack, new TextComponent(this.getBaseHealthTooltipText()), mouseX, mouseY);
                return;
            }
        }

        if (this.screenMode == ScreenMode.SHIELD) {
            if (this.canActivateBaseShield() && this.isMouseOverShieldAddButton(mouseX, mouseY)) {
                this.m_96602_(poseStack, new TranslatableComponent("tooltip.tcdeuaddons.shield.activate"), mouseX, mouseY);
                return;
            }
            if (this.isMouseOverBaseStorageImport(mouseX, mouseY)) {
                this.m_96602_(poseStack, new TranslatableComponent("base_storage.import_export"), mouseX, mouseY);
                return;
            }
            if (this.isMouseOverBaseShieldIcons(mouseX, mouseY)) {
                BaseCenterBlockEntity baseCenter = this.getBaseCenterBlockEntity();
                int remaining = baseCenter == null ? 0 : baseCenter.getRemainingShieldActivations();
                int limit = baseCenter == null ? RaidSettings.getWeeklyShieldLimit() : baseCenter.getShieldWeeklyActivationLimit();
                this.m_96602_(poseStack, new TranslatableComponent("base_shield.weekly_limit", remaining, limit), mouseX, mouseY);
                return;
            }
        }

        if (this.screenMode != ScreenMode.MEMBERS) return;

        BaseMemberEntry ownerEntry = this.getHoveredMemberEntry(mouseX, mouseY);
        if (ownerEntry != null
                && ownerEntry.role() == BaseMemberRole.OWNER
                && this.canBreakBase(ownerEntry)
                && this.isMouseOverOwnerBreakButton(mouseX, mouseY)) {
            Component tooltip = new TranslatableComponent("base_members.break_base");
            if (this.breakBaseHoldActive) {
                // Countdown text from elapsed wall time. Example: 3.7 seconds into the hold gives
                // 10000 - 3700 = 6300 ms, shown as "6.3".
                long remainingMillis = Math.max(0L, BREAK_BASE_HOLD_MILLIS
                        - (System.currentTimeMillis() - this.breakBaseHoldStartedAtMillis));
                tooltip = new TranslatableComponent("tooltip.tcdeuaddons.base.break_countdown",
                        String.format(Locale.ROOT, "%.1f", remainingMillis / 1000.0D));
            }
            this.m_96602_(poseStack, tooltip, mouseX, mouseY);
            return;
        }

        BaseMemberEntry promoteOwnerEntry = this.getHoveredMemberEntry(mouseX, mouseY);
        if (promoteOwnerEntry != null
                && promoteOwnerEntry.role() == BaseMemberRole.ADMIN
                && this.hasPermission(BasePermission.TRANSFER_OWNERSHIP)
                && this.isMouseOverPromoteOwnerButton(mouseX, mouseY)) {
            Component tooltip = new TranslatableComponent("tooltip.tcdeuaddons.base.promote_owner");
            if (this.promoteOwnerHoldActive && promoteOwnerEntry.playerId().equals(this.promoteOwnerTargetId)) {
                // Only the admin whose id matches the hold target gets the countdown; other admins
                // keep the plain promote-owner tooltip.
                long remainingMillis = Math.max(0L, BREAK_BASE_HOLD_MILLIS
                        - (System.currentTimeMillis() - this.promoteOwnerHoldStartedAtMillis));
                tooltip = new TranslatableComponent("tooltip.tcdeuaddons.base.promote_owner_countdown",
                        String.format(Locale.ROOT, "%.1f", remainingMillis / 1000.0D));
            }
            this.m_96602_(poseStack, tooltip, mouseX, mouseY);
            return;
        }

        if (this.canAddMembers() && this.isMouseOver(this.f_97735_ + ADD_BUTTON_X, this.f_97736_ + ADD_BUTTON_Y, ADD_BUTTON_WIDTH, ADD_BUTTON_HEIGHT, mouseX, mouseY)) {
            this.m_96602_(poseStack, new TranslatableComponent("base_members.add"), mouseX, mouseY);
            return;
        }

        BaseMemberEntry nameEntry = this.getHoveredMemberName(mouseX, mouseY);
        if (nameEntry != null) {
            this.m_96602_(poseStack, new TextComponent(nameEntry.playerName()), mouseX, mouseY);
            return;
        }

        BaseMemberEntry pingEntry = this.getHoveredMemberPingEntry(mouseX, mouseY);
        if (pingEntry != null) {
            this.m_96602_(poseStack, pingEntry.online()
                    ? new TranslatableComponent("base_members.ping", pingEntry.latency())
                    : new TranslatableComponent("base_members.offline"), mouseX, mouseY);
            return;
        }

        C2SBaseMemberActionPacket.Action action = this.getHoveredMemberAction(mouseX, mouseY);
        BaseMemberEntry entry = this.getHoveredMemberEntry(mouseX, mouseY);
        if (action != null && entry != null && this.canUseMemberAction(action, entry)) {
            String tooltipKey;
            // Kicking yourself is shown as leaving the base; canUseMemberAction always allows KICK
            // on your own entry.
            if (action == C2SBaseMemberActionPacket.Action.KICK
                    && this.f_96541_ != null
                    && this.f_96541_.f_91074_ != null
                    && entry.playerId().equals(this.f_96541_.f_91074_.m_142081_())) {
                tooltipKey = "tooltip.tcdeuaddons.base.leave";
            } else {
                tooltipKey = switch (action) {
                    case PROMOTE -> entry.role() == BaseMemberRole.MEMBER
                            ? "tooltip.tcdeuaddons.base.promote_trusted"
                            : "tooltip.tcdeuaddons.base.promote_admin";
                    case DEMOTE -> entry.role() == BaseMemberRole.ADMIN
                            ? "tooltip.tcdeuaddons.base.demote_trusted"
                            : "tooltip.tcdeuaddons.base.demote_member";
                    case KICK -> "base_members.kick";
                    default -> "base_players_invetory.information";
                };
            }
            this.m_96602_(poseStack, new TranslatableComponent(tooltipKey), mouseX, mouseY);
        }
    }

    /**
     * Tab hit areas are checked left to right, and the first match switches mode and consumes the
     * click.
     */
    private boolean handleTabClick(double mouseX, double mouseY) {
        if (this.isMouseOver(this.f_97735_ + RECIPES_TAB_X, this.f_97736_ + TAB_Y, TAB_WIDTH, TAB_HEIGHT, mouseX, mouseY)) {
            this.switchMode(ScreenMode.RECIPES);
            return true;
        }

        if (this.isMouseOver(this.f_97735_ + MEMBERS_TAB_X, this.f_97736_ + TAB_Y, TAB_WIDTH, TAB_HEIGHT, mouseX, mouseY)) {
            this.switchMode(ScreenMode.MEMBERS);
            return true;
        }

        if (this.isMouseOver(this.f_97735_ + BASE_INFORMATION_TAB_X, this.f_97736_ + TAB_Y, TAB_WIDTH, TAB_HEIGHT, mouseX, mouseY)) {
            this.switchMode(ScreenMode.BASE_INFORMATION);
            return true;
        }

        if (this.isMouseOver(this.f_97735_ + SHIELD_TAB_X, this.f_97736_ + TAB_Y, TAB_WIDTH, TAB_HEIGHT, mouseX, mouseY)) {
            this.switchMode(ScreenMode.SHIELD);
            return true;
        }

        return false;
    }

    /**
     * Clicking the current tab only plays the click sound. A real switch cancels both holds so
     * they cannot finish on a hidden tab, rebuilds widgets for the new mode, and asks for a fresh
     * member list when entering the members tab.
     */
    private void switchMode(ScreenMode screenMode) {
        if (this.screenMode == screenMode) {
            this.playMenuTabClick();
            return;
        }

        this.cancelBreakBaseHold();
        this.cancelPromoteOwnerHold();
        this.screenMode = screenMode;
        this.playMenuTabClick();
        this.updateWidgets();

        if (screenMode == ScreenMode.MEMBERS) {
            this.requestMemberSync();
        }
    }

    /**
     * The add button is checked before any row. The break and promote-owner holds are checked
     * before ordinary actions, so an admin row's promote frame starts the transfer hold when
     * TRANSFER_OWNERSHIP is held, and sends a plain PROMOTE otherwise.
     */
    private boolean handleMemberClick(double mouseX, double mouseY) {
        if (this.canAddMembers() && this.isMouseOver(this.f_97735_ + ADD_BUTTON_X, this.f_97736_ + ADD_BUTTON_Y, ADD_BUTTON_WIDTH, ADD_BUTTON_HEIGHT, mouseX, mouseY)) {
            this.addMember();
            return true;
        }

        BaseMemberEntry entry = this.getHoveredMemberEntry(mouseX, mouseY);
        if (entry != null
                && entry.role() == BaseMemberRole.OWNER
                && this.canBreakBase(entry)
                && this.isMouseOverOwnerBreakButton(mouseX, mouseY)) {
            this.startBreakBaseHold();
            return true;
        }

        if (entry != null
                && entry.role() == BaseMemberRole.ADMIN
                && this.hasPermission(BasePermission.TRANSFER_OWNERSHIP)
                && this.isMouseOverPromoteOwnerButton(mouseX, mouseY)) {
            this.startPromoteOwnerHold(entry);
            return true;
        }

        C2SBaseMemberActionPacket.Action action = this.getHoveredMemberAction(mouseX, mouseY);
        entry = this.getHoveredMemberEntry(mouseX, mouseY);
        if (action != null && entry != null && this.canUseMemberAction(action, entry)) {
            this.pressedMemberActionPlayerId = entry.playerId();
            this.pressedMemberAction = action;
            PacketChannel.PLAY.getSimpleChannel().sendToServer(C2SBaseMemberActionPacket.target(action, entry.playerId()));
            this.playMenuTabClick();
            return true;
        }

        return false;
    }

    // The hold only starts counting once the server accepts it (see handleBreakBaseHoldResponse).
    private void startBreakBaseHold() {
        // A second press while a hold is pending or running is ignored, so only one
        // START_BREAK_BASE is in flight at a time.
        if (this.breakBaseHoldActive || this.breakBaseStartPending) {
            return;
        }

        this.breakBaseStartPending = true;
        this.breakBaseCompletionSent = false;
        this.breakBaseHoldStartedAtMillis = 0L;
        PacketChannel.PLAY.getSimpleChannel().sendToServer(
                C2SBaseMemberActionPacket.breakBase(C2SBaseMemberActionPacket.Action.START_BREAK_BASE));
    }

    /**
     * A response that arrives when no start is pending (for example after release already
     * cancelled it) is ignored. On acceptance the clock starts at the response time, not at the
     * press.
     */
    public void handleBreakBaseHoldResponse(boolean accepted) {
        if (!this.breakBaseStartPending) {
            return;
        }

        this.breakBaseStartPending = false;
        if (!accepted) {
            this.resetBreakBaseHold();
            return;
        }

        this.breakBaseHoldActive = true;
        this.breakBaseHoldStartedAtMillis = System.currentTimeMillis();
    }

    /**
     * Cancels when the tab changes, the pointer leaves the button or BREAK_BASE is lost. After
     * 10000 ms it sends COMPLETE once and stays active until release, and the completion flag then
     * stops the release from sending CANCEL.
     */
    private void updateBreakBaseHold(double mouseX, double mouseY) {
        if (!this.breakBaseHoldActive) {
            return;
        }

        if (this.screenMode != ScreenMode.MEMBERS
                || !this.isMouseOverOwnerBreakButton(mouseX, mouseY)
                || !this.hasPermission(BasePermission.BREAK_BASE)) {
            this.cancelBreakBaseHold();
            return;
        }

        if (!this.breakBaseCompletionSent
                && System.currentTimeMillis() - this.breakBaseHoldStartedAtMillis >= BREAK_BASE_HOLD_MILLIS) {
            this.breakBaseCompletionSent = true;
            PacketChannel.PLAY.getSimpleChannel().sendToServer(
                    C2SBaseMemberActionPacket.breakBase(C2SBaseMemberActionPacket.Action.COMPLETE_BREAK_BASE));
        }
    }

    /**
     * Does nothing when no hold is pending or active, so the many callers (release, tab switch,
     * m_7861_) can call it freely. CANCEL is sent only when COMPLETE has not been.
     */
    private void cancelBreakBaseHold() {
        if (!this.breakBaseHoldActive && !this.breakBaseStartPending) {
            return;
        }
        if (!this.breakBaseCompletionSent) {
            PacketChannel.PLAY.getSimpleChannel().sendToServer(
                    C2SBaseMemberActionPacket.breakBase(C2SBaseMemberActionPacket.Action.CANCEL_BREAK_BASE));
        }
        this.resetBreakBaseHold();
    }

    private void resetBreakBaseHold() {
        this.breakBaseHoldActive = false;
        this.breakBaseStartPending = false;
        this.breakBaseCompletionSent = false;
        this.breakBaseHoldStartedAtMillis = 0L;
    }

    /**
     * Refuses to start unless the target is an admin, the player has TRANSFER_OWNERSHIP, the level
     * and player exist and the menu resolves a base. The base id and current owner id are captured
     * so later packets refer to the same base and owner.
     */
    private void startPromoteOwnerHold(BaseMemberEntry target) {
        if (this.promoteOwnerHoldActive || this.promoteOwnerStartPending
                || target.role() != BaseMemberRole.ADMIN
                || !this.hasPermission(BasePermission.TRANSFER_OWNERSHIP)
                || this.f_96541_ == null
                || this.f_96541_.f_91073_ == null
                || this.f_96541_.f_91074_ == null) {
            return;
        }

        LegacyBase base = this.f_97732_.getBase(this.f_96541_.f_91073_).orElse(null);
        if (base == null) {
            return;
        }

        this.promoteOwnerStartPending = true;
        this.promoteOwnerCompletionSent = false;
        this.promoteOwnerHoldStartedAtMillis = 0L;
        this.promoteOwnerTargetId = target.playerId();
        this.promoteOwnerBaseId = base.getId();
        this.promoteOwnerExpectedOwnerId = base.getOwnerId();
        this.sendPromoteOwnerPacket(C2SBaseMemberActionPacket.Action.START_PROMOTE_OWNER);
    }

    /**
     * The target is looked up in the current member list each call, so a sync that removes it or
     * changes its role cancels the hold here as well as in setBaseMembers.
     */
    private void updatePromoteOwnerHold(double mouseX, double mouseY) {
        if (!this.promoteOwnerHoldActive) {
            return;
        }

        BaseMemberEntry target = this.baseMembers.stream()
                .filter(entry -> entry.playerId().equals(this.promoteOwnerTargetId))
                .findFirst()
                .orElse(null);
        if (this.screenMode != ScreenMode.MEMBERS
                || !this.hasPermission(BasePermission.TRANSFER_OWNERSHIP)
                || target == null
                || target.role() != BaseMemberRole.ADMIN
                || !this.isMouseOverPromoteOwnerButton(mouseX, mouseY)) {
            this.cancelPromoteOwnerHold();
            return;
        }

        if (!this.promoteOwnerCompletionSent
                && System.currentTimeMillis() - this.promoteOwnerHoldStartedAtMillis >= BREAK_BASE_HOLD_MILLIS) {
            this.promoteOwnerCompletionSent = true;
            this.sendPromoteOwnerPacket(C2SBaseMemberActionPacket.Action.COMPLETE_PROMOTE_OWNER);
        }
    }

    /**
     * The packet is sent before resetPromoteOwnerHold, which clears the ids that
     * sendPromoteOwnerPacket needs; in the other order nothing would be sent.
     */
    private void cancelPromoteOwnerHold() {
        if (!this.promoteOwnerHoldActive && !this.promoteOwnerStartPending) {
            return;
        }
        if (!this.promoteOwnerCompletionSent) {
            this.sendPromoteOwnerPacket(C2SBaseMemberActionPacket.Action.CANCEL_PROMOTE_OWNER);
        }
        this.resetPromoteOwnerHold();
    }

    /**
     * A rejection resets the hold state at once with no CANCEL packet. An acceptance starts the
     * clock only when a start is pending, so a late acceptance after release has no effect.
     */
    public void handleOwnershipTransferHoldResponse(boolean accepted) {
        if (!accepted) {
            this.resetPromoteOwnerHold();
            return;
        }

        if (this.promoteOwnerStartPending) {
            this.promoteOwnerStartPending = false;
            this.promoteOwnerHoldActive = true;
            this.promoteOwnerHoldStartedAtMillis = System.currentTimeMillis();
        }
    }

    /**
     * Only the recipe and storage tabs show item tooltips; the members tab always gets an empty
     * stack.
     */
    private ItemStack getHoveredDisplayedItem(double mouseX, double mouseY) {
        if (this.screenMode == ScreenMode.RECIPES) {
            return this.getHoveredRecipeItem(mouseX, mouseY);
        }

        if (this.screenMode == ScreenMode.BASE_INFORMATION) {
            return this.getHoveredBaseStorageItem(mouseX, mouseY);
        }

        if (this.screenMode == ScreenMode.SHIELD) {
            return this.getHoveredShieldStorageItem(mouseX, mouseY);
        }

        return ItemStack.f_41583_;
    }

    /**
     * Hit-tests the same positions renderRecipe draws: the output at row + 3, + 15 and inputs from
     * + 52, 18 pixels apart.
     */
    private ItemStack getHoveredRecipeItem(double mouseX, double mouseY) {
        for (int visibleRow = 0; visibleRow < RECIPES_VISIBLE; visibleRow++) {
            int recipeIndex = this.recipeScrollIndex + visibleRow;
            if (recipeIndex >= this.recipes.size()) break;

            BaseRecipes recipe = this.recipes.get(recipeIndex);
            int rowX = this.f_97735_ + RECIPE_ROW_X;
            int rowY = this.f_97736_ + RECIPE_ROW_Y + visibleRow * RECIPE_ROW_HEIGHT;
            if (isMouseOverItem(rowX + 3, rowY + 15, mouseX, mouseY)) return recipe.output;

            int inputX = rowX + 52;
            for (CustomRecipeCrafting.IngredientAvailability ingredient : this.getIngredientAvailability(recipe.inputs)) {
                if (isMouseOverItem(inputX, rowY + 15, mouseX, mouseY)) return ingredient.stack();
                inputX += 18;
            }
        }

        return ItemStack.f_41583_;
    }

    private ItemStack getHoveredBaseStorageItem(double mouseX, double mouseY) {
        BaseRepairResources resources = this.getBaseStorageResources();
        return this.getHoveredStorageItem(mouseX, mouseY,
                this.baseInformationSlotRowScrollIndex,
                this.getBaseInformationSlotRowCount(),
                slotIndex -> this.getBaseStorageStack(slotIndex, resources));
    }

    private ItemStack getHoveredShieldStorageItem(double mouseX, double mouseY) {
        int premiumShields = this.getShieldStoragePremiumShields();
        int normalShields = this.getShieldStorageNormalShields();
        return this.getHoveredStorageItem(mouseX, mouseY,
                this.shieldSlotRowScrollIndex,
                this.getShieldSlotRowCount(),
                slotIndex -> this.getShieldStorageStack(slotIndex, premiumShields, normalShields));
    }

    /**
     * Uses the same row, column and slot-index geometry as the row drawing methods, and stops at
     * rowCount so rows past the end are never tested.
     */
    private ItemStack getHoveredStorageItem(double mouseX, double mouseY,
                                            int scrollIndex,
                                            int rowCount,
                                            IntFunction<ItemStack> stackGetter) {
        int startY = this.f_97736_ + MEMBER_ROW_Y + MEMBER_ROW_HEIGHT + BASE_INFORMATION_SLOT_ROW_GAP;
        int rowX = this.f_97735_ + MEMBER_ROW_X;
        for (int visibleRow = 0; visibleRow < BASE_INFORMATION_SLOT_ROW_VISIBLE; visibleRow++) {
            int rowIndex = scrollIndex + visibleRow;
            if (rowIndex >= rowCount) break;

            int itemY = startY + visibleRow * BASE_INFORMATION_SLOT_ROW_HEIGHT + BASE_STORAGE_ROW_ITEM_Y;
            for (int slot = 0; slot < BASE_STORAGE_SLOTS_PER_ROW; slot++) {
                int itemX = rowX + BASE_STORAGE_ROW_ITEM_X + slot * BASE_STORAGE_SLOT_SPACING;
                if (isMouseOverItem(itemX, itemY, mouseX, mouseY)) {
                    return stackGetter.apply(rowIndex * BASE_STORAGE_SLOTS_PER_ROW + slot);
                }
            }
        }

        return ItemStack.f_41583_;
    }

    /**
     * Returns -1 when no slot is under the pointer; callers also check that the displayed stack is
     * not empty before exporting.
     */
    private int getHoveredStorageSlotIndex(double mouseX, double mouseY, int scrollIndex) {
        int startY = this.f_97736_ + MEMBER_ROW_Y + MEMBER_ROW_HEIGHT + BASE_INFORMATION_SLOT_ROW_GAP;
        int rowX = this.f_97735_ + MEMBER_ROW_X;
        for (int visibleRow = 0; visibleRow < BASE_INFORMATION_SLOT_ROW_VISIBLE; visibleRow++) {
            int rowIndex = scrollIndex + visibleRow;
            if (rowIndex >= this.getBaseInformationSlotRowCount()) break;

            int itemY = startY + visibleRow * BASE_INFORMATION_SLOT_ROW_HEIGHT + BASE_STORAGE_ROW_ITEM_Y;
            for (int slot = 0; slot < BASE_STORAGE_SLOTS_PER_ROW; slot++) {
                int itemX = rowX + BASE_STORAGE_ROW_ITEM_X + slot * BASE_STORAGE_SLOT_SPACING;
                if (isMouseOverItem(itemX, itemY, mouseX, mouseY)) {
                    return rowIndex * BASE_STORAGE_SLOTS_PER_ROW + slot;
                }
            }
        }

        return -1;
    }

    /**
     * Exclusive 16x16 bounds, unlike isMouseOver, so adjacent item slots 18 pixels apart never
     * both match.
     */
    private static boolean isMouseOverItem(int x, int y, double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16;
    }

    private void resetPromoteOwnerHold() {
        this.promoteOwnerHoldActive = false;
        this.promoteOwnerStartPending = false;
        this.promoteOwnerCompletionSent = false;
        this.promoteOwnerHoldStartedAtMillis = 0L;
        this.promoteOwnerTargetId = null;
        this.promoteOwnerBaseId = null;
        this.promoteOwnerExpectedOwnerId = null;
    }

    /**
     * Drops the packet when any captured id is null, which is always the case after
     * resetPromoteOwnerHold.
     */
    private void sendPromoteOwnerPacket(C2SBaseMemberActionPacket.Action action) {
        if (this.promoteOwnerBaseId == null || this.promoteOwnerExpectedOwnerId == null || this.promoteOwnerTargetId == null) {
            return;
        }

        PacketChannel.PLAY.getSimpleChannel().sendToServer(C2SBaseMemberActionPacket.promoteOwner(
                action,
                this.promoteOwnerBaseId,
                this.promoteOwnerExpectedOwnerId,
                this.promoteOwnerTargetId));
    }

    /**
     * Hit-tests the PROMOTE_X frame of the hovered row, and only on admin rows.
     */
    private boolean isMouseOverPromoteOwnerButton(double mouseX, double mouseY) {
        BaseMemberEntry entry = this.getHoveredMemberEntry(mouseX, mouseY);
        if (entry == null || entry.role() != BaseMemberRole.ADMIN) {
            return false;
        }

        int rowIndex = this.getHoveredMemberRow(mouseX, mouseY);
        int rowX = this.f_97735_ + MEMBER_ROW_X;
        int rowY = this.f_97736_ + MEMBER_ROW_Y + rowIndex * MEMBER_ROW_HEIGHT;
        return this.isMouseOver(rowX + PROMOTE_X, rowY + ACTION_Y, ACTION_FRAME_SIZE, ACTION_FRAME_SIZE, mouseX, mouseY);
    }

    /**
     * Hit-tests the PROMOTE_X frame of the hovered row, and only when that row's member is the
     * owner.
     */
    private boolean isMouseOverOwnerBreakButton(double mouseX, double mouseY) {
        int rowIndex = this.getHoveredMemberRow(mouseX, mouseY);
        if (rowIndex < 0) {
            return false;
        }

        int index = this.memberScrollOffset + rowIndex;
        if (index < 0 || index >= this.baseMembers.size()
                || this.baseMembers.get(index).role() != BaseMemberRole.OWNER) {
            return false;
        }

        int rowX = this.f_97735_ + MEMBER_ROW_X;
        int rowY = this.f_97736_ + MEMBER_ROW_Y + rowIndex * MEMBER_ROW_HEIGHT;
        return this.isMouseOver(rowX + PROMOTE_X, rowY + ACTION_Y, ACTION_FRAME_SIZE, ACTION_FRAME_SIZE, mouseX, mouseY);
    }

    /**
     * Surrounding spaces are trimmed and an empty name sends nothing; the box is cleared after
     * sending.
     */
    private void addMember() {
        if (this.playerNameBox == null) {
            return;
        }

        String playerName = this.playerNameBox.m_94155_().trim();
        if (playerName.isEmpty()) {
            return;
        }

        PacketChannel.PLAY.getSimpleChannel().sendToServer(C2SBaseMemberActionPacket.add(playerName));
        this.playerNameBox.m_94144_("");
        this.playMenuTabClick();
    }

    /**
     * Frames are checked promote, demote, kick, and an action is returned only when
     * canUseMemberAction allows it on that row, so disabled frames have no tooltip and ignore
     * clicks.
     */
    private C2SBaseMemberActionPacket.Action getHoveredMemberAction(double mouseX, double mouseY) {
        int rowIndex = this.getHoveredMemberRow(mouseX, mouseY);
        if (rowIndex < 0) {
            return null;
        }

        BaseMemberEntry entry = this.getHoveredMemberEntry(mouseX, mouseY);
        if (entry == null || entry.role() == BaseMemberRole.OWNER) {
            return null;
        }

        int rowX = this.f_97735_ + MEMBER_ROW_X;
        int rowY = this.f_97736_ + MEMBER_ROW_Y + rowIndex * MEMBER_ROW_HEIGHT;
        if (this.isMouseOver(rowX + PROMOTE_X, rowY + ACTION_Y, ACTION_FRAME_SIZE, ACTION_FRAME_SIZE, mouseX, mouseY)
                && this.canUseMemberAction(C2SBaseMemberActionPacket.Action.PROMOTE, entry)) {
            return C2SBaseMemberActionPacket.Action.PROMOTE;
        }
        if (this.isMouseOver(rowX + DEMOTE_X, rowY + ACTION_Y, ACTION_FRAME_SIZE, ACTION_FRAME_SIZE, mouseX, mouseY)
                && this.canUseMemberAction(C2SBaseMemberActionPacket.Action.DEMOTE, entry)) {
            return C2SBaseMemberActionPacket.Action.DEMOTE;
        }
        if (this.isMouseOver(rowX + KICK_X, rowY + ACTION_Y, ACTION_FRAME_SIZE, ACTION_FRAME_SIZE, mouseX, mouseY)
                && this.canUseMemberAction(C2SBaseMemberActionPacket.Action.KICK, entry)) {
            return C2SBaseMemberActionPacket.Action.KICK;
        }
        return null;
    }

    private boolean isPressedMemberAction(BaseMemberEntry entry, C2SBaseMemberActionPacket.Action action) {
        return this.pressedMemberAction == action
                && entry.playerId().equals(this.pressedMemberActionPlayerId);
    }

    private boolean isHoveredMemberAction(int rowX, int rowY, int frameX, double mouseX, double mouseY) {
        return this.isMouseOver(rowX + frameX, rowY + ACTION_Y, ACTION_FRAME_SIZE, ACTION_FRAME_SIZE, mouseX, mouseY);
    }

    private int getBaseSiegeTicksRemaining() {
        BaseCenterBlockEntity baseCenter = this.getBaseCenterBlockEntity();
        return baseCenter == null ? 0 : baseCenter.getSiegeTicksRemaining();
    }

    private int getBaseRecoveringTicksRemaining() {
        BaseCenterBlockEntity baseCenter = this.getBaseCenterBlockEntity();
        return baseCenter == null ? 0 : baseCenter.getRecoveringTicksRemaining();
    }

    // Starts the heart flash only when a new raid hit has actually lowered the health.
    private void updateBaseHealthFlashState() {
        // Missing block entity clears the baseline and any flash. A flash needs both a new raid
        // damage sequence and a real health drop, so healing, or a sequence change with no drop,
        // does not flash.
        BaseCenterBlockEntity baseCenter = this.getBaseCenterBlockEntity();
        if (baseCenter == null) {
            this.lastBaseCenterHealth = Double.NaN;
            this.lastBaseCenterRaidDamageSequence = 0L;
            this.baseHealthBlinkStartTick = 0;
            this.baseHealthBlinkUntilTick = 0;
            return;
        }

        double currentHealth = baseCenter.getBaseCenterHealth();
        long raidDamageSequence = baseCenter.getBaseCenterRaidDamageSequence();
        if (Double.isNaN(this.lastBaseCenterHealth)) {
            this.lastBaseCenterHealth = currentHealth;
            this.lastBaseCenterRaidDamageSequence = raidDamageSequence;
            return;
        }

        if (raidDamageSequence != this.lastBaseCenterRaidDamageSequence
                && currentHealth + BASE_HEALTH_DAMAGE_EPSILON < this.lastBaseCenterHealth) {
            this.startBaseHealthDamageFlash();
        }

        this.lastBaseCenterHealth = currentHealth;
        this.lastBaseCenterRaidDamageSequence = raidDamageSequence;
    }

    /**
     * Covers all ten hearts, 90 pixels wide and 9 tall.
     */
    private boolean isMouseOverBaseHealthHearts(double mouseX, double mouseY) {
        return this.isMouseOver(this.f_97735_ + BASE_HEALTH_X,
                this.f_97736_ + BASE_HEALTH_Y + BASE_HEART_Y_OFFSET,
                BASE_HEART_SPACING * BASE_HEART_COUNT,
                BASE_HEART_OUTLINE_HEIGHT,
                mouseX,
                mouseY);
    }

    private boolean isMouseOverBaseShieldIcons(double mouseX, double mouseY) {
        return this.isMouseOver(this.f_97735_ + BASE_HEALTH_X,
                this.f_97736_ + BASE_HEALTH_Y + BASE_HEART_Y_OFFSET,
                BASE_HEART_SPACING * BASE_HEART_COUNT,
                BASE_SHIELD_HEIGHT,
                mouseX,
                mouseY);
    }

    /**
     * Shows stored count against required count for whichever repair icon is under the pointer,
     * trying logs, pebbles and scrap in that order.
     */
    private boolean renderBaseRepairResourceTooltip(PoseStack poseStack, int mouseX, int mouseY) {
        BaseRepairResources stored = this.getBaseStorageResources();
        BaseRepairResources required = this.getBaseRepairResourceConsumption();
        if (this.isMouseOverBaseRepairResource(mouseX, mouseY, 0, BASE_REPAIR_RESOURCE_SPLIT_LOG_X_OFFSET)) {
            this.m_96602_(poseStack, new TranslatableComponent("tooltip.tcdeuaddons.base_resource.logs",
                    stored.splitLogCount(), required.splitLogCount()), mouseX, mouseY);
            return true;
        }
        if (this.isMouseOverBaseRepairResource(mouseX, mouseY, 1, BASE_REPAIR_RESOURCE_STONE_PEBBLE_X_OFFSET)) {
            this.m_96602_(poseStack, new TranslatableComponent("tooltip.tcdeuaddons.base_resource.pebbles",
                    stored.stonePebbleCount(), required.stonePebbleCount()), mouseX, mouseY);
            return true;
        }
        if (this.isMouseOverBaseRepairResource(mouseX, mouseY, 2, BASE_REPAIR_RESOURCE_SCRAP_METAL_X_OFFSET)) {
            this.m_96602_(poseStack, new TranslatableComponent("tooltip.tcdeuaddons.base_resource.scrap",
                    stored.scrapMetalCount(), required.scrapMetalCount()), mouseX, mouseY);
            return true;
        }
        return false;
    }

    private boolean isMouseOverBaseRepairResource(double mouseX, double mouseY, int index, int xOffset) {
        return this.isMouseOver(this.getBaseRepairResourceX(index, xOffset),
                this.f_97736_ + BASE_REPAIR_RESOURCE_Y,
                BASE_REPAIR_RESOURCE_ICON_SIZE,
                BASE_REPAIR_RESOURCE_ICON_SIZE,
                mouseX,
                mouseY);
    }

    /**
     * Example: index 1 with its -35 offset gives f_97735_ + 31 + 45 - 35 = f_97735_ + 41.
     */
    private int getBaseRepairResourceX(int index, int xOffset) {
        return this.f_97735_ + BASE_HEALTH_X + BASE_REPAIR_RESOURCE_SPACING * index + xOffset;
    }

    /**
     * The import button sits on the header row: 6 + 123 = 129 across from f_97735_ and 19 + 15 =
     * 34 down from f_97736_.
     */
    private boolean isMouseOverBaseStorageImport(double mouseX, double mouseY) {
        return this.isMouseOver(this.f_97735_ + MEMBER_ROW_X + BASE_STORAGE_IMPORT_X,
                this.f_97736_ + MEMBER_ROW_Y + BASE_STORAGE_IMPORT_Y,
                BASE_STORAGE_IMPORT_WIDTH,
                BASE_STORAGE_IMPORT_HEIGHT,
                mouseX,
                mouseY);
    }

    /**
     * The 12x10 hit rectangle at 135, 22 contains the 6x6 icon drawn at 138, 24.
     */
    private boolean isMouseOverShieldAddButton(double mouseX, double mouseY) {
        return this.isMouseOver(this.f_97735_ + SHIELD_ADD_BUTTON_X,
                this.f_97736_ + SHIELD_ADD_BUTTON_Y,
                ADD_BUTTON_WIDTH,
                ADD_BUTTON_HEIGHT,
                mouseX,
                mouseY);
    }

    /**
     * Needs RAISE_SHIELD and a base center with no active shield, no siege, no recovery and a
     * shield in its shield storage; the same check gates drawing, tooltip and click.
     */
    private boolean canActivateBaseShield() {
        BaseCenterBlockEntity baseCenter = this.getBaseCenterBlockEntity();
        return this.canActivateShield()
                && baseCenter != null
                && !baseCenter.isShieldActive()
                && !baseCenter.isSiege()
                && !baseCenter.isRecovering()
                && baseCenter.hasShieldStorageBaseShield();
    }

    private int getRemainingShieldActivations() {
        BaseCenterBlockEntity baseCenter = this.getBaseCenterBlockEntity();
        return baseCenter == null ? 0 : baseCenter.getRemainingShieldActivations();
    }

    private int getBaseHealthFilledHalfHearts() {
        BaseCenterBlockEntity baseCenter = this.getBaseCenterBlockEntity();
        return baseCenter == null ? 0 : this.getBaseHealthFilledHalfHearts(baseCenter);
    }

    /**
     * Any positive health shows at least one half heart, and the total is capped at 20. Example:
     * 37 of 100 gives round(0.37 * 20) = 7; 0.1 of 100 gives round(0.02) = 0, raised to 1. A total
     * health below 1 is treated as 1.
     */
    private int getBaseHealthFilledHalfHearts(BaseCenterBlockEntity baseCenter) {
        if (baseCenter.getBaseCenterHealth() <= 0.0D) {
            return 0;
        }

        double maxHealth = Math.max(1.0D, baseCenter.getBaseCenterTotalHealth());
        double healthRatio = Math.max(0.0D, Math.min(baseCenter.getBaseCenterHealth() / maxHealth, 1.0D));
        return Math.max(1, Math.min(BASE_HEART_COUNT * 2, (int) Math.round(healthRatio * BASE_HEART_COUNT * 2.0D)));
    }

    /**
     * Heart i is full when at least 2i + 2 half hearts are filled, and half when exactly one
     * short. Example: 7 half hearts make hearts 0 to 2 full, heart 3 half (7 == 8 - 1) and the
     * rest empty (-1).
     */
    private int getBaseHealthHeartFillTextureX(int filledHalfHearts, int heartIndex) {
        int fullHeartThreshold = heartIndex * 2 + 2;
        if (filledHalfHearts >= fullHeartThreshold) {
            return BASE_HEART_FULL_FILL_TEXTURE_X;
        }
        if (filledHalfHearts == fullHeartThreshold - 1) {
            return BASE_HEART_HALF_FILL_TEXTURE_X;
        }
        return -1;
    }

    /**
     * A hit during a running flash extends its end without moving its start, so the blink phase
     * does not jump; only a hit after the flash ended starts a new phase.
     */
    private void startBaseHealthDamageFlash() {
        if (this.baseHealthBlinkUntilTick <= this.baseHealthTickCount) {
            this.baseHealthBlinkStartTick = this.baseHealthTickCount;
        }
        this.baseHealthBlinkUntilTick = Math.max(
                this.baseHealthBlinkUntilTick,
                this.baseHealthTickCount + BASE_HEART_DAMAGE_FLASH_TICKS);
    }

    /**
     * Blinks in 3-tick phases counted from the flash start: ticks 0 to 2 flashed, 3 to 5 normal, 6
     * to 8 flashed, until the end tick.
     */
    private boolean shouldFlashBaseHealthHearts() {
        int elapsedFlashTicks = this.baseHealthTickCount - this.baseHealthBlinkStartTick;
        return this.baseHealthBlinkUntilTick > this.baseHealthTickCount && (elapsedFlashTicks / 3) % 2 == 0;
    }

    /**
     * Without a block entity both numbers fall back to RaidSettings' base hit points. Values are
     * rounded to whole numbers, e.g. 1234.6 becomes 1235.
     */
    private String getBaseHealthTooltipText() {
        BaseCenterBlockEntity baseCenter = this.getBaseCenterBlockEntity();
        double health = baseCenter == null ? RaidSettings.getBaseCenterBaseHitPoints() : baseCenter.getBaseCenterHealth();
        double maxHealth = baseCenter == null ? RaidSettings.getBaseCenterBaseHitPoints() : baseCenter.getBaseCenterTotalHealth();
        return formatHealthValue(health) + "/" + formatHealthValue(maxHealth) + " HP";
    }

    /**
     * Resolves the menu's base center position in the client level and keeps the result only if it
     * is a BaseCenterBlockEntity; no position, no level or another block entity type all give
     * null.
     */
    @Nullable
    private BaseCenterBlockEntity getBaseCenterBlockEntity() {
        if (this.f_96541_ == null || this.f_96541_.f_91073_ == null) {
            return null;
        }

        return this.f_97732_.getBaseCenterPos()
                .map(this.f_96541_.f_91073_::m_7702_)
                .filter(BaseCenterBlockEntity.class::isInstance)
                .map(BaseCenterBlockEntity.class::cast)
                .orElse(null);
    }

    private BaseRepairResources getBaseRepairResources() {
        BaseCenterBlockEntity baseCenter = this.getBaseCenterBlockEntity();
        return baseCenter == null ? BaseRepairResources.EMPTY : baseCenter.getBaseRepairResources();
    }

    private BaseRepairResources getBaseRepairResourceConsumption() {
        BaseCenterBlockEntity baseCenter = this.getBaseCenterBlockEntity();
        return baseCenter == null ? BaseRepairResources.EMPTY : baseCenter.getBaseRepairResourceConsumption();
    }

    private BaseRepairResources getBaseStorageResources() {
        BaseCenterBlockEntity baseCenter = this.getBaseCenterBlockEntity();
        return baseCenter == null ? BaseRepairResources.EMPTY : baseCenter.getBaseStorageResources();
    }

    /**
     * The row index is -1 when no row is hovered; the bounds check runs before the list lookup, so
     * that value never reaches get.
     */
    @Nullable
    private BaseMemberEntry getHoveredMemberEntry(double mouseX, double mouseY) {
        int rowIndex = this.getHoveredMemberRow(mouseX, mouseY);
        int entryIndex = this.memberScrollOffset + rowIndex;
        if (rowIndex < 0 || entryIndex >= this.baseMembers.size()) {
            return null;
        }
        return this.baseMembers.get(entryIndex);
    }

    /**
     * Matches only the ping icon area of the hovered row.
     */
    @Nullable
    private BaseMemberEntry getHoveredMemberPingEntry(double mouseX, double mouseY) {
        int rowIndex = this.getHoveredMemberRow(mouseX, mouseY);
        BaseMemberEntry entry = this.getHoveredMemberEntry(mouseX, mouseY);
        if (rowIndex < 0 || entry == null) {
            return null;
        }

        int rowX = this.f_97735_ + MEMBER_ROW_X;
        int rowY = this.f_97736_ + MEMBER_ROW_Y + rowIndex * MEMBER_ROW_HEIGHT;
        return this.isMouseOver(rowX + PING_X, rowY + PING_Y, PING_ICON_WIDTH, PING_ICON_HEIGHT, mouseX, mouseY)
                ? entry
                : null;
    }

    /**
     * Rows are tested top to bottom with inclusive edges, so a pointer on the shared edge between
     * two rows belongs to the upper one.
     */
    private int getHoveredMemberRow(double mouseX, double mouseY) {
        for (int i = 0; i < MEMBERS_VISIBLE; i++) {
            int rowY = this.f_97736_ + MEMBER_ROW_Y + i * MEMBER_ROW_HEIGHT;
            if (this.isMouseOver(this.f_97735_ + MEMBER_ROW_X, rowY, MEMBER_ROW_WIDTH, MEMBER_ROW_HEIGHT, mouseX, mouseY)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Restarting memberSyncTicks here keeps explicit requests and the periodic one from piling up.
     */
    private void requestMemberSync() {
        this.memberSyncTicks = 0;
        PacketChannel.PLAY.getSimpleChannel().sendToServer(C2SBaseMemberActionPacket.sync());
    }

    /**
     * Replaces the member list, starts skin registration for each entry, then cancels a break hold
     * that lost BREAK_BASE or a transfer hold whose target is gone or no longer admin. The scroll
     * offset is clamped to the new size; when the count changed the position is recomputed from
     * the offset. Example: 10 members down to 6 with offset 5 gives maximum 2, offset 2 and
     * position 1.0.
     */
    public void setBaseMembers(List<BaseMemberEntry> members) {
        int previousMemberCount = this.baseMembers.size();
        this.baseMembers.clear();
        this.baseMembers.addAll(members);
        members.forEach(this::registerBaseMemberSkin);
        if (this.breakBaseHoldActive && !this.hasPermission(BasePermission.BREAK_BASE)) {
            this.cancelBreakBaseHold();
        }
        if (this.promoteOwnerHoldActive) {
            boolean validTarget = this.hasPermission(BasePermission.TRANSFER_OWNERSHIP)
                    && this.baseMembers.stream().anyMatch(entry ->
                    entry.playerId().equals(this.promoteOwnerTargetId)
                            && entry.role() == BaseMemberRole.ADMIN);
            if (!validTarget) {
                this.cancelPromoteOwnerHold();
            }
        }

        int maxOffset = Math.max(0, this.baseMembers.size() - MEMBERS_VISIBLE);
        this.memberScrollOffset = Math.min(this.memberScrollOffset, maxOffset);
        if (maxOffset <= 0) {
            this.memberScrollPosition = 0.0f;
        } else if (this.baseMembers.size() != previousMemberCount) {
            this.memberScrollPosition = (float) this.memberScrollOffset / maxOffset;
        } else {
            this.memberScrollPosition = Math.max(0.0f, Math.min(this.memberScrollPosition, 1.0f));
        }
    }

    /**
     * Skips entries without a skin value and players whose registration is still pending. The
     * callback caches only SKIN textures but clears the pending mark for every callback, so a
     * later sync can register the same player again.
     */
    private void registerBaseMemberSkin(BaseMemberEntry entry) {
        if (entry.skinValue() == null || this.f_96541_ == null || !this.pendingBaseMemberSkins.add(entry.playerId())) {
            return;
        }

        GameProfile profile = new GameProfile(entry.playerId(), entry.playerName());
        profile.getProperties().put("textures", new Property(
                "textures",
                entry.skinValue(),
                entry.skinSignature()));
        this.f_96541_.m_91109_().m_118817_(profile, (type, location, texture) -> {
            if (type == MinecraftProfileTexture.Type.SKIN) {
                this.baseMemberSkins.put(entry.playerId(), location);
            }
            this.pendingBaseMemberSkins.remove(entry.playerId());
        }, false);
    }

    /**
     * Removes every widget through m_169413_ and recreates only those the current mode needs: the
     * name box on the members tab when ADD_MEMBER is held, nothing on the storage tabs, and the
     * search box plus one craft button per visible row on the recipe tab. The search value is
     * saved before the boxes are cleared so a rebuild keeps what was typed.
     */
    private void updateWidgets() {
        String oldRecipeSearch = this.recipeSearchBox == null ? this.recipeSearchText : this.recipeSearchBox.m_94155_();
        this.craftButtons.clear();
        this.playerNameBox = null;
        this.recipeSearchBox = null;
        this.m_169413_();

        if (this.screenMode == ScreenMode.MEMBERS) {
            if (!this.canAddMembers()) return;
            this.playerNameBox = new EditBox(this.f_96547_, this.f_97735_ + INPUT_X + 4, this.f_97736_ + INPUT_Y + 1, 78, 8, new TranslatableComponent("base_members.add"));
            this.playerNameBox.m_94182_(false);
            this.playerNameBox.m_94202_(0xFFFFFF);
            this.playerNameBox.m_94205_(0xFFFFFF);
            // Uses the same configuration calls as RecipeSearch.createBox, with 16 in place of 32
            // and no stored value carried over.
            this.playerNameBox.m_94199_(16);
            this.playerNameBox.m_94167_("");
            this.m_142416_(this.playerNameBox);
            return;
        }

        if (this.screenMode == ScreenMode.BASE_INFORMATION || this.screenMode == ScreenMode.SHIELD) {
            return;
        }

        this.recipeSearchBox = RecipeSearch.createBox(
                this.f_96547_,
                this.f_97735_,
                this.f_97736_,
                oldRecipeSearch,
                this::recipeSearchChanged);
        this.m_142416_(this.recipeSearchBox);

        for (int i = 0; i < RECIPES_VISIBLE; i++) {
            int index = this.recipeScrollIndex + i;
            if (index >= this.recipes.size()) continue;

            BaseRecipes recipe = this.recipes.get(index);
            int yPos = this.f_97736_ + RECIPE_ROW_Y + 5 + i * RECIPE_ROW_HEIGHT;
            // The button action checks read-only state again at click time and sends the recipe
            // name captured for this row, so rebuilding after a scroll is what keeps each button
            // tied to its visible recipe.
            CompositeButton button = CompositeButton
                    .button(this.f_97735_ + 117, yPos, 27, 8, TEXTURE_LOCATION)
                    .setAtlasPos(196, 224)
                    .setHoverAtlasPos(196, 240)
                    .setInactiveAtlasPos(183, 240)
                    .setAction(btn -> {
                        if (this.f_97732_.isReadOnly()) return;
                        PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SBaseMenuPacket(recipe.name));
                        this.playMenuTabClick();
                    })
                    .build();
            this.craftButtons.add(button);
            this.m_142416_(button);
        }
    }

    /**
     * Checks against the menu's player and the base center, which may be null when the block
     * entity is not found.
     */
    private boolean hasRequiredResources(List<ItemStack> requiredItems) {
        return CustomRecipeCrafting.hasEnoughItems((Player) this.f_97732_.getPlayer().entity(), requiredItems, RecipeDomain.BASE, this.getBaseCenterBlockEntity());
    }

    private List<CustomRecipeCrafting.IngredientAvailability> getIngredientAvailability(List<ItemStack> requiredItems) {
        return CustomRecipeCrafting.getIngredientAvailability((Player) this.f_97732_.getPlayer().entity(), requiredItems, RecipeDomain.BASE, this.getBaseCenterBlockEntity());
    }

    /**
     * Example: 6 recipes from index 4 leaves 2 visible rows; an index past the end gives 0.
     */
    private int getVisibleRecipeCount() {
        return Math.max(0, Math.min(RECIPES_VISIBLE, this.recipes.size() - this.recipeScrollIndex));
    }

    private void playMenuTabClick() {
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            this.f_96541_.f_91074_.m_5496_(SoundEvents.f_12490_, 0.2F, 1.0F);
        }
    }

    /**
     * Inclusive on all edges, so a region of width w matches w + 1 pixels across.
     */
    private boolean isMouseOver(int x, int y, int width, int height, double mouseX, double mouseY) {
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    private boolean canAddMembers() {
        return this.hasPermission(BasePermission.ADD_MEMBER);
    }

    /**
     * Always false in read-only mode or for the owner's row. PROMOTE is open to other-base
     * managers, the owner for any non-owner, and admins for members and trusted. DEMOTE covers
     * admins and trusted for the owner or managers, and only trusted for admins. KICK is open to
     * managers, to yourself, to the owner, and to admins for trusted and members.
     */
    private boolean canUseMemberAction(C2SBaseMemberActionPacket.Action action, BaseMemberEntry entry) {
        if (this.f_97732_.isReadOnly()) return false;
        BaseMemberRole currentRole = this.getCurrentBaseRole();
        boolean canManageOtherBase = this.f_97732_.hasOtherBasePermission(BasePermission.MANAGE_MEMBER);
        if (entry.role() == BaseMemberRole.OWNER) return false;

        return switch (action) {
            case PROMOTE -> canManageOtherBase
                    || currentRole == BaseMemberRole.OWNER && entry.role() != BaseMemberRole.OWNER
                    || currentRole == BaseMemberRole.ADMIN && (entry.role() == BaseMemberRole.MEMBER || entry.role() == BaseMemberRole.TRUSTED);
            case DEMOTE -> canManageOtherBase && (entry.role() == BaseMemberRole.ADMIN || entry.role() == BaseMemberRole.TRUSTED)
                    || currentRole == BaseMemberRole.OWNER && (entry.role() == BaseMemberRole.ADMIN || entry.role() == BaseMemberRole.TRUSTED)
                    || currentRole == BaseMemberRole.ADMIN && entry.role() == BaseMemberRole.TRUSTED;
            case KICK -> canManageOtherBase
                    || (this.f_96541_ != null && this.f_96541_.f_91074_ != null && entry.playerId().equals(this.f_96541_.f_91074_.m_142081_()))
                    || currentRole == BaseMemberRole.OWNER
                    || currentRole == BaseMemberRole.ADMIN && (entry.role() == BaseMemberRole.TRUSTED || entry.role() == BaseMemberRole.MEMBER);
            default -> false;
        };
    }

    /**
     * Matches only the width of the shortened name as drawn, with a 9-pixel height, so the
     * full-name tooltip appears only over the text itself.
     */
    private BaseMemberEntry getHoveredMemberName(double mouseX, double mouseY) {
        int rowIndex = this.getHoveredMemberRow(mouseX, mouseY);
        BaseMemberEntry entry = this.getHoveredMemberEntry(mouseX, mouseY);
        if (rowIndex < 0 || entry == null) return null;

        String displayedName = getDisplayedPlayerName(entry.playerName());
        int nameX = this.f_97735_ + MEMBER_ROW_X + PLAYER_NAME_X;
        int nameY = this.f_97736_ + MEMBER_ROW_Y + PLAYER_NAME_Y + rowIndex * MEMBER_ROW_HEIGHT;
        int nameWidth = this.f_96547_.m_92895_(displayedName);
        return this.isMouseOver(nameX, nameY, nameWidth, 9, mouseX, mouseY) ? entry : null;
    }

    /**
     * Each edit restarts from the first row and re-filters the full set. updateWidgets replaces
     * the box being typed in, so the new box is given focus again here to let typing continue.
     */
    private void recipeSearchChanged(String text) {
        this.recipeSearchText = text;
        this.recipeScrollIndex = 0;
        this.recipes.clear();
        this.recipes.addAll(RecipeSearch.filter(
                this.allRecipes,
                text,
                recipe -> new TranslatableComponent(recipe.getTranslationKey()).getString()));
        this.updateWidgets();

        if (this.recipeSearchBox != null) {
            this.recipeSearchBox.m_94178_(true);
            this.m_7522_(this.recipeSearchBox);
        }
    }

    private int getShieldStoragePremiumShields() {
        BaseCenterBlockEntity baseCenter = this.getBaseCenterBlockEntity();
        return baseCenter == null ? 0 : baseCenter.getShieldStoragePremiumShields();
    }

    private int getShieldStorageNormalShields() {
        BaseCenterBlockEntity baseCenter = this.getBaseCenterBlockEntity();
        return baseCenter == null ? 0 : baseCenter.getShieldStorageNormalShields();
    }

    /**
     * The row must be the owner's and the player must hold BREAK_BASE; both the button and its
     * tooltip use this check.
     */
    private boolean canBreakBase(BaseMemberEntry entry) {
        return entry.role() == BaseMemberRole.OWNER && this.hasPermission(BasePermission.BREAK_BASE);
    }

    private boolean isCurrentPlayerOwner() {
        return this.getCurrentBaseRole() == BaseMemberRole.OWNER;
    }

    private boolean canExportBaseStorage() {
        return this.hasPermission(BasePermission.EXPORT_BASE_STORAGE);
    }

    private boolean canExportShieldStorage() {
        return this.hasPermission(BasePermission.EXPORT_SHIELD_STORAGE);
    }

    private boolean canActivateShield() {
        return this.hasPermission(BasePermission.RAISE_SHIELD);
    }

    /**
     * Read-only mode denies everything; otherwise either a permission for another base or the
     * current role's permission is enough.
     */
    private boolean hasPermission(BasePermission permission) {
        return !this.f_97732_.isReadOnly()
                && (this.f_97732_.hasOtherBasePermission(permission)
                || BasePermission.hasPermission(this.getCurrentBaseRole(), permission));
    }

    /**
     * The base's own role lookup wins when the player may interact with it; otherwise the synced
     * member list is searched; MEMBER is the default, including when there is no player.
     */
    private BaseMemberRole getCurrentBaseRole() {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            return BaseMemberRole.MEMBER;
        }

        UUID playerId = this.f_96541_.f_91074_.m_142081_();
        if (this.f_96541_.f_91073_ != null) {
            LegacyBase base = this.f_97732_.getBase(this.f_96541_.f_91073_).orElse(null);
            if (base != null && base.isAllowedToInteract(playerId)) {
                return base.getRole(playerId);
            }
        }

        return this.baseMembers.stream()
                .filter(entry -> entry.playerId().equals(playerId))
                .findFirst()
                .map(BaseMemberEntry::role)
                .orElse(BaseMemberRole.MEMBER);
    }

    /**
     * The translation key is built from the enum name in lower case, e.g. OWNER gives
     * "base_members.role.owner".
     */
    private static Component getRoleName(BaseMemberRole role) {
        return new TranslatableComponent("base_members.role." + role.name().toLowerCase(Locale.ROOT));
    }

    /**
     * Example: a 13-character name becomes its first 10 characters followed by "...".
     */
    private static String getDisplayedPlayerName(String playerName) {
        return playerName.length() <= MAX_DISPLAYED_PLAYER_NAME_LENGTH
                ? playerName
                : playerName.substring(0, MAX_DISPLAYED_PLAYER_NAME_LENGTH) + "...";
    }

    private static int getRoleColor(BaseMemberRole role) {
        return switch (role) {
            case OWNER -> OWNER_COLOR;
            case ADMIN -> ADMIN_COLOR;
            case TRUSTED -> TRUSTED_COLOR;
            case MEMBER -> MEMBER_COLOR;
        };
    }

    // Row of the vanilla ping bar texture: 0 is the best signal, 5 means no connection.
    private static int getPingIcon(BaseMemberEntry entry) {
        // Example: online with 200 ms latency gives row 1; offline or negative latency gives row
        // 5.
        if (!entry.online() || entry.latency() < 0) return 5;
        if (entry.latency() < 150) return 0;
        if (entry.latency() < 300) return 1;
        if (entry.latency() < 600) return 2;
        if (entry.latency() < 1000) return 3;
        return 4;
    }

    private static String formatBaseStatusTime(int ticks) {
        // Adds 19 ticks before dividing by TimeUtil.TICKS_PER_SECOND, then splits the seconds into
        // mm:ss; for example 125 seconds gives "02:05".
        int totalSeconds = Math.max(0, (ticks + 19) / TimeUtil.TICKS_PER_SECOND);
        return String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    private static String formatDurationMillis(long millis) {
        // Rounds up to whole seconds. Example: 3723001 ms plus 999 gives 3724 s, which is 1 h, 2
        // min and 4 s, formatted "01:02:04".
        long totalSeconds = Math.max(0L, (millis + 999L) / 1000L);
        long hours = totalSeconds / 3600L;
        long minutes = (totalSeconds % 3600L) / 60L;
        long seconds = totalSeconds % 60L;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    private static String formatHealthValue(double value) {
        return Long.toString(Math.round(value));
    }

    /**
     * The craft text is right-aligned to x + 132, and the name may use the width up to 3 pixels
     * before it; craftX never goes left of x even when the craft text is very wide.
     */
    private static void renderRecipeLabel(Font font, PoseStack poseStack, int x, int y, boolean isHovered, int color, Component name) {
        TranslatableComponent craft = new TranslatableComponent("player_recipes.craft");
        int craftX = Math.max(x, x + 132 - font.m_92852_(craft));
        int maximumNameWidth = Math.max(0, craftX - x - 3);
        String nameText = truncateRecipeName(font, name.getString(), maximumNameWidth);
        font.m_92883_(poseStack, nameText, x, y, color);
        font.m_92889_(poseStack, craft, craftX, y, isHovered ? 0xFFAA00 : 0xFFFFFF);
    }

    /**
     * Reserves room for the period, passes the rest of the width to m_92834_, strips trailing
     * whitespace from the result and appends the period.
     */
    private static String truncateRecipeName(Font font, String name, int maximumWidth) {
        if (font.m_92895_(name) <= maximumWidth) {
            return name;
        }

        String period = ".";
        int textWidth = Math.max(0, maximumWidth - font.m_92895_(period));
        return font.m_92834_(name, textWidth).stripTrailing() + period;
    }

    /**
     * Being static, this reaches the open screen through Minecraft.m_91087_().f_91080_ to draw the
     * row background, and skips the background when that screen is not an AbstractContainerScreen.
     * The ingredient status square is drawn between each item and its overlay text.
     */
    private static void renderRecipe(Font font, PoseStack poseStack, int x, int y, BaseRecipes recipe, List<CustomRecipeCrafting.IngredientAvailability> ingredients) {
        RenderSystem.m_157456_(0, TEXTURE_LOCATION);
        if (Minecraft.m_91087_().f_91080_ instanceof AbstractContainerScreen<?> screen) {
            screen.m_93228_(poseStack, x, y, 0, 165, 143, RECIPE_ROW_HEIGHT + 1);
        }

        ItemRenderer itemRenderer = Minecraft.m_91087_().m_91291_();
        itemRenderer.m_115203_(recipe.output, x + 3, y + 15);
        itemRenderer.m_115169_(font, recipe.output, x + 3, y + 15);

        int inputX = x + 52;
        for (CustomRecipeCrafting.IngredientAvailability ingredient : ingredients) {
            ItemStack input = ingredient.stack();
            itemRenderer.m_115203_(input, inputX, y + 15);
            renderIngredientStatus(poseStack, inputX, y + 15, ingredient.available());
            itemRenderer.m_115169_(font, input, inputX, y + 15);
            inputX += 18;
        }
    }

    private static void renderIngredientStatus(PoseStack poseStack, int x, int y, boolean available) {
        RenderSystem.m_157456_(0, TEXTURE_LOCATION);
        int textureX = available ? 144 : 160;
        int textureY = 236;
        // ADD_ICON_SIZE + 10 gives a 16x16 region, the same size as an item, read from a 256x256
        // texture.
        GuiComponent.m_93133_(poseStack, x, y, textureX, textureY, ADD_ICON_SIZE + 10, ADD_ICON_SIZE + 10, 256, 256);
    }

    /**
     * Rounds up to whole seconds and leaves out leading zero units. Example: 65000 ms gives "1m
     * 5s" and 3661000 ms gives "1h 1m 1s".
     */
    private static String formatReadableDurationMillis(long millis) {
        long totalSeconds = Math.max(0L, (millis + 999L) / 1000L);
        long hours = totalSeconds / 3600L;
        long minutes = (totalSeconds % 3600L) / 60L;
        long seconds = totalSeconds % 60L;
        if (hours > 0L) {
            return String.format("%dh %dm %ds", hours, minutes, seconds);
        }
        if (minutes > 0L) {
            return String.format("%dm %ds", minutes, seconds);
        }
        return String.format("%ds", seconds);
    }

    /**
     * Scroll arithmetic is written for any list length and visible row count, which is why the
     * storage tabs reuse it with their own row counts.
     */
    static final class RecipeSearch {
        static final int X = 6;
        static final int Y = 7;
        static final int WIDTH = 96;
        static final int HEIGHT = 10;
        static final int TEXTURE_X = 155;
        static final int TEXTURE_Y = 165;
        private static final int TEXT_X_OFFSET = 4;
        private static final int TEXT_Y_OFFSET = 1;
        /**
         * Text area inside the 96-pixel input background, inset 4 pixels on each side: 96 - 4 - 4
         * = 88.
         */
        private static final int TEXT_WIDTH = WIDTH - TEXT_X_OFFSET - 4;
        private static final int TEXT_HEIGHT = 8;

        /**
         * The box sits 4 pixels right and 1 pixel down inside the input background drawn at X, Y.
         * It keeps the given value so a rebuild does not lose the query, and reports changes
         * through the responder.
         */
        static EditBox createBox(Font font, int left, int top, String value, Consumer<String> responder) {
            EditBox box = new EditBox(font, left + X + TEXT_X_OFFSET, top + Y + TEXT_Y_OFFSET, TEXT_WIDTH, TEXT_HEIGHT, TextComponent.f_131282_);
            box.m_94182_(false);
            box.m_94202_(0xFFFFFF);
            box.m_94205_(0xFFFFFF);
            box.m_94199_(32);
            box.m_94144_(value);
            box.m_94167_("");
            box.m_94151_(responder);
            return box;
        }

        /**
         * Case-insensitive substring match after trimming; a null or blank query returns a copy of
         * the whole list. Example: the query " Wall " matches any name containing "wall" in any
         * case.
         */
        static <T> List<T> filter(List<T> recipes, String query, Function<T, String> name) {
            String normalizedQuery = query == null ? "" : query.trim().toLowerCase(java.util.Locale.ROOT);
            if (normalizedQuery.isEmpty()) {
                return List.copyOf(recipes);
            }

            return recipes.stream()
                    .filter(recipe -> name.apply(recipe).toLowerCase(java.util.Locale.ROOT).contains(normalizedQuery))
                    .toList();
        }

        /**
         * Example: 10 rows with 4 visible give 6; four or fewer rows give 0.
         */
        static int maximumScrollIndex(int totalRecipes, int visibleRecipes) {
            return Math.max(0, totalRecipes - visibleRecipes);
        }

        static int clampScrollIndex(int index, int totalRecipes, int visibleRecipes) {
            return Mth.m_14045_(index, 0, maximumScrollIndex(totalRecipes, visibleRecipes));
        }

        /**
         * Moves one row per event whatever the size of delta: negative delta moves down, positive
         * moves up, and the result goes through clampScrollIndex.
         */
        static int scrollByWheel(int index, double delta, int totalRecipes, int visibleRecipes) {
            if (delta < 0) index++;
            else if (delta > 0) index--;
            return clampScrollIndex(index, totalRecipes, visibleRecipes);
        }

        /**
         * Centres the thumb on the mouse by subtracting half its height, then maps the 110-pixel
         * travel onto 0..maximum. Example: 10 rows, 4 visible, mouse at trackTop + 7.5 + 55 gives
         * 55 / 110 = 0.5 and index round(0.5 * 6) = 3.
         */
        static int scrollIndexFromMouse(double mouseY, int trackTop, int trackHeight, int totalRecipes, int visibleRecipes) {
            int maximum = maximumScrollIndex(totalRecipes, visibleRecipes);
            if (maximum == 0) return 0;

            int thumbHeight = thumbHeight(trackHeight, totalRecipes, visibleRecipes);
            int travel = Math.max(1, trackHeight - thumbHeight);
            double percent = Mth.m_14008_((mouseY - trackTop - thumbHeight / 2.0D) / travel, 0.0D, 1.0D);
            return Mth.m_14045_((int) Math.round(percent * maximum), 0, maximum);
        }

        /**
         * Gives the thumb's pixel offset that follows the mouse exactly during a drag, held
         * between 0 and trackHeight minus the thumb height.
         */
        static float thumbOffsetFromMouse(double mouseY, int trackTop, int trackHeight, int totalRecipes, int visibleRecipes) {
            int thumbHeight = thumbHeight(trackHeight, totalRecipes, visibleRecipes);
            return (float) Mth.m_14008_(mouseY - trackTop - thumbHeight / 2.0D,
                    0.0D,
                    Math.max(0, trackHeight - thumbHeight));
        }

        /**
         * Fraction of the way from the first to the last possible index; 0 when the list fits,
         * which puts the thumb at the top.
         */
        static float scrollPercent(int index, int totalRecipes, int visibleRecipes) {
            int maximum = maximumScrollIndex(totalRecipes, visibleRecipes);
            return maximum == 0 ? 0.0F : (float) clampScrollIndex(index, totalRecipes, visibleRecipes) / maximum;
        }

        /**
         * Thumb height does not depend on list length; with the 125-pixel track it is always 15.
         */
        static int thumbHeight(int trackHeight, int totalRecipes, int visibleRecipes) {
            return Math.min(15, trackHeight);
        }

        /**
         * Example: index 3 of 10 rows with 4 visible gives round((125 - 15) * 0.5) = 55 pixels.
         */
        static int thumbOffset(int index, int trackHeight, int totalRecipes, int visibleRecipes) {
            int thumbHeight = thumbHeight(trackHeight, totalRecipes, visibleRecipes);
            return Math.round((trackHeight - thumbHeight) * scrollPercent(index, totalRecipes, visibleRecipes));
        }

        /**
         * Snaps to the target once within 0.1 pixel; otherwise passes 0.35F, the current and the
         * target offset to Mth.m_14179_, and renderIndexedScroller repeats this on each call until
         * the snap.
         */
        static float smoothThumbOffset(float currentOffset, int targetOffset) {
            if (Math.abs(targetOffset - currentOffset) < 0.1F) {
                return targetOffset;
            }

            return Mth.m_14179_(0.35F, currentOffset, targetOffset);
        }
    }
}
