/*
 * Shows a searchable list of custom recipes four rows at a time, from either the player set or the
 * recipe-book set chosen at construction. refreshRecipes loads everything into allRecipes and
 * filters it by the saved search text into recipes, which all scroll and row maths index.
 * updateWidgets then rebuilds the search box and one craft button per visible row. Each button
 * sends a C2SPlayerRecipePacket to the server. Affordability and ingredient status are checked
 * against the InvSee session's player while a session is active, otherwise the local player. The
 * recipe list is reloaded every tick, and widgets are rebuilt only when the visible rows change.
 */
package com.lorvolia.mod.client.gui.screen;

import com.craftingdead.core.client.gui.widget.button.CompositeButton;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.C2SPlayerRecipePacket;
import com.lorvolia.mod.world.inventory.material.BaseMaterialResolver;
import com.lorvolia.mod.world.inventory.recipes.CustomRecipe;
import com.lorvolia.mod.world.inventory.recipes.CustomRecipeCrafting;
import com.lorvolia.mod.world.inventory.recipes.RecipeDomain;
import com.lorvolia.mod.world.inventory.recipes.player.PlayerRecipes;
import com.lorvolia.mod.world.inventory.recipes.recipebook.RecipeBookRecipes;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

public class PlayerRecipesScreen extends AbstractContainerScreen<PlayerRecipesScreen.EmptyMenu> {

    private static final int IMAGE_WIDTH = 176;
    private static final int IMAGE_HEIGHT = 165;

    private static final int AVAILABLE_TEXT_COLOR = 0x00CC00;
    private static final int MISSING_TEXT_COLOR = 0xCC0000;

    private static final int TITLE_TEXT_COLOR = 0;

    /**
     * At most four rows starting at recipeScrollIndex are labelled, drawn, hit-tested and given
     * buttons. Scrolling is enabled only when recipes holds more than four entries.
     */
    private static final int RECIPES_VISIBLE = 4;
    private static final int SCROLLER_TRACK_HEIGHT = 125;
    private static final int RECIPE_ROW_X = 6;
    private static final int RECIPE_ROW_Y = 19;
    /**
     * Matches the 35-pixel-tall row background drawn in renderRecipe. Row 2, for example, starts
     * at topPos + 19 + 70 = topPos + 89.
     */
    private static final int RECIPE_ROW_HEIGHT = 35;

    /**
     * Entry i belongs to visible row i. m_6305_ compares the list's size with
     * getVisibleRecipeCount to detect buttons that no longer match the rows.
     */
    private final List<CompositeButton> craftButtons = new ArrayList<>();
    /**
     * Holds the full unfiltered list as last loaded. recipeSearchChanged filters from this list
     * without reloading it.
     */
    private final List<CustomRecipe> allRecipes = new ArrayList<>();
    /**
     * Holds the filtered subset. Every scroll index, row index and button index refers to this
     * list, never to allRecipes.
     */
    private final List<CustomRecipe> recipes = new ArrayList<>();
    /**
     * This flag selects the recipe source, the RecipeDomain and the packet flag. When true it also
     * hides the inventory tabs and skips the base-center lookup.
     */
    private final boolean recipeBookRecipes;

    /**
     * leftPos and topPos are set in m_7856_ and used for all drawing and hit tests. topPos sits
     * one pixel above the centred position.
     */
    private int leftPos;
    private int topPos;
    private int recipeScrollIndex;
    /**
     * Thumb position in pixels. It is eased toward the target each frame while not dragging, and
     * set straight from the mouse while dragging.
     */
    private float recipeScrollVisualOffset;
    /**
     * True from a left press on the scroller until any left release.
     */
    private boolean recipeScrolling;
    private EditBox recipeSearchBox;
    /**
     * Survives widget rebuilds. It seeds a new search box when none exists yet, and refreshRecipes
     * filters with it on every reload.
     */
    private String recipeSearchText = "";

    public PlayerRecipesScreen() {
        // Both public constructors pass the same inventory to the private one. The no-argument
        // form opens the player-recipe set.
        this(Minecraft.m_91087_().f_91074_.m_150109_(), false);
    }

    public PlayerRecipesScreen(boolean recipeBookRecipes) {
        this(Minecraft.m_91087_().f_91074_.m_150109_(), recipeBookRecipes);
    }

