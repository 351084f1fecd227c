/*
 * Replaces the GUI drawing of blueprint items with a composite icon. At the start of
 * tryRenderGuiItem the handler looks up the item the blueprint stands for, draws the
 * BLUEPRINT_BASE_CENTER item in the slot, draws the looked-up item at half size on top, and
 * cancels the vanilla call. getBlueprintDisplayItem holds the mapping, and renderSmallItem wraps
 * one nested draw in a temporary offset and scale on RenderSystem's model-view pose stack. The
 * static renderingBlueprint flag is the only shared state; it stays true only while the two nested
 * draws run.
 */
package com.lorvolia.mod.mixin;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.level.block.AddonBlocks;

import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemRenderer.class)
public abstract class ItemRendererMixin {

	/**
	 * Applied to x and y only, so a 16 by 16 item icon is drawn at 8 by 8, while the z scale of 1
	 * leaves depth unchanged.
	 */
	private static final float SINGLE_BLOCK_SCALE = 0.5F;
	/**
	 * Static, so one flag covers every ItemRenderer instance rather than one per renderer.
	 */
	private static boolean renderingBlueprint;

	@Inject(method = "tryRenderGuiItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;IIII)V", at = @At("HEAD"), cancellable = true)
	private void renderBlueprint(LivingEntity entity, ItemStack stack, int x, int y,
		int z, int seed, CallbackInfo callbackInfo) {

		// Guards against re-entry, since rendering the nested items goes through this method again
		if (renderingBlueprint) {
			// The base icon drawn below is itself BLUEPRINT_BASE_CENTER, which has a mapping of
			// its own, so without this early return that draw would start another composite render
			// and never finish.
			return;
		}

		// The m_41619_ check on this result decides whether the call is handed back to vanilla
		// rendering unchanged.
		final ItemStack displayItem = getBlueprintDisplayItem(stack);
		if (displayItem.m_41619_()) {
			return;
		}

		// The finally block clears the flag even if a nested draw throws; a flag left set would
		// make every later blueprint fall through to its plain icon.
		renderingBlueprint = true;
		try {
			// The double cast compiles because the mixin class is not declared as an ItemRenderer;
			// at run time this is the renderer the mixin is applied to.
			final ItemRenderer itemRenderer = (ItemRenderer) (Object) this;
			itemRenderer.m_115203_(new ItemStack((ItemLike) AddonItems.BLUEPRINT_BASE_CENTER.get()), x, y);
			// The offset moves the small icon one pixel in from the slot corner, e.g. a slot at
			// (20, 40) draws the 8 by 8 item from (21, 41) to (29, 49).
			renderSmallItem(itemRenderer, displayItem, x + 1.0F, y + 1.0F, SINGLE_BLOCK_SCALE);
		} finally {
			renderingBlueprint = false;
		}

		// Cancelled only once both draws have run, so vanilla does not paint the blueprint's own
		// icon over the composite.
		callbackInfo.cancel();
	}