    private PlayerRecipesScreen(Inventory inventory, boolean recipeBookRecipes) {
        super(new EmptyMenu(), inventory, new TranslatableComponent("screen.tcdeuaddons.player_recipes"));
        // The InvSee flag is read only for player-recipe screens, because && short-circuits. A
        // recipe-book screen, or a player screen opened without the flag, clears the session, so
        // availability checks use the local player and packets carry a null target.
        boolean invSeeRecipeScreen = !recipeBookRecipes && InvSeeClientSession.consumeRecipeScreenFlag();
        if (!invSeeRecipeScreen) {
            InvSeeClientSession.clear();
        }
        this.recipeBookRecipes = recipeBookRecipes;
        this.f_97726_ = IMAGE_WIDTH;
        this.f_97727_ = IMAGE_HEIGHT;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // A f_96543_ of 400 gives leftPos (400 - 176) / 2 = 112. A f_96544_ of 300 gives topPos
        // (300 - 165) / 2 - 1 = 66.
        this.leftPos = (this.f_96543_ - IMAGE_WIDTH) / 2;
        this.topPos = (this.f_96544_ - IMAGE_HEIGHT) / 2 - 1;
        // recipes must be filled before updateWidgets runs, because the buttons are created from
        // the visible entries of that list.
        refreshRecipes();
        this.updateWidgets();
        if (this.f_96541_ != null) {
            // Called with true here and with false in m_7861_, so the two calls have to stay
            // paired.
            this.f_96541_.f_91068_.m_90926_(true);
        }
    }

    @Override
    public void m_7861_() {
        if (this.f_96541_ != null) {
            this.f_96541_.f_91068_.m_90926_(false);
        }
        super.m_7861_();
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // The null check covers ticks before updateWidgets has created a box.
        if (this.recipeSearchBox != null) {
            this.recipeSearchBox.m_94120_();
        }

        // The recipe list is reloaded every tick. Widgets are rebuilt only when the visible
        // recipes change, so the search box is not recreated each tick.
        List<String> previousVisibleNames = getVisibleRecipeNames();
        refreshRecipes();
        // Rows are compared by recipe name only, so a reloaded recipe that keeps its name but
        // changes its inputs does not trigger a rebuild.
        if (!previousVisibleNames.equals(getVisibleRecipeNames())) {
            updateWidgets();
        }
    }