	/**
	 * Compares the stack's item by identity against each registry entry in turn, and the first
	 * match wins. Each hit returns a new stack built from one item. Several blueprints share a
	 * single icon, e.g. BLUEPRINT_STONE_WALL and BLUEPRINT_STONE_PLATFORM both show STONE_BLOCK.
	 */
	private static ItemStack getBlueprintDisplayItem(final ItemStack blueprint) {
		final Item item = blueprint.m_41720_();
		if (item == AddonItems.BLUEPRINT_BASE_CENTER.get()) {
			return new ItemStack((ItemLike) AddonItems.BASE_CENTER.get());
		}
		if (item == AddonItems.BLUEPRINT_SLEEPING_BAG.get()) {
			return new ItemStack((ItemLike) AddonItems.SLEEPING_BAG.get());
		}
		if (item == AddonItems.BLUEPRINT_SIEGE_LADDER.get()) {
			return new ItemStack((ItemLike) AddonItems.SIEGE_LADDER.get());
		}
		if (item == AddonItems.BLUEPRINT_CHEST.get()) {
			return new ItemStack((ItemLike) AddonItems.WOOD_CHEST.get());
		}
		if (item == AddonItems.BLUEPRINT_DEDICATED_STORAGE.get()) {
			return new ItemStack((ItemLike) AddonItems.DEDICATED_STORAGE.get());
		}
		if (item == AddonItems.BLUEPRINT_CAMPFIRE.get()) {
			// The campfire, lantern and furnace blueprints show fields of Minecraft's Items class
			// instead of addon items.
			return new ItemStack(Items.f_42781_);
		}
		if (item == AddonItems.BLUEPRINT_LANTERN.get()) {
			return new ItemStack(Items.f_42778_);
		}
		if (item == AddonItems.BLUEPRINT_FURNACE.get()) {
			return new ItemStack(Items.f_41962_);
		}
		if (item == AddonItems.BLUEPRINT_GRINDER.get()) {
			return new ItemStack((ItemLike) AddonItems.GRINDER.get());
		}
		if (item == AddonItems.BLUEPRINT_WOOD_SIGN.get()) {
			return new ItemStack((ItemLike) AddonItems.WOOD_SIGN.get());
		}
		if (item == AddonItems.BLUEPRINT_WOOD_FENCE.get()) {
			return new ItemStack((ItemLike) AddonItems.WOOD_FENCE.get());
		}
		if (item == AddonItems.BLUEPRINT_WOOD_FENCE_GATE.get()) {
			return new ItemStack((ItemLike) AddonItems.WOOD_FENCE_GATE.get());
		}
		if (item == AddonItems.BLUEPRINT_CFM_STRIPPED_OAK_MAIL_BOX.get()) {
			return new ItemStack((ItemLike) AddonBlocks.CFM_STRIPPED_OAK_MAIL_BOX.get());
		}
		if (item == AddonItems.BLUEPRINT_CFM_STRIPPED_SPRUCE_CHAIR.get()) {
			return new ItemStack((ItemLike) AddonBlocks.CFM_STRIPPED_SPRUCE_CHAIR.get());
		}
		if (item == AddonItems.BLUEPRINT_WIRED_FENCE.get()) {
			return new ItemStack((ItemLike) AddonItems.WIRED_FENCE.get());
		}
		if (item == AddonItems.BLUEPRINT_WATER_PUMP.get()) {
			return new ItemStack((ItemLike) AddonItems.WATER_PUMP_ITEM.get());
		}
		// Block, wall, door wall and platform blueprints of one material all show that material's
		// block.
		if (item == AddonItems.BLUEPRINT_WOOD_BLOCK.get() || item == AddonItems.BLUEPRINT_WOOD_WALL.get()
			|| item == AddonItems.BLUEPRINT_WOOD_DOOR_WALL.get() || item == AddonItems.BLUEPRINT_WOOD_PLATFORM.get()) {
			return new ItemStack((ItemLike) AddonItems.WOOD_BLOCK.get());
		}
		if (item == AddonItems.BLUEPRINT_STONE_BLOCK.get() || item == AddonItems.BLUEPRINT_STONE_WALL.get()
			|| item == AddonItems.BLUEPRINT_STONE_DOOR_WALL.get() || item == AddonItems.BLUEPRINT_STONE_PLATFORM.get()) {
			return new ItemStack((ItemLike) AddonItems.STONE_BLOCK.get());
		}
		if (item == AddonItems.BLUEPRINT_METAL_BLOCK.get() || item == AddonItems.BLUEPRINT_METAL_WALL.get()
			|| item == AddonItems.BLUEPRINT_METAL_DOOR_WALL.get() || item == AddonItems.BLUEPRINT_METAL_PLATFORM.get()) {
			return new ItemStack((ItemLike) AddonItems.METAL_BLOCK.get());
		}
		if (item == AddonItems.BLUEPRINT_CONCRETE_BLOCK.get() || item == AddonItems.BLUEPRINT_CONCRETE_WALL.get()
			|| item == AddonItems.BLUEPRINT_CONCRETE_DOOR_WALL.get()
			|| item == AddonItems.BLUEPRINT_CONCRETE_PLATFORM.get()) {
			return new ItemStack((ItemLike) AddonItems.CONCRETE_BLOCK.get());
		}
		if (item == AddonItems.BLUEPRINT_WOOD_DOOR.get()) {
			return new ItemStack((ItemLike) AddonItems.WOOD_DOOR.get());
		}
		if (item == AddonItems.BLUEPRINT_METAL_DOOR.get()) {
			return new ItemStack((ItemLike) AddonItems.METAL_DOOR.get());
		}
		if (item == AddonItems.BLUEPRINT_STEEL_DOOR.get()) {
			return new ItemStack((ItemLike) AddonItems.STEEL_DOOR.get());
		}
		if (item == AddonItems.BLUEPRINT_BARBED_WIRE.get()) {
			return new ItemStack((ItemLike) AddonItems.BARBED_WIRE.get());
		}
		if (item == AddonItems.BLUEPRINT_REINFORCED_BARBED_WIRE.get()) {
			return new ItemStack((ItemLike) AddonItems.REINFORCED_BARBED_WIRE.get());
		}
		if (item == AddonItems.BLUEPRINT_WOOD_SLAB.get()) {
			return new ItemStack((ItemLike) AddonItems.WOOD_SLAB.get());
		}
		if (item == AddonItems.BLUEPRINT_STONE_SLAB.get()) {
			return new ItemStack((ItemLike) AddonItems.STONE_SLAB.get());
		}
		if (item == AddonItems.BLUEPRINT_METAL_SLAB.get()) {
			return new ItemStack((ItemLike) AddonItems.METAL_SLAB.get());
		}
		if (item == AddonItems.BLUEPRINT_CONCRETE_SLAB.get()) {
			return new ItemStack((ItemLike) AddonItems.CONCRETE_SLAB.get());
		}
		if (item == AddonItems.BLUEPRINT_SANDBAG_SLAB.get()) {
			return new ItemStack((ItemLike) AddonItems.SANDBAG_SLAB.get());
		}
		if (item == AddonItems.BLUEPRINT_WOOD_STAIRS.get()) {
			return new ItemStack((ItemLike) AddonItems.WOOD_STAIRS.get());
		}
		if (item == AddonItems.BLUEPRINT_STONE_STAIRS.get()) {
			return new ItemStack((ItemLike) AddonItems.STONE_STAIRS.get());
		}
		if (item == AddonItems.BLUEPRINT_METAL_STAIRS.get()) {
			return new ItemStack((ItemLike) AddonItems.METAL_STAIRS.get());
		}
		if (item == AddonItems.BLUEPRINT_CONCRETE_STAIRS.get()) {
			return new ItemStack((ItemLike) AddonItems.CONCRETE_STAIRS.get());
		}

		// Reached by any item without a branch, including non-blueprint items.
		return ItemStack.f_41583_;
	}

	/**
	 * Draws the stack at the origin under a translation of (x, y, 10) and a scale of (scale,
	 * scale, 1), so the translation alone decides where it lands. The z offset of 10 puts it at a
	 * different depth from the base icon drawn just before.
	 */
	private static void renderSmallItem(final ItemRenderer itemRenderer, final ItemStack stack, final float x,
		final float y, final float scale) {

		final PoseStack modelViewStack = RenderSystem.m_157191_();
		modelViewStack.m_85836_();
		modelViewStack.m_85837_(x, y, 10.0D);
		modelViewStack.m_85841_(scale, scale, 1.0F);
		RenderSystem.m_157182_();
		// The same RenderSystem call runs after the transform is set up and again after it is
		// taken down, so this draw and later draws each use the matching matrix.
		itemRenderer.m_115203_(stack, 0, 0);
		modelViewStack.m_85849_();
		RenderSystem.m_157182_();
	}

}