    @Override
    public void m_6305_(@NotNull PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        this.m_7333_(poseStack);
        // Rebuilds when the button count lags behind the rows. With 6 recipes and scroll index 4
        // only 2 rows show, so a leftover set of 4 buttons is replaced.
        if (this.craftButtons.size() != getVisibleRecipeCount()) {
            updateWidgets();
        }
        // super draws first, then the labels go over the buttons, and the tooltips are drawn last
        // so they sit on top of everything.
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
        this.renderRecipeLabels(poseStack, mouseX, mouseY);
        this.renderInteractiveTooltips(poseStack, mouseX, mouseY);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // The tab checks apply only to player-recipe screens and come before the scroller
            // check. A click on a tab opens the other menu and consumes the event.
            if (!recipeBookRecipes && CraftingDeadInventoryTabs.isInventoryTab(leftPos, topPos, mouseX, mouseY)) {
                CraftingDeadInventoryTabs.openEquipmentMenu();
                return true;
            }
            if (!recipeBookRecipes && CraftingDeadInventoryTabs.isCraftingTab(leftPos, topPos, mouseX, mouseY)) {
                CraftingDeadInventoryTabs.openCraftingMenu();
                return true;
            }
            // A press on the track starts a drag and immediately jumps the list to the pressed
            // position.
            if (this.recipes.size() > RECIPES_VISIBLE && isMouseOverScroller(mouseX, mouseY)) {
                this.recipeScrolling = true;
                updateRecipeScrollIndexFromMouse(mouseY);
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // The drag ends on any left release, wherever the cursor is.
            this.recipeScrolling = false;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (this.recipeScrolling && this.recipes.size() > RECIPES_VISIBLE) {
            updateRecipeScrollIndexFromMouse(mouseY);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // When every recipe fits, the wheel event is reported unhandled and never reaches super.
        if (this.recipes.size() <= RECIPES_VISIBLE) {
            return false;
        }

        int previousScrollIndex = this.recipeScrollIndex;
        this.recipeScrollIndex = BaseScreen.RecipeSearch.scrollByWheel(
                this.recipeScrollIndex,
                delta,
                this.recipes.size(),
                RECIPES_VISIBLE);
        // If scrollByWheel leaves the index unchanged, for example at the end of the list, the
        // event falls through to super.
        if (this.recipeScrollIndex != previousScrollIndex) {
            updateWidgets();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (this.recipeSearchBox != null) {
            // The search box sees every key first, and a key it consumes goes no further.
            if (this.recipeSearchBox.m_7933_(keyCode, scanCode, modifiers)) {
                return true;
            }
            // Keep the inventory key from closing the screen while typing in the search box
            if (this.recipeSearchBox.m_93696_() && isInventoryKey(keyCode, scanCode)) {
                return true;
            }
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // Typed characters go to the search box before any other handler.
        if (this.recipeSearchBox != null && this.recipeSearchBox.m_5534_(codePoint, modifiers)) {
            return true;
        }
        return super.m_5534_(codePoint, modifiers);
    }

    @Override
    protected void m_7286_(
            @NotNull PoseStack poseStack,
            float partialTick,
            int mouseX,
            int mouseY) {
        RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.m_157456_(0, BaseScreen.TEXTURE_LOCATION);
        // Draws the 176x165 panel from the texture's origin on a 256x256 sheet.
        GuiComponent.m_93133_(poseStack, this.leftPos, this.topPos, 0, 0, IMAGE_WIDTH, IMAGE_HEIGHT, 256, 256);
        if (!recipeBookRecipes) {
            CraftingDeadInventoryTabs.renderTabs(poseStack, leftPos, topPos, CraftingDeadInventoryTabs.Tab.PLAYER_RECIPES);
        }
        // Rebinding after renderTabs ensures the search-field slice is taken from
        // BaseScreen.TEXTURE_LOCATION, whatever renderTabs bound.
        RenderSystem.m_157456_(0, BaseScreen.TEXTURE_LOCATION);
        GuiComponent.m_93133_(
                poseStack,
                this.leftPos + BaseScreen.RecipeSearch.X,
                this.topPos + BaseScreen.RecipeSearch.Y,
                BaseScreen.RecipeSearch.TEXTURE_X,
                BaseScreen.RecipeSearch.TEXTURE_Y,
                BaseScreen.RecipeSearch.WIDTH,
                BaseScreen.RecipeSearch.HEIGHT,
                256,
                256);
        this.renderRecipes(poseStack);
    }

    @Override
    protected void m_7027_(
            @NotNull PoseStack poseStack,
            int mouseX,
            int mouseY
    ) {
        // Suppresses the default title and inventory labels
    }

    /**
     * Label y is topPos + 24 + i * 35, the same y as row i's craft button. The hover test is
     * guarded by the button count, because the buttons can lag behind recipes until the next
     * render rebuilds them.
     */
    private void renderRecipeLabels(PoseStack poseStack, int mouseX, int mouseY) {
        for (int i = 0; i < RECIPES_VISIBLE; i++) {
            int index = this.recipeScrollIndex + i;
            if (index < this.recipes.size()) {
                CustomRecipe recipe = this.recipes.get(index);
                boolean isHovered = i < craftButtons.size() && craftButtons.get(i).m_5953_(mouseX, mouseY);
                // A name is green when every input is available and red otherwise, using the same
                // check that picks the status icon in renderRecipes.
                int nameColor = hasRequiredResources(recipe.inputs)
                        ? AVAILABLE_TEXT_COLOR
                        : MISSING_TEXT_COLOR;
                renderRecipeLabel(
                        this.f_96547_,
                        poseStack,
                        this.leftPos + 10,
                        this.topPos + 24 + i * RECIPE_ROW_HEIGHT,
                        isHovered,
                        nameColor,
                        new TranslatableComponent(recipe.getTranslationKey()));
            }
        }
    }

    private void renderRecipes(PoseStack poseStack) {
        this.renderScroller(poseStack, recipeScrollIndex, recipes.size(), RECIPES_VISIBLE);
        for (int i = 0; i < RECIPES_VISIBLE; i++) {
            int index = this.recipeScrollIndex + i;
            // Status icons use a y of topPos + 25 + i * 35, six pixels below the row's drawing
            // origin at RECIPE_ROW_Y.
            int recipeY = this.topPos + 25 + i * RECIPE_ROW_HEIGHT;
            if (index < this.recipes.size()) {
                CustomRecipe recipe = this.recipes.get(index);
                renderRecipe(
                        this.f_96547_,
                        poseStack,
                        this.leftPos + RECIPE_ROW_X,
                        this.topPos + RECIPE_ROW_Y + i * RECIPE_ROW_HEIGHT,
                        recipe,
                        getIngredientAvailability(recipe.inputs));
                RenderSystem.m_157456_(0, BaseScreen.TEXTURE_LOCATION);
                // An affordable recipe gets a 17x16 icon from (143, 192). Otherwise a 12x12 icon
                // from (143, 180) is drawn one pixel lower.
                if (hasRequiredResources(recipe.inputs)) {
                    GuiComponent.m_93133_(poseStack, this.leftPos + 33, recipeY + 9, 143, 192, 17, 16, 256, 256);
                } else {
                    GuiComponent.m_93133_(poseStack, this.leftPos + 33, recipeY + 10, 143, 180, 12, 12, 256, 256);
                }
            }
        }
    }

    private void renderScroller(PoseStack poseStack, int scrollIndex, int entryCount, int visibleCount) {
        RenderSystem.m_157456_(0, BaseScreen.TEXTURE_LOCATION);
        int thumbHeight = BaseScreen.RecipeSearch.thumbHeight(
                SCROLLER_TRACK_HEIGHT,
                entryCount,
                visibleCount);
        int targetOffset = BaseScreen.RecipeSearch.thumbOffset(
                scrollIndex,
                SCROLLER_TRACK_HEIGHT,
                entryCount,
                visibleCount);
        // Easing is skipped while dragging, so the thumb stays exactly where
        // updateRecipeScrollIndexFromMouse placed it.
        if (!this.recipeScrolling) {
            this.recipeScrollVisualOffset = BaseScreen.RecipeSearch.smoothThumbOffset(
                    this.recipeScrollVisualOffset,
                    targetOffset);
        }
        // A visual offset of 37.6 rounds to 38, putting the 12-wide thumb at topPos + 58.
        int scrollerY = this.topPos + 20 + Math.round(this.recipeScrollVisualOffset);
        GuiComponent.m_93133_(
                poseStack,
                this.leftPos + 156,
                scrollerY,
                143,
                165,
                12,
                thumbHeight,
                256,
                256);
    }

    /**
     * A hovered recipe item takes priority over tab tooltips, and tab tooltips appear only on
     * player-recipe screens.
     */
    private void renderInteractiveTooltips(PoseStack poseStack, int mouseX, int mouseY) {
        ItemStack hoveredItem = getHoveredRecipeItem(mouseX, mouseY);
        if (!hoveredItem.m_41619_()) {
            this.m_6057_(poseStack, hoveredItem, mouseX, mouseY);
            return;
        }
        if (recipeBookRecipes) {
            return;
        }
        if (CraftingDeadInventoryTabs.isInventoryTab(leftPos, topPos, mouseX, mouseY)) {
            this.m_96602_(poseStack, new TranslatableComponent("inventory_inventory.information"), mouseX, mouseY);
        } else if (CraftingDeadInventoryTabs.isCraftingTab(leftPos, topPos, mouseX, mouseY)) {
            this.m_96602_(poseStack, new TranslatableComponent("inventory_crafting.information"), mouseX, mouseY);
        } else if (CraftingDeadInventoryTabs.isPlayerRecipeTab(leftPos, topPos, mouseX, mouseY)) {
            this.m_96602_(poseStack, new TranslatableComponent("player_recipes_invetory.information"), mouseX, mouseY);
        }
    }

    /**
     * Uses the same layout as renderRecipe: output at rowX + 3 and inputs from rowX + 52 in
     * 18-pixel steps, so the third ingredient sits at rowX + 88. ItemStack.f_41583_ is returned
     * when nothing is under the cursor.
     */
    private ItemStack getHoveredRecipeItem(double mouseX, double mouseY) {
        for (int visibleRow = 0; visibleRow < RECIPES_VISIBLE; visibleRow++) {
            int recipeIndex = this.recipeScrollIndex + visibleRow;
            if (recipeIndex >= this.recipes.size()) {
                break;
            }

            CustomRecipe recipe = this.recipes.get(recipeIndex);
            int rowX = this.leftPos + RECIPE_ROW_X;
            int rowY = this.topPos + RECIPE_ROW_Y + visibleRow * RECIPE_ROW_HEIGHT;
            if (isMouseOverItem(rowX + 3, rowY + 15, mouseX, mouseY)) {
                return recipe.output;
            }

            int inputX = rowX + 52;
            for (CustomRecipeCrafting.IngredientAvailability ingredient : getIngredientAvailability(recipe.inputs)) {
                if (isMouseOverItem(inputX, rowY + 15, mouseX, mouseY)) {
                    return ingredient.stack();
                }
                inputX += 18;
            }
        }
        return ItemStack.f_41583_;
    }

    private static boolean isMouseOverItem(int x, int y, double mouseX, double mouseY) {
        // Each hit box is 16x16 with the left and top edges included and the right and bottom
        // edges excluded, so neighbouring slots 18 apart never overlap.
        return mouseX >= x
                && mouseX < x + 16
                && mouseY >= y
                && mouseY < y + 16;
    }

    private void updateWidgets() {
        // The current text is read before the box is discarded, so typed text survives each
        // rebuild. The saved recipeSearchText is used only when no box exists yet.
        String oldSearch = this.recipeSearchBox == null ? this.recipeSearchText : this.recipeSearchBox.m_94155_();

        this.craftButtons.clear();
        this.recipeSearchBox = null;
        this.m_169413_();
        this.recipeSearchBox = BaseScreen.RecipeSearch.createBox(
                this.f_96547_,
                this.leftPos,
                this.topPos,
                oldSearch,
                this::recipeSearchChanged);
        this.m_142416_(this.recipeSearchBox);
        // Each button captures its own recipe. Its action sends recipe.name, the mode flag and the
        // InvSee target (null without a session), then plays a click.
        for (int i = 0; i < RECIPES_VISIBLE; i++) {
            int index = this.recipeScrollIndex + i;
            if (index < this.recipes.size()) {
                CustomRecipe recipe = this.recipes.get(index);
                // The 27x8 button sits at leftPos + 117, on the same y as that row's craft label.
                int yPos = this.topPos + 24 + i * RECIPE_ROW_HEIGHT;
                CompositeButton button = CompositeButton.button(
                                this.leftPos + 117,
                                yPos,
                                27,
                                8,
                                BaseScreen.TEXTURE_LOCATION)
                        .setAtlasPos(196, 224)
                        .setHoverAtlasPos(196, 240)
                        .setInactiveAtlasPos(183, 240)
                        .setAction(btn -> {
                            PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SPlayerRecipePacket(
                                    recipe.name,
                                    recipeBookRecipes,
                                    InvSeeClientSession.active() ? InvSeeClientSession.target() : null));
                            CraftingDeadInventoryTabs.playClick();
                        })
                        .build();
                this.craftButtons.add(button);
                this.m_142416_(button);
            }
        }
    }

    private void refreshRecipes() {
        this.allRecipes.clear();
        // Reloads from the chosen source on every call, then filters by translated display name
        // using the saved search text, and clamps the scroll index to the new list size.
        this.allRecipes.addAll(recipeBookRecipes ? RecipeBookRecipes.loadRecipes() : PlayerRecipes.loadRecipes());
        this.recipes.clear();
        this.recipes.addAll(BaseScreen.RecipeSearch.filter(
                this.allRecipes,
                this.recipeSearchText,
                recipe -> new TranslatableComponent(recipe.getTranslationKey()).getString()));
        this.recipeScrollIndex = BaseScreen.RecipeSearch.clampScrollIndex(
                this.recipeScrollIndex,
                this.recipes.size(),
                RECIPES_VISIBLE);
    }

    /**
     * Resets scrolling to the top and refilters the already loaded allRecipes. The rebuild
     * replaces the focused box, so focus is given to the new box afterwards.
     */
    private void recipeSearchChanged(String search) {
        this.recipeSearchText = search;
        this.recipeScrollIndex = 0;
        this.recipes.clear();
        this.recipes.addAll(BaseScreen.RecipeSearch.filter(
                this.allRecipes,
                search,
                recipe -> new TranslatableComponent(recipe.getTranslationKey()).getString()));
        this.updateWidgets();
        if (this.recipeSearchBox != null) {
            this.recipeSearchBox.m_94178_(true);
            this.m_7522_(this.recipeSearchBox);
        }
    }

    /**
     * Used only by the tick to detect whether the visible rows changed.
     */
    private List<String> getVisibleRecipeNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < RECIPES_VISIBLE; i++) {
            int index = this.recipeScrollIndex + i;
            if (index < this.recipes.size()) {
                names.add(this.recipes.get(index).name);
            }
        }
        return names;
    }

    private int getVisibleRecipeCount() {
        // With 6 recipes and index 4 this gives min(4, 2) = 2. An index past the end gives a
        // negative difference, which max turns into 0.
        return Math.max(0, Math.min(RECIPES_VISIBLE, this.recipes.size() - this.recipeScrollIndex));
    }

    /**
     * The offset and the index are computed from the same mouse y. Widgets are rebuilt only when
     * the index actually changes.
     */
    private void updateRecipeScrollIndexFromMouse(double mouseY) {
        this.recipeScrollVisualOffset = BaseScreen.RecipeSearch.thumbOffsetFromMouse(
                mouseY,
                this.topPos + 20,
                SCROLLER_TRACK_HEIGHT,
                this.recipes.size(),
                RECIPES_VISIBLE);
        int newIndex = BaseScreen.RecipeSearch.scrollIndexFromMouse(
                mouseY,
                this.topPos + 20,
                SCROLLER_TRACK_HEIGHT,
                this.recipes.size(),
                RECIPES_VISIBLE);
        if (newIndex != this.recipeScrollIndex) {
            this.recipeScrollIndex = newIndex;
            this.updateWidgets();
        }
    }

    private boolean isMouseOverScroller(double mouseX, double mouseY) {
        int scrollerX = this.leftPos + 156;
        int scrollAreaYMin = this.topPos + 20;
        int scrollAreaYMax = scrollAreaYMin + SCROLLER_TRACK_HEIGHT;
        // The hit area spans x from 156 to 169 inclusive, one pixel wider than the 12-pixel thumb,
        // and covers the full 125-pixel track with both ends included.
        return mouseX >= scrollerX && mouseX <= scrollerX + 13
                && mouseY >= scrollAreaYMin && mouseY <= scrollAreaYMax;
    }

    /**
     * Returns false while f_96541_ or its f_91074_ is null. A base center is looked up only for
     * player recipes outside an InvSee session, and the domain follows the mode flag.
     */
    private boolean hasRequiredResources(List<ItemStack> requiredItems) {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            return false;
        }

        Player checkedPlayer = InvSeeClientSession.active() && InvSeeClientSession.player() != null
                ? InvSeeClientSession.player()
                : this.f_96541_.f_91074_;
        BaseCenterBlockEntity baseCenter = !recipeBookRecipes && !InvSeeClientSession.active()
                ? BaseMaterialResolver.findAccessibleBaseCenter(checkedPlayer).orElse(null)
                : null;
        return CustomRecipeCrafting.hasEnoughItems(
                checkedPlayer,
                requiredItems,
                recipeBookRecipes ? RecipeDomain.RECIPE_BOOK : RecipeDomain.PLAYER,
                baseCenter);
    }

    private List<CustomRecipeCrafting.IngredientAvailability> getIngredientAvailability(List<ItemStack> requiredItems) {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            // Without a player, an empty list is returned, so renderRecipe draws no ingredients
            // and getHoveredRecipeItem finds none.
            return List.of();
        }

        Player checkedPlayer = InvSeeClientSession.active() && InvSeeClientSession.player() != null
                ? InvSeeClientSession.player()
                : this.f_96541_.f_91074_;
        BaseCenterBlockEntity baseCenter = !recipeBookRecipes && !InvSeeClientSession.active()
                ? BaseMaterialResolver.findAccessibleBaseCenter(checkedPlayer).orElse(null)
                : null;
        return CustomRecipeCrafting.getIngredientAvailability(
                checkedPlayer,
                requiredItems,
                recipeBookRecipes ? RecipeDomain.RECIPE_BOOK : RecipeDomain.PLAYER,
                baseCenter);
    }

    private boolean isInventoryKey(
            int keyCode,
            int scanCode) {
        // Returns false when f_96541_ is null. Otherwise the result is whatever f_92092_'s
        // m_90832_ returns for the key.
        return this.f_96541_ != null && this.f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Created with a null menu type and id 0, and no slots are added. m_7648_ always returns the
     * empty stack and m_6875_ always returns true.
     */
    static final class EmptyMenu extends AbstractContainerMenu {
        private EmptyMenu() {
            super(null, 0);
        }

        @Override
        public @NotNull ItemStack m_7648_(
                @NotNull Player player,
                int index
        ) {
            return ItemStack.f_41583_;
        }

        @Override
        public boolean m_6875_(@NotNull Player player) {
            return true;
        }
    }

    private static void renderRecipeLabel(
            final Font font,
            final PoseStack poseStack,
            final int x,
            final int y,
            final boolean isHovered,
            final int color,
            final Component name
    ) {
        TranslatableComponent craft = new TranslatableComponent("player_recipes.craft");
        // Right-aligns the craft text to end at x + 132, but never left of x. With a craft width
        // of 24 the text starts at x + 108 and the name may use 105 pixels.
        int craftX = Math.max(x, x + 132 - font.m_92852_(craft));
        int maximumNameWidth = Math.max(0, craftX - x - 3);
        String nameText = truncateRecipeName(font, name.getString(), maximumNameWidth);

        font.m_92883_(poseStack, nameText, x, y, color);
        // The craft label turns 0xFFAA00 while its button is hovered and is white otherwise.
        font.m_92889_(poseStack, craft, craftX, y, isHovered ? 0xFFAA00 : 0xFFFFFF);
    }

    private static String truncateRecipeName(Font font, String name, int maximumWidth) {
        if (font.m_92895_(name) <= maximumWidth) {
            return name;
        }

        String period = ".";
        int textWidth = Math.max(0, maximumWidth - font.m_92895_(period));
        // Makes room for the period by cutting the name to maximumWidth minus the period's width,
        // then strips trailing spaces and appends the period. If "." measures 2, a 105-pixel limit
        // cuts the name at 103.
        return font.m_92834_(name, textWidth).stripTrailing() + period;
    }

    private static void renderRecipe(
            final Font font,
            final PoseStack poseStack,
            final int x,
            final int y,
            final CustomRecipe recipe,
            final List<CustomRecipeCrafting.IngredientAvailability> ingredients
    ) {
        RenderSystem.m_157456_(0, BaseScreen.TEXTURE_LOCATION);
        // Draws the 143x35 row background from texture (0, 165), then the output item at x + 3, y
        // + 15.
        GuiComponent.m_93133_(poseStack, x, y, 0, 165, 143, 35, 256, 256);
        ItemRenderer itemRenderer = Minecraft.m_91087_().m_91291_();

        itemRenderer.m_115203_(recipe.output, x + 3, y + 15);
        itemRenderer.m_115169_(font, recipe.output, x + 3, y + 15);
        int inputX = x + 52;
        for (CustomRecipeCrafting.IngredientAvailability ingredient : ingredients) {
            ItemStack input = ingredient.stack();
            itemRenderer.m_115203_(input, inputX, y + 15);
            // The status square is drawn between the two item renderer calls, so m_115169_'s
            // output lands over the square.
            renderIngredientStatus(poseStack, inputX, y + 15, ingredient.available());
            itemRenderer.m_115169_(font, input, inputX, y + 15);
            inputX += 18;
        }
    }

    private static void renderIngredientStatus(PoseStack poseStack, int x, int y, boolean available) {
        RenderSystem.m_157456_(0, BaseScreen.TEXTURE_LOCATION);
        // A 16x16 square from texture v 236, taken from u 144 when the ingredient is available and
        // from u 160 when it is not.
        GuiComponent.m_93133_(poseStack, x, y, available ? 144 : 160, 236, 16, 16, 256, 256);
    }
}
