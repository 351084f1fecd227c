/*
 * Registers the items of the tcdeuaddons namespace and sets up how the game's item screens show
 * them. Each RegistryObject field queues a supplier on the one deferredRegister, and Forge calls
 * those suppliers during item registration once the register is attached to an event bus, so no
 * item object exists while this class initialises. CREATIVE_TAB builds its listing by hand from
 * those fields. The static block at the end attaches tooltip components keyed by the same fields,
 * and isModItem tells whether a stack's item was registered under this namespace. Static
 * initialisation runs in textual order, and both the tab and the tooltip block depend on it.
 */
package com.lorvolia.mod.world.item;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.util.FunctionalUtil;
import com.lorvolia.mod.world.action.AddonActionTypes;
import com.lorvolia.mod.world.entity.AddonEntityTypes;
import com.lorvolia.mod.world.entity.grenade.C4ExplosiveEntity;
import com.lorvolia.mod.world.entity.grenade.DecoyGrenadeEntity;
import com.lorvolia.mod.world.entity.grenade.FireGrenadeEntity;
import com.lorvolia.mod.world.entity.grenade.FlashGrenadeEntity;
import com.lorvolia.mod.world.entity.grenade.FragGrenadeEntity;
import com.lorvolia.mod.world.entity.grenade.GasGrenadeEntity;
import com.lorvolia.mod.world.entity.grenade.PipeBombEntity;
import com.lorvolia.mod.world.entity.grenade.SmokeGrenadeEntity;
import com.lorvolia.mod.world.level.block.AddonBlocks;

import net.minecraft.ChatFormatting;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MobBucketItem;
import net.minecraft.world.item.SignItem;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.jetbrains.annotations.NotNull;

/**
 * Every member is static. The first use of any field loads the class, which assigns all fields top
 * to bottom and then runs the tooltip block. The class must be loaded before item registration
 * fires, or its register calls come too late to be queued.
 */
public class AddonItems {
    /**
     * This is the only register in the class, so every register(name, supplier) call below adds an
     * entry keyed tcdeuaddons:name. A name used twice is rejected by the register. None of the
     * suppliers runs until this register has been attached to an event bus and item registration
     * has fired.
     */
    public static final DeferredRegister<Item> deferredRegister = DeferredRegister
            .create(ForgeRegistries.ITEMS, "tcdeuaddons");

    /**
     * Reads the stack's registry key from the live item registry instead of comparing against the
     * fields here. So it answers for any item keyed under tcdeuaddons, including ones with no tab
     * or tooltip, such as LIME_WOOL. Example: an item keyed tcdeuaddons:stick gives true and
     * minecraft:stick gives false, although both paths are stick.
     */
    public static boolean isModItem(ItemStack stack) {
        // The lookup goes through the Forge item registry by the item that stack.m_41720_()
        // returns, so the result reflects registration, not the Java class of the item.
        ResourceLocation registryName = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // The null test comes first and the literal is the receiver of equals. Neither a missing
        // key nor a null from m_135827_() can throw, and both give false.
        return registryName != null && "tcdeuaddons".equals(registryName.m_135827_());
    }

    /**
     * Declared above the registry fields it names. Its overridden methods read those fields only
     * when the game calls them, after class initialisation and registration, so they never see an
     * unset field. Each item supplier below reads CREATIVE_TAB only when it runs, and by then this
     * field is already assigned. The label string is passed unchanged to the CreativeModeTab
     * constructor.
     */
    public static final CreativeModeTab CREATIVE_TAB = new CreativeModeTab("tcdeuaddons.tab") {
        @NotNull
        @Override
        public ItemStack m_6976_() {
            // Builds a fresh stack from WIRED_FENCE on each call. Before item registration the
            // RegistryObject holds no item and get() throws, so this must not be called during
            // class loading. Removing or renaming WIRED_FENCE breaks the icon.
            return new ItemStack(WIRED_FENCE.get());
        }

        // Appends this tab's entries to the list it is given, in the order of the add calls below;
        // it never calls the superclass version. The listing does not depend on each item's own
        // properties. The blueprint entries are added even though their Item.Properties name no
        // tab. SLEEPING_BAG, BLUEPRINT_FAKE, LIME_WOOL, REDSTONE_BLOCK, GRASS_CARPET, ROCK_BLOCK,
        // STICK_BLOCK, PERCH_BUCKET and the three spawn eggs are never added. To show an item in
        // this tab, add a line here.
        @Override
        public void m_6151_(@NotNull NonNullList<ItemStack> itemStacks) {
            // Checked on every call, so the listing follows the current value of
            // Addons.isEnabled(). When it is false the list is returned exactly as passed in, with
            // nothing added.
            if (!Addons.isEnabled())
                return;
            // Each entry is a new ItemStack built from the registered item, so every slot holds a
            // count of one. The block group starts with the two ores and the base center, then
            // wood, stone, metal and concrete, each as block, stairs and slab.
            itemStacks.add(new ItemStack(SULFUR_ORE.get()));
            itemStacks.add(new ItemStack(METAL_ORE.get()));
            itemStacks.add(new ItemStack(BASE_CENTER.get()));
            itemStacks.add(new ItemStack(WOOD_BLOCK.get()));
            itemStacks.add(new ItemStack(WOOD_STAIRS.get()));
            itemStacks.add(new ItemStack(WOOD_SLAB.get()));
            itemStacks.add(new ItemStack(STONE_BLOCK.get()));
            itemStacks.add(new ItemStack(STONE_STAIRS.get()));
            itemStacks.add(new ItemStack(STONE_SLAB.get()));
            itemStacks.add(new ItemStack(METAL_BLOCK.get()));
            itemStacks.add(new ItemStack(METAL_STAIRS.get()));
            itemStacks.add(new ItemStack(METAL_SLAB.get()));
            itemStacks.add(new ItemStack(CONCRETE_BLOCK.get()));
            itemStacks.add(new ItemStack(CONCRETE_STAIRS.get()));
            itemStacks.add(new ItemStack(CONCRETE_SLAB.get()));
            // Storage and sandbag pieces come next. The sandbag block and slab are listed
            // together, and sandbag has no stairs item in this class.
            itemStacks.add(new ItemStack(WOOD_CHEST.get()));
            itemStacks.add(new ItemStack(DEDICATED_STORAGE.get()));
            itemStacks.add(new ItemStack(SANDBAG_BLOCK.get()));
            itemStacks.add(new ItemStack(SANDBAG_SLAB.get()));
            // The three doors, the fence gate, fence, siege ladder and wired fence follow; all of
            // them are plain BlockItem registrations.
            itemStacks.add(new ItemStack(WOOD_DOOR.get()));
            itemStacks.add(new ItemStack(METAL_DOOR.get()));
            itemStacks.add(new ItemStack(STEEL_DOOR.get()));
            itemStacks.add(new ItemStack(WOOD_FENCE_GATE.get()));
            itemStacks.add(new ItemStack(WOOD_FENCE.get()));
            itemStacks.add(new ItemStack(SIEGE_LADDER.get()));
            itemStacks.add(new ItemStack(WIRED_FENCE.get()));
            // The sign entry places both sign variants through the one SignItem registered as
            // WOOD_SIGN. The water pump entry reads the WATER_PUMP_ITEM field, whose registry name
            // is water_pump.
            itemStacks.add(new ItemStack(WOOD_SIGN.get()));
            itemStacks.add(new ItemStack(WATER_PUMP_ITEM.get()));
            itemStacks.add(new ItemStack(GRINDER.get()));
            // The broken and destroyed electronics are block items like the grinder above. They
            // share its single-entry m_41487_(1) setting but have no tooltip in the static block.
            itemStacks.add(new ItemStack(LAPTOP_DESTROYED.get()));
            itemStacks.add(new ItemStack(LAPTOP_BROKEN.get()));
            itemStacks.add(new ItemStack(OLD_COMPUTER_BROKEN.get()));
            // The two barbed wire block items end the block group. Their blueprints appear in the
            // next group and the wire cutters in the tools group.
            itemStacks.add(new ItemStack(BARBED_WIRE.get()));
            itemStacks.add(new ItemStack(REINFORCED_BARBED_WIRE.get()));

            // Lists the blank blueprint first, then every BlueprintItem field declared below. The
            // order differs slightly from the declarations, for example the water pump blueprint
            // is listed after the sign blueprint. A new BlueprintItem field is not shown in the
            // tab unless a line is added here.
            itemStacks.add(new ItemStack(BLUEPRINT_BLANK.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_BASE_CENTER.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_SLEEPING_BAG.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_SIEGE_LADDER.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_CHEST.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_DEDICATED_STORAGE.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_CAMPFIRE.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_LANTERN.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_FURNACE.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_GRINDER.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_WOOD_SIGN.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_WATER_PUMP.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_WOOD_FENCE.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_WOOD_FENCE_GATE.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_CFM_STRIPPED_OAK_MAIL_BOX.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_CFM_STRIPPED_SPRUCE_CHAIR.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_WIRED_FENCE.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_WOOD_BLOCK.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_STONE_BLOCK.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_METAL_BLOCK.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_CONCRETE_BLOCK.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_WOOD_WALL.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_STONE_WALL.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_METAL_WALL.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_CONCRETE_WALL.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_WOOD_DOOR_WALL.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_STONE_DOOR_WALL.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_METAL_DOOR_WALL.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_CONCRETE_DOOR_WALL.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_WOOD_DOOR.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_METAL_DOOR.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_STEEL_DOOR.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_WOOD_PLATFORM.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_STONE_PLATFORM.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_METAL_PLATFORM.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_CONCRETE_PLATFORM.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_BARBED_WIRE.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_REINFORCED_BARBED_WIRE.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_WOOD_SLAB.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_STONE_SLAB.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_METAL_SLAB.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_CONCRETE_SLAB.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_SANDBAG_SLAB.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_WOOD_STAIRS.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_STONE_STAIRS.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_METAL_STAIRS.get()));
            itemStacks.add(new ItemStack(BLUEPRINT_CONCRETE_STAIRS.get()));

            // Tools, the recipe book and crafting materials. All of them are registered with
            // CREATIVE_TAB in their own properties as well.
            itemStacks.add(new ItemStack(BASE_HAMMER.get()));
            itemStacks.add(new ItemStack(BASE_SHIELD_NORMAL.get()));
            itemStacks.add(new ItemStack(BASE_SHIELD_PREMIUM.get()));
            itemStacks.add(new ItemStack(WIRE_CUTTERS.get()));
            // RECIPE_BOOK is listed among the tools even though it is declared near the detonator
            // further down; the listing order here is independent of field order.
            itemStacks.add(new ItemStack(RECIPE_BOOK.get()));
            itemStacks.add(new ItemStack(ROPE.get()));
            itemStacks.add(new ItemStack(RAW_EXPLOSIVE.get()));
            itemStacks.add(new ItemStack(ELECTRONIC_SIGNAL.get()));
            itemStacks.add(new ItemStack(PVC_PIPE.get()));
            itemStacks.add(new ItemStack(SCRAP_METAL.get()));
            // Only this class's own stick, charcoal and gunpowder entries under the tcdeuaddons
            // namespace are added here. The vanilla items with the same paths are separate
            // registry entries and are not affected.
            itemStacks.add(new ItemStack(STICK.get()));
            itemStacks.add(new ItemStack(STONE_PEBBLE.get()));
            itemStacks.add(new ItemStack(SPLIT_LOG.get()));
            itemStacks.add(new ItemStack(CHARCOAL.get()));
            itemStacks.add(new ItemStack(GUNPOWDER.get()));
            itemStacks.add(new ItemStack(SULFUR.get()));
            itemStacks.add(new ItemStack(METAL_INGOT.get()));
            itemStacks.add(new ItemStack(METAL.get()));

            // Throwables: all eight GrenadeItem fields, in a different order than they are
            // declared.
            itemStacks.add(new ItemStack(FRAG_GRENADE.get()));
            itemStacks.add(new ItemStack(PIPE_BOMB.get()));
            itemStacks.add(new ItemStack(FIRE_GRENADE.get()));
            itemStacks.add(new ItemStack(FLASH_GRENADE.get()));
            itemStacks.add(new ItemStack(SMOKE_GRENADE.get()));
            itemStacks.add(new ItemStack(GAS_GRENADE.get()));
            itemStacks.add(new ItemStack(DECOY_GRENADE.get()));
            itemStacks.add(new ItemStack(C4_EXPLOSIVE.get()));
            // The detonator and the five supply drop radios close the combat group; each radio
            // differs only in the loot table set in its properties.
            itemStacks.add(new ItemStack(REMOTE_DETONATOR.get()));
            itemStacks.add(new ItemStack(MEDICAL_SUPPLY_DROP_RADIO.get()));
            itemStacks.add(new ItemStack(MILITARY_SUPPLY_DROP_RADIO.get()));
            itemStacks.add(new ItemStack(ARMORY_SUPPLY_DROP_RADIO.get()));
            itemStacks.add(new ItemStack(CIVILIAN_SUPPLY_DROP_RADIO.get()));
            itemStacks.add(new ItemStack(BUILDER_SUPPLY_DROP_RADIO.get()));

            // Chalk stands alone between the radios and the horse armors.
            itemStacks.add(new ItemStack(CHALK.get()));

            // All four AdvancedHorseArmorItem fields, listed from leather to enchanted.
            itemStacks.add(new ItemStack(LEATHER_HORSE_ARMOR.get()));
            itemStacks.add(new ItemStack(STEEL_HORSE_ARMOR.get()));
            itemStacks.add(new ItemStack(REINFORCED_HORSE_ARMOR.get()));
            itemStacks.add(new ItemStack(ENCHANTED_HORSE_ARMOR.get()));

            // Only the two perch foods are added in this last group; the perch bucket and spawn
            // eggs do not appear anywhere in the listing.
            itemStacks.add(new ItemStack(PERCH_RAW.get()));
            itemStacks.add(new ItemStack(PERCH_COOKED.get()));
        }
    };

    /**
     * Registered under water_pump, the same path as its block, while the field name adds a suffix
     * used only in Java. The item class is this package's WaterPumpBlockItem, since it is not
     * imported. The block is read inside the supplier, so the lookup happens during item
     * registration, after blocks have been registered.
     */
    public static final RegistryObject<Item> WATER_PUMP_ITEM = deferredRegister.register("water_pump",
            () -> new WaterPumpBlockItem(AddonBlocks.WATER_PUMP.get(), new Item.Properties().m_41491_(CREATIVE_TAB)));
    /**
     * The block items from here through OLD_COMPUTER_BROKEN pass 1 to m_41487_ before adding the
     * tab. The doors, fences and building blocks further down skip that call and keep the default
     * of Item.Properties.
     */
    public static final RegistryObject<Item> BASE_CENTER = deferredRegister.register("base_center",
            () -> new BlockItem(AddonBlocks.BASE_CENTER.get(),
                    new Item.Properties().m_41487_(1).m_41491_(CREATIVE_TAB)));
    /**
     * Same single-entry pattern as the base center, wrapping AddonBlocks.GRINDER. It also receives
     * the shared base_building tooltip in the static block.
     */
    public static final RegistryObject<Item> GRINDER = deferredRegister.register("grinder",
            () -> new BlockItem(AddonBlocks.GRINDER.get(),
                    new Item.Properties().m_41487_(1).m_41491_(CREATIVE_TAB)));
    /**
     * The three broken-electronics items differ only in registry name and wrapped block. They have
     * no tooltip, unlike the grinder above them.
     */
    public static final RegistryObject<Item> LAPTOP_DESTROYED = deferredRegister.register("laptop_destroyed",
            () -> new BlockItem(AddonBlocks.LAPTOP_DESTROYED.get(),
                    new Item.Properties().m_41487_(1).m_41491_(CREATIVE_TAB)));
    public static final RegistryObject<Item> LAPTOP_BROKEN = deferredRegister.register("laptop_broken",
            () -> new BlockItem(AddonBlocks.LAPTOP_BROKEN.get(),
                    new Item.Properties().m_41487_(1).m_41491_(CREATIVE_TAB)));
    public static final RegistryObject<Item> OLD_COMPUTER_BROKEN = deferredRegister.register("old_computer_broken",
            () -> new BlockItem(AddonBlocks.OLD_COMPUTER_BROKEN.get(),
                    new Item.Properties().m_41487_(1).m_41491_(CREATIVE_TAB)));

    /**
     * Built with m_41487_(1) but no tab, and absent from the tab listing. It can only be obtained
     * by other means, yet it is still a registered tcdeuaddons item, so isModItem is true for it.
     */
    public static final RegistryObject<Item> SLEEPING_BAG = deferredRegister.register("sleeping_bag",
            () -> new BlockItem(AddonBlocks.SLEEPING_BAG.get(),
                    new Item.Properties().m_41487_(1)));

    /**
     * Uses ChestItem from this package in place of BlockItem, with only the tab set. It receives
     * the shared base_building tooltip.
     */
    public static final RegistryObject<Item> WOOD_CHEST = deferredRegister.register("wood_chest",
            () -> new ChestItem(AddonBlocks.WOOD_CHEST.get(),
            new Item.Properties().m_41491_(CREATIVE_TAB)));

    /**
     * A plain BlockItem whose only property is the tab; dedicated storage and the three doors
     * below all follow this shape.
     */
    public static final RegistryObject<Item> DEDICATED_STORAGE = deferredRegister.register("dedicated_storage",
            () -> new BlockItem(AddonBlocks.DEDICATED_STORAGE.get(),
            new Item.Properties().m_41491_(CREATIVE_TAB)));

    /**
     * The wood, metal and steel doors differ only in the wrapped block and registry name. Each
     * receives the same base_building tooltip, so the three share one tooltip text.
     */
    public static final RegistryObject<Item> WOOD_DOOR = deferredRegister.register("wood_door",
            () -> new BlockItem(AddonBlocks.WOOD_DOOR.get(),
            new Item.Properties().m_41491_(CREATIVE_TAB)));

    public static final RegistryObject<Item> METAL_DOOR = deferredRegister.register("metal_door",
            () -> new BlockItem(AddonBlocks.METAL_DOOR.get(),
            new Item.Properties().m_41491_(CREATIVE_TAB)));

    public static final RegistryObject<Item> STEEL_DOOR = deferredRegister.register("steel_door",
            () -> new BlockItem(AddonBlocks.STEEL_DOOR.get(),
            new Item.Properties().m_41491_(CREATIVE_TAB)));

    /**
     * This field also supplies the icon for CREATIVE_TAB through m_6976_, so its registry entry
     * must exist before the tab is first drawn.
     */
    public static final RegistryObject<Item> WIRED_FENCE = deferredRegister.register("wired_fence",
            () -> new BlockItem(AddonBlocks.WIRED_FENCE.get(),
                    new Item.Properties().m_41491_(CREATIVE_TAB)));

    /**
     * The barbed wire and reinforced barbed wire items share the plain BlockItem shape; their
     * blueprints are the first to pass m_41487_(1).
     */
    public static final RegistryObject<Item> BARBED_WIRE = deferredRegister.register("barbed_wire",
            () -> new BlockItem(AddonBlocks.BARBED_WIRE.get(),
                    new Item.Properties().m_41491_(CREATIVE_TAB)));

    public static final RegistryObject<Item> REINFORCED_BARBED_WIRE = deferredRegister.register("reinforced_barbed_wire",
            () -> new BlockItem(AddonBlocks.REINFORCED_BARBED_WIRE.get(),
                    new Item.Properties().m_41491_(CREATIVE_TAB)));

    /**
     * The wood fence and fence gate are plain block items with the tab, each with a matching
     * BlueprintItem and the shared base_building tooltip.
     */
    public static final RegistryObject<Item> WOOD_FENCE = deferredRegister.register("wood_fence",
            () -> new BlockItem(AddonBlocks.WOOD_FENCE.get(),
                    new Item.Properties().m_41491_(CREATIVE_TAB)));

    public static final RegistryObject<Item> WOOD_FENCE_GATE = deferredRegister.register("wood_fence_gate",
            () -> new BlockItem(AddonBlocks.WOOD_FENCE_GATE.get(),
                    new Item.Properties().m_41491_(CREATIVE_TAB)));

    /**
     * The siege ladder item has no tooltip of its own, unlike its blueprint, which gets a
     * dedicated key in the static block.
     */
    public static final RegistryObject<Item> SIEGE_LADDER = deferredRegister.register("siege_ladder",
            () -> new BlockItem(AddonBlocks.SIEGE_LADDER.get(),
                    new Item.Properties().m_41491_(CREATIVE_TAB)));

    /**
     * Wood, stone, metal and concrete each get a block and a slab item in the same plain shape.
     * Adding a material takes a block in AddonBlocks, items here, lines in the tab listing and,
     * for the shared tooltip, lines in the static block.
     */
    public static final RegistryObject<Item> WOOD_BLOCK = deferredRegister.register("wood_block",
            () -> new BlockItem(AddonBlocks.WOOD_BLOCK.get(),
                    new Item.Properties().m_41491_(CREATIVE_TAB)));
    public static final RegistryObject<Item> WOOD_SLAB = deferredRegister.register("wood_slab",
            () -> new BlockItem(AddonBlocks.WOOD_SLAB.get(),
                    new Item.Properties().m_41491_(CREATIVE_TAB)));

    public static final RegistryObject<Item> STONE_BLOCK = deferredRegister.register("stone_block",
            () -> new BlockItem(AddonBlocks.STONE_BLOCK.get(),
                    new Item.Properties().m_41491_(CREATIVE_TAB)));
    public static final RegistryObject<Item> STONE_SLAB = deferredRegister.register("stone_slab",
            () -> new BlockItem(AddonBlocks.STONE_SLAB.get(),
                    new Item.Properties().m_41491_(CREATIVE_TAB)));

    public static final RegistryObject<Item> METAL_BLOCK = deferredRegister.register("metal_block",
            () -> new BlockItem(AddonBlocks.METAL_BLOCK.get(),
                    new Item.Properties().m_41491_(CREATIVE_TAB)));
    public static final RegistryObject<Item> METAL_SLAB = deferredRegister.register("metal_slab",
            () -> new BlockItem(AddonBlocks.METAL_SLAB.get(),
                    new Item.Properties().m_41491_(CREATIVE_TAB)));

    public static final RegistryObject<Item> CONCRETE_BLOCK = deferredRegister.register("concrete_block",
            () -> new BlockItem(AddonBlocks.CONCRETE_BLOCK.get(),
                    new Item.Properties().m_41491_(CREATIVE_TAB)));
    public static final RegistryObject<Item> CONCRETE_SLAB = deferredRegister.register("concrete_slab",
            () -> new BlockItem(AddonBlocks.CONCRETE_SLAB.get(),
                    new Item.Properties().m_41491_(CREATIVE_TAB)));

    /**
     * The sandbag block and slab follow the same shape. Sandbag has no stairs item, while the
     * other four materials do.
     */
    public static final RegistryObject<Item> SANDBAG_BLOCK = deferredRegister.register("sandbag_block",
            () -> new BlockItem(AddonBlocks.SANDBAG_BLOCK.get(),
                    new Item.Properties().m_41491_(CREATIVE_TAB)));
    public static final RegistryObject<Item> SANDBAG_SLAB = deferredRegister.register("sandbag_slab",
            () -> new BlockItem(AddonBlocks.SANDBAG_SLAB.get(),
                    new Item.Properties().m_41491_(CREATIVE_TAB)));

    /**
     * The stairs items for the four materials, declared apart from their blocks and slabs but
     * listed beside them in the tab.
     */
    public static final RegistryObject<Item> WOOD_STAIRS = deferredRegister.register("wood_stairs",
            () -> new BlockItem(AddonBlocks.WOOD_STAIRS.get(),
                    new Item.Properties().m_41491_(CREATIVE_TAB)));
    public static final RegistryObject<Item> STONE_STAIRS = deferredRegister.register("stone_stairs",
            () -> new BlockItem(AddonBlocks.STONE_STAIRS.get(),
                    new Item.Properties().m_41491_(CREATIVE_TAB)));
    public static final RegistryObject<Item> METAL_STAIRS = deferredRegister.register("metal_stairs",
            () -> new BlockItem(AddonBlocks.METAL_STAIRS.get(),
                    new Item.Properties().m_41491_(CREATIVE_TAB)));
    public static final RegistryObject<Item> CONCRETE_STAIRS = deferredRegister.register("concrete_stairs",
            () -> new BlockItem(AddonBlocks.CONCRETE_STAIRS.get(),
                    new Item.Properties().m_41491_(CREATIVE_TAB)));

    /**
     * SignItem takes the properties first, then the standing sign block and the wall sign block,
     * and places one or the other depending on the face clicked. Keep that argument order. This is
     * the only item that passes 16 to m_41487_.
     */
    public static final RegistryObject<Item> WOOD_SIGN = deferredRegister.register("wood_sign",
            () -> new SignItem(new Item.Properties().m_41491_(CREATIVE_TAB).m_41487_(16),
                    AddonBlocks.WOOD_SIGN.get(), AddonBlocks.WOOD_WALL_SIGN.get()));


    /**
     * Typed as RegistryObject<GrenadeItem>, so callers can use GrenadeItem members without a cast.
     * The cast applies to the result of the whole chain. m_41487_ and m_41491_ are inherited and
     * declared to return Item.Properties; they return the same builder object, so the cast
     * recovers the GrenadeItem.Properties the constructor needs. Any GrenadeItem-specific setter
     * must come before those inherited calls.
     */
    public static final RegistryObject<GrenadeItem> GAS_GRENADE = deferredRegister.register("gas_grenade",
            () -> new GrenadeItem((GrenadeItem.Properties) new GrenadeItem.Properties()
                    .setGrenadeEntitySupplier(FunctionalUtil.nullSafeFunction(GasGrenadeEntity::new, GasGrenadeEntity::new))
                    .m_41487_(1)
                    .m_41491_(CREATIVE_TAB)));

    /**
     * Decoy, fire, frag, pipe bomb, smoke and flash repeat the gas grenade chain with only the
     * entity class changed. They never call setSticky or setThrowSpeed, so those keep whatever
     * GrenadeItem.Properties starts with.
     */
    public static final RegistryObject<GrenadeItem> DECOY_GRENADE = deferredRegister.register("decoy_grenade",
            () -> new GrenadeItem((GrenadeItem.Properties) new GrenadeItem.Properties()
                    .setGrenadeEntitySupplier(FunctionalUtil.nullSafeFunction(DecoyGrenadeEntity::new, DecoyGrenadeEntity::new))
                    .m_41487_(1)
                    .m_41491_(CREATIVE_TAB)));

    public static final RegistryObject<GrenadeItem> FIRE_GRENADE = deferredRegister.register("fire_grenade",
            () -> new GrenadeItem((GrenadeItem.Properties) new GrenadeItem.Properties()
                    .setGrenadeEntitySupplier(FunctionalUtil.nullSafeFunction(FireGrenadeEntity::new, FireGrenadeEntity::new))
                    .m_41487_(1)
                    .m_41491_(CREATIVE_TAB)));

    public static final RegistryObject<GrenadeItem> FRAG_GRENADE = deferredRegister.register("frag_grenade",
            () -> new GrenadeItem((GrenadeItem.Properties) new GrenadeItem.Properties()
                    .setGrenadeEntitySupplier(FunctionalUtil.nullSafeFunction(FragGrenadeEntity::new, FragGrenadeEntity::new))
                    .m_41487_(1)
                    .m_41491_(CREATIVE_TAB)));

    public static final RegistryObject<GrenadeItem> PIPE_BOMB = deferredRegister.register("pipe_bomb",
            () -> new GrenadeItem((GrenadeItem.Properties) new GrenadeItem.Properties()
                    .setGrenadeEntitySupplier(FunctionalUtil.nullSafeFunction(PipeBombEntity::new, PipeBombEntity::new))
                    .m_41487_(1)
                    .m_41491_(CREATIVE_TAB)));

    public static final RegistryObject<GrenadeItem> SMOKE_GRENADE = deferredRegister.register("smoke_grenade",
            () -> new GrenadeItem((GrenadeItem.Properties) new GrenadeItem.Properties()
                    .setGrenadeEntitySupplier(FunctionalUtil.nullSafeFunction(SmokeGrenadeEntity::new, SmokeGrenadeEntity::new))
                    .m_41487_(1)
                    .m_41491_(CREATIVE_TAB)));

    public static final RegistryObject<GrenadeItem> FLASH_GRENADE = deferredRegister.register("flash_grenade",
            () -> new GrenadeItem((GrenadeItem.Properties) new GrenadeItem.Properties()
                    .setGrenadeEntitySupplier(FunctionalUtil.nullSafeFunction(FlashGrenadeEntity::new, FlashGrenadeEntity::new))
                    .m_41487_(1)
                    .m_41491_(CREATIVE_TAB)));

    /**
     * The only grenade that calls setSticky(true) and setThrowSpeed(0.4f). Both run while the
     * chain still has the GrenadeItem.Properties type, which is why they come before m_41487_;
     * moved after it, they would not compile without another cast.
     */
    public static final RegistryObject<GrenadeItem> C4_EXPLOSIVE = deferredRegister.register("c4_explosive",
            () -> new GrenadeItem((GrenadeItem.Properties) new GrenadeItem.Properties()
                    .setGrenadeEntitySupplier(FunctionalUtil.nullSafeFunction(C4ExplosiveEntity::new, C4ExplosiveEntity::new))
                    .setSticky(true)
                    .setThrowSpeed(0.4f)
                    .m_41487_(1)
                    .m_41491_(CREATIVE_TAB)));

    /**
     * Raw perch has the lower food values of the pair (2 and 0.1f, against 6 and 0.6f cooked) and
     * is the only perch item with a chance effect. Both perch items pass 3 to m_41487_, as ROPE
     * does. m_38767_ ends each food chain, and its result is what m_41489_ receives.
     */
    public static final RegistryObject<Item> PERCH_RAW = deferredRegister.register("perch_raw",
            () -> new Item(new Item.Properties()
                    .m_41487_(3)
                    .m_41491_(CREATIVE_TAB)
                    .m_41489_(new FoodProperties.Builder()
                            .m_38760_(2)
                            .m_38758_(0.1f)
                            .m_38757_()
                            .effect(() -> new MobEffectInstance(MobEffects.f_19612_, 600, 0), 0.3f)
                            .m_38767_())));

    /**
     * The same chain as raw perch without the effect line, so cooked perch applies no effect when
     * eaten.
     */
    public static final RegistryObject<Item> PERCH_COOKED = deferredRegister.register("perch_cooked",
            () -> new Item(new Item.Properties()
                    .m_41487_(3)
                    .m_41491_(CREATIVE_TAB)
                    .m_41489_(new FoodProperties.Builder()
                            .m_38760_(6)
                            .m_38758_(0.6f)
                            .m_38757_()
                            .m_38767_())));

    /**
     * Built with this package's WienerSchnitzelItem. Its food chain is the only one that calls
     * both m_38757_ and m_38765_, and it has the highest food values in the class, 8 and 0.8f. It
     * also passes 1 to m_41487_, unlike the perch items.
     */
    public static final RegistryObject<Item> WIENER_SCHNITZEL = deferredRegister.register("wiener_schnitzel", () ->
        new WienerSchnitzelItem(new Item.Properties()
            .m_41487_(1)
            .m_41491_(CREATIVE_TAB)
            .m_41489_(new FoodProperties.Builder()
                .m_38760_(8)
                .m_38758_(0.8f)
                .m_38757_()
                .m_38765_()
                .m_38767_())));

    /**
     * A plain Item with no action type, unlike the BlueprintItem entries below. It gets
     * m_41487_(1), the tab and its own tooltip key.
     */
    public static final RegistryObject<Item> BLUEPRINT_BLANK = deferredRegister.register("blueprint_blank",
            () -> new Item(new Item.Properties().m_41487_(1).m_41491_(CREATIVE_TAB)));

    /**
     * Same shape as the blank blueprint but with no tab, no listing entry and no tooltip. It still
     * exists under tcdeuaddons:blueprint_fake for anything that looks it up by name.
     */
    public static final RegistryObject<Item> BLUEPRINT_FAKE = deferredRegister.register("blueprint_fake",
            () -> new Item(new Item.Properties().m_41487_(1)));

    /**
     * Each BlueprintItem pairs one registry name with one AddonActionTypes constant, passed as the
     * first argument. From here down to BLUEPRINT_CONCRETE_PLATFORM the properties are bare: no
     * tab and no m_41487_ call. The tab still lists them because m_6151_ adds them by field.
     */
    public static final RegistryObject<BlueprintItem> BLUEPRINT_BASE_CENTER = deferredRegister.register("blueprint_base_center",
            () -> new BlueprintItem(AddonActionTypes.BUILD_BASE_CENTER, new Item.Properties()));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_SLEEPING_BAG = deferredRegister.register("blueprint_sleeping_bag",
            () -> new BlueprintItem(AddonActionTypes.BUILD_SLEEPING_BAG, new Item.Properties()));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_SIEGE_LADDER = deferredRegister.register("blueprint_siege_ladder",
            () -> new BlueprintItem(AddonActionTypes.BUILD_SIEGE_LADDER, new Item.Properties()));

    /**
     * The field is BLUEPRINT_CHEST but the action type is BUILD_WOOD_CHEST; the registry name and
     * tooltip key both use blueprint_chest.
     */
    public static final RegistryObject<BlueprintItem> BLUEPRINT_CHEST = deferredRegister.register("blueprint_chest",
        () -> new BlueprintItem(AddonActionTypes.BUILD_WOOD_CHEST, new Item.Properties()));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_DEDICATED_STORAGE = deferredRegister.register("blueprint_dedicated_storage",
        () -> new BlueprintItem(AddonActionTypes.BUILD_DEDICATED_STORAGE, new Item.Properties()));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_CAMPFIRE = deferredRegister.register("blueprint_campfire",
        () -> new BlueprintItem(AddonActionTypes.BUILD_CAMPFIRE, new Item.Properties()));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_LANTERN = deferredRegister.register("blueprint_lantern",
        () -> new BlueprintItem(AddonActionTypes.BUILD_LANTERN, new Item.Properties()));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_FURNACE = deferredRegister.register("blueprint_furnace",
        () -> new BlueprintItem(AddonActionTypes.BUILD_FURNACE, new Item.Properties()));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_GRINDER = deferredRegister.register("blueprint_grinder",
        () -> new BlueprintItem(AddonActionTypes.BUILD_GRINDER, new Item.Properties()));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_WOOD_SIGN = deferredRegister.register("blueprint_wood_sign",
        () -> new BlueprintItem(AddonActionTypes.BUILD_WOOD_SIGN, new Item.Properties()));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_WOOD_FENCE = deferredRegister.register("blueprint_wood_fence",
        () -> new BlueprintItem(AddonActionTypes.BUILD_WOOD_FENCE, new Item.Properties()));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_WOOD_FENCE_GATE = deferredRegister.register("blueprint_wood_fence_gate",
        () -> new BlueprintItem(AddonActionTypes.BUILD_WOOD_FENCE_GATE, new Item.Properties()));

    /**
     * The two blueprints with cfm in the name are paired with their own action types in the same
     * way. Nothing in this class ties them to a block registered here.
     */
    public static final RegistryObject<BlueprintItem> BLUEPRINT_CFM_STRIPPED_OAK_MAIL_BOX = deferredRegister.register("blueprint_cfm_stripped_oak_mail_box",
        () -> new BlueprintItem(AddonActionTypes.BUILD_CFM_STRIPPED_OAK_MAIL_BOX, new Item.Properties()));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_CFM_STRIPPED_SPRUCE_CHAIR = deferredRegister.register("blueprint_cfm_stripped_spruce_chair",
        () -> new BlueprintItem(AddonActionTypes.BUILD_CFM_STRIPPED_SPRUCE_CHAIR, new Item.Properties()));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_WIRED_FENCE = deferredRegister.register("blueprint_wired_fence",
        () -> new BlueprintItem(AddonActionTypes.BUILD_WIRED_FENCE, new Item.Properties()));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_WATER_PUMP = deferredRegister.register("blueprint_water_pump",
        () -> new BlueprintItem(AddonActionTypes.BUILD_WATER_PUMP, new Item.Properties()));

    /**
     * The block, wall, door-wall and platform blueprints each run over the four materials in the
     * same wood, stone, metal, concrete order, with one action type apiece.
     */
    public static final RegistryObject<BlueprintItem> BLUEPRINT_WOOD_BLOCK = deferredRegister.register("blueprint_wood_block",
            () -> new BlueprintItem(AddonActionTypes.BUILD_WOOD_BLOCK, new Item.Properties()));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_STONE_BLOCK = deferredRegister.register("blueprint_stone_block",
            () -> new BlueprintItem(AddonActionTypes.BUILD_STONE_BLOCK, new Item.Properties()));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_METAL_BLOCK = deferredRegister.register("blueprint_metal_block",
            () -> new BlueprintItem(AddonActionTypes.BUILD_METAL_BLOCK, new Item.Properties()));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_CONCRETE_BLOCK = deferredRegister.register("blueprint_concrete_block",
            () -> new BlueprintItem(AddonActionTypes.BUILD_CONCRETE_BLOCK, new Item.Properties()));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_WOOD_WALL = deferredRegister.register("blueprint_wood_wall",
            () -> new BlueprintItem(AddonActionTypes.BUILD_WOOD_WALL, new Item.Properties()));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_STONE_WALL = deferredRegister.register("blueprint_stone_wall",
            () -> new BlueprintItem(AddonActionTypes.BUILD_STONE_WALL, new Item.Properties()));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_METAL_WALL = deferredRegister.register("blueprint_metal_wall",
            () -> new BlueprintItem(AddonActionTypes.BUILD_METAL_WALL, new Item.Properties()));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_CONCRETE_WALL = deferredRegister.register("blueprint_concrete_wall",
            () -> new BlueprintItem(AddonActionTypes.BUILD_CONCRETE_WALL, new Item.Properties()));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_WOOD_DOOR_WALL = deferredRegister.register("blueprint_wood_door_wall",
            () -> new BlueprintItem(AddonActionTypes.BUILD_WOOD_DOOR_WALL, new Item.Properties()));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_STONE_DOOR_WALL = deferredRegister.register("blueprint_stone_door_wall",
            () -> new BlueprintItem(AddonActionTypes.BUILD_STONE_DOOR_WALL, new Item.Properties()));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_METAL_DOOR_WALL = deferredRegister.register("blueprint_metal_door_wall",
            () -> new BlueprintItem(AddonActionTypes.BUILD_METAL_DOOR_WALL, new Item.Properties()));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_CONCRETE_DOOR_WALL = deferredRegister.register("blueprint_concrete_door_wall",
            () -> new BlueprintItem(AddonActionTypes.BUILD_CONCRETE_DOOR_WALL, new Item.Properties()));

    /**
     * There are three door blueprints (wood, metal, steel), matching the three door items above,
     * not the four materials used for walls.
     */
    public static final RegistryObject<BlueprintItem> BLUEPRINT_WOOD_DOOR = deferredRegister.register("blueprint_wood_door",
            () -> new BlueprintItem(AddonActionTypes.BUILD_WOOD_DOOR, new Item.Properties()));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_METAL_DOOR = deferredRegister.register("blueprint_metal_door",
            () -> new BlueprintItem(AddonActionTypes.BUILD_METAL_DOOR, new Item.Properties()));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_STEEL_DOOR = deferredRegister.register("blueprint_steel_door",
            () -> new BlueprintItem(AddonActionTypes.BUILD_STEEL_DOOR, new Item.Properties()));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_WOOD_PLATFORM = deferredRegister.register("blueprint_wood_platform",
            () -> new BlueprintItem(AddonActionTypes.BUILD_WOOD_PLATFORM, new Item.Properties()));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_STONE_PLATFORM = deferredRegister.register("blueprint_stone_platform",
            () -> new BlueprintItem(AddonActionTypes.BUILD_STONE_PLATFORM, new Item.Properties()));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_METAL_PLATFORM = deferredRegister.register("blueprint_metal_platform",
            () -> new BlueprintItem(AddonActionTypes.BUILD_METAL_PLATFORM, new Item.Properties()));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_CONCRETE_PLATFORM = deferredRegister.register("blueprint_concrete_platform",
            () -> new BlueprintItem(AddonActionTypes.BUILD_CONCRETE_PLATFORM, new Item.Properties()));

    /**
     * From the barbed wire blueprint down to the concrete stairs blueprint, the properties pass 1
     * to m_41487_. The blueprints above keep the default instead.
     */
    public static final RegistryObject<BlueprintItem> BLUEPRINT_BARBED_WIRE = deferredRegister.register("blueprint_barbed_wire",
        () -> new BlueprintItem(AddonActionTypes.BUILD_BARBED_WIRE, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_REINFORCED_BARBED_WIRE = deferredRegister.register("blueprint_reinforced_barbed_wire",
        () -> new BlueprintItem(AddonActionTypes.BUILD_REINFORCED_BARBED_WIRE, new Item.Properties().m_41487_(1)));

    /**
     * The slab blueprints include a sandbag entry, the only sandbag blueprint in the class. The
     * stairs blueprints that follow cover only the four materials.
     */
    public static final RegistryObject<BlueprintItem> BLUEPRINT_WOOD_SLAB = deferredRegister.register("blueprint_wood_slab",
        () -> new BlueprintItem(AddonActionTypes.BUILD_WOOD_SLAB, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_STONE_SLAB = deferredRegister.register("blueprint_stone_slab",
        () -> new BlueprintItem(AddonActionTypes.BUILD_STONE_SLAB, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_METAL_SLAB = deferredRegister.register("blueprint_metal_slab",
        () -> new BlueprintItem(AddonActionTypes.BUILD_METAL_SLAB, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_CONCRETE_SLAB = deferredRegister.register("blueprint_concrete_slab",
        () -> new BlueprintItem(AddonActionTypes.BUILD_CONCRETE_SLAB, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_SANDBAG_SLAB = deferredRegister.register("blueprint_sandbag_slab",
        () -> new BlueprintItem(AddonActionTypes.BUILD_SANDBAG_SLAB, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_WOOD_STAIRS = deferredRegister.register("blueprint_wood_stairs",
        () -> new BlueprintItem(AddonActionTypes.BUILD_WOOD_STAIRS, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_STONE_STAIRS = deferredRegister.register("blueprint_stone_stairs",
        () -> new BlueprintItem(AddonActionTypes.BUILD_STONE_STAIRS, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_METAL_STAIRS = deferredRegister.register("blueprint_metal_stairs",
        () -> new BlueprintItem(AddonActionTypes.BUILD_METAL_STAIRS, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<BlueprintItem> BLUEPRINT_CONCRETE_STAIRS = deferredRegister.register("blueprint_concrete_stairs",
        () -> new BlueprintItem(AddonActionTypes.BUILD_CONCRETE_STAIRS, new Item.Properties().m_41487_(1)));

    /**
     * The two ore block items carry the tab and are the first two entries in the tab listing;
     * neither has a tooltip.
     */
    public static final RegistryObject<Item> SULFUR_ORE = deferredRegister.register("sulfur_ore",
            () -> new BlockItem(AddonBlocks.SULFUR_ORE.get(), new Item.Properties().m_41491_(CREATIVE_TAB)));
    public static final RegistryObject<Item> METAL_ORE = deferredRegister.register("metal_ore",
            () -> new BlockItem(AddonBlocks.METAL_ORE.get(), new Item.Properties().m_41491_(CREATIVE_TAB)));

    /**
     * Crafting materials registered as plain Items with only the tab. Every one of them except
     * SCRAP_METAL shares the recipes.information tooltip key in the static block, so editing that
     * language entry changes all of them at once.
     */
    public static final RegistryObject<Item> SULFUR = deferredRegister.register("sulfur",
            () -> new Item(new Item.Properties().m_41491_(CREATIVE_TAB)));
    /**
     * Charcoal and gunpowder share their paths with vanilla items, but as tcdeuaddons:charcoal and
     * tcdeuaddons:gunpowder they are distinct items. Recipes and loot must name the namespace they
     * mean.
     */
    public static final RegistryObject<Item> CHARCOAL = deferredRegister.register("charcoal",
            () -> new Item(new Item.Properties().m_41491_(CREATIVE_TAB)));
    public static final RegistryObject<Item> GUNPOWDER = deferredRegister.register("gunpowder",
            () -> new Item(new Item.Properties().m_41491_(CREATIVE_TAB)));
    public static final RegistryObject<Item> RAW_EXPLOSIVE = deferredRegister.register("raw_explosive",
            () -> new Item(new Item.Properties().m_41491_(CREATIVE_TAB)));
    public static final RegistryObject<Item> ELECTRONIC_SIGNAL = deferredRegister.register("electronic_signal",
            () -> new Item(new Item.Properties().m_41491_(CREATIVE_TAB)));
    public static final RegistryObject<Item> PVC_PIPE = deferredRegister.register("pvc_pipe",
            () -> new Item(new Item.Properties().m_41491_(CREATIVE_TAB)));

    /**
     * Five block items with bare properties: no tab, no listing entry and no tooltip. Keys such as
     * tcdeuaddons:redstone_block sit beside the vanilla entries with the same path and do not
     * replace them.
     */
    public static final RegistryObject<Item> LIME_WOOL = deferredRegister.register("lime_wool",
            () -> new BlockItem(AddonBlocks.LIME_WOOL.get(), new Item.Properties()));

    public static final RegistryObject<Item> REDSTONE_BLOCK = deferredRegister.register("redstone_block",
            () -> new BlockItem(AddonBlocks.REDSTONE_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<Item> GRASS_CARPET = deferredRegister.register("grass_carpet",
            () -> new BlockItem(AddonBlocks.GRASS_CARPET.get(), new Item.Properties()));
    public static final RegistryObject<Item> ROCK_BLOCK = deferredRegister.register("rock_block",
            () -> new BlockItem(AddonBlocks.ROCK_BLOCK.get(), new Item.Properties()));
    public static final RegistryObject<Item> STICK_BLOCK = deferredRegister.register("stick_block",
            () -> new BlockItem(AddonBlocks.STICK_BLOCK.get(), new Item.Properties()));

    /**
     * SCRAP_METAL has its own tooltip key, while the metal ingot, metal, split log, stone pebble
     * and stick declared with it use the shared recipes key.
     */
    public static final RegistryObject<Item> SCRAP_METAL = deferredRegister.register("scrap_metal",
            () -> new Item(new Item.Properties().m_41491_(CREATIVE_TAB)));
    public static final RegistryObject<Item> METAL_INGOT = deferredRegister.register("metal_ingot",
            () -> new Item(new Item.Properties().m_41491_(CREATIVE_TAB)));
    public static final RegistryObject<Item> METAL = deferredRegister.register("metal",
            () -> new Item(new Item.Properties().m_41491_(CREATIVE_TAB)));
    public static final RegistryObject<Item> SPLIT_LOG = deferredRegister.register("split_log",
            () -> new Item(new Item.Properties().m_41491_(CREATIVE_TAB)));
    public static final RegistryObject<Item> STONE_PEBBLE = deferredRegister.register("stone_pebble",
            () -> new Item(new Item.Properties().m_41491_(CREATIVE_TAB)));
    public static final RegistryObject<Item> STICK = deferredRegister.register("stick",
            () -> new Item(new Item.Properties().m_41491_(CREATIVE_TAB)));

    /**
     * Uses RemoteDetonatorItem from this package with m_41487_(1) and the tab. It is listed next
     * to the C4 explosive but has no tooltip.
     */
    public static final RegistryObject<Item> REMOTE_DETONATOR = deferredRegister.register("remote_detonator",
            () -> new RemoteDetonatorItem(new Item.Properties().m_41487_(1).m_41491_(CREATIVE_TAB)));

    /**
     * Uses RecipeBookItem from this package with m_41487_(1) and the tab, and has its own
     * recipe_book tooltip key.
     */
    public static final RegistryObject<Item> RECIPE_BOOK = deferredRegister.register("recipe_book",
            () -> new RecipeBookItem(new Item.Properties().m_41487_(1).m_41491_(CREATIVE_TAB)));

    /**
     * A plain material item that passes 3 to m_41487_, like the two perch foods, and shares the
     * recipes tooltip key.
     */
    public static final RegistryObject<Item> ROPE = deferredRegister.register("rope",
            () -> new Item(new Item.Properties().m_41487_(3).m_41491_(CREATIVE_TAB)));

    /**
     * WireCutterItem carries AddonActionTypes.DESTROY_BARBED_WIRE. It passes 50 to m_41503_; the
     * base hammer passes 250, and these are the only two items that make that call.
     */
    public static final RegistryObject<Item> WIRE_CUTTERS = deferredRegister.register("wire_cutters",
        () -> new WireCutterItem(AddonActionTypes.DESTROY_BARBED_WIRE, new Item.Properties().m_41491_(CREATIVE_TAB).m_41503_(50)));

    /**
     * MobBucketItem receives suppliers, not values. AddonEntityTypes.PERCH is passed as the
     * supplier itself without get(), and the fluid and sound are wrapped in lambdas, so those
     * static fields are read only when the suppliers are called. The bucket passes 1 to m_41487_
     * and has neither a tab nor a listing entry.
     */
    public static final RegistryObject<Item> PERCH_BUCKET = deferredRegister.register("perch_bucket",
            () -> new MobBucketItem(AddonEntityTypes.PERCH, () -> Fluids.f_76193_, () -> SoundEvents.f_11779_,
                    new Item.Properties().m_41487_(1)));

    /**
     * Uses ChalkItem from this package. It has the tab, its own tooltip key and a listing slot by
     * itself.
     */
    public static final RegistryObject<Item> CHALK = deferredRegister.register("chalk",
        () -> new ChalkItem(new Item.Properties().m_41491_(CREATIVE_TAB)));

    /**
     * BaseHammerItem takes two action types, REPAIR_RAID_BLOCK first and UPGRADE_BASE_BLOCK
     * second, so their order must match the constructor's parameters. It passes 250 to m_41503_.
     */
    public static final RegistryObject<Item> BASE_HAMMER = deferredRegister.register("base_hammer",
            () -> new BaseHammerItem(AddonActionTypes.REPAIR_RAID_BLOCK, AddonActionTypes.UPGRADE_BASE_BLOCK,
                    new Item.Properties().m_41503_(250).m_41491_(CREATIVE_TAB)));

    /**
     * The normal and premium shields are plain items that pass 1 to m_41487_. They differ only in
     * registry name and tooltip key.
     */
    public static final RegistryObject<Item> BASE_SHIELD_NORMAL = deferredRegister.register("base_shield_normal",
            () -> new Item(new Item.Properties().m_41487_(1).m_41491_(CREATIVE_TAB)));

    public static final RegistryObject<Item> BASE_SHIELD_PREMIUM = deferredRegister.register("base_shield_premium",
            () -> new Item(new Item.Properties().m_41487_(1).m_41491_(CREATIVE_TAB)));

    /**
     * AdvancedHorseArmorItem from this package takes a float, a material name string and two more
     * floats before the properties. The tooltips in the static block are fixed translation keys
     * chosen by hand, not derived from these numbers, so changing a number leaves the low, medium
     * or high text unchanged.
     */
    public static final RegistryObject<Item> LEATHER_HORSE_ARMOR = deferredRegister.register("leather_horse_armor",
            () -> new AdvancedHorseArmorItem(0.4f, "leather", 0.1f, 0.085f,new Item.Properties().m_41491_(CREATIVE_TAB)));

    /**
     * Steel, reinforced and enchanted repeat the leather pattern with their own three floats and
     * material string. Steel has the smallest second and third values of the four, and enchanted
     * has the largest.
     */
    public static final RegistryObject<Item> STEEL_HORSE_ARMOR = deferredRegister.register("steel_horse_armor",
            () -> new AdvancedHorseArmorItem(0.75f, "steel", 0.05f, 0.05f,new Item.Properties().m_41491_(CREATIVE_TAB)));

    public static final RegistryObject<Item> REINFORCED_HORSE_ARMOR = deferredRegister.register("reinforced_horse_armor",
            () -> new AdvancedHorseArmorItem(0.95f, "reinforced", 0.12f, 0.1f,new Item.Properties().m_41491_(CREATIVE_TAB)));

    public static final RegistryObject<Item> ENCHANTED_HORSE_ARMOR = deferredRegister.register("enchanted_horse_armor",
            () -> new AdvancedHorseArmorItem(0.6f, "enchanted", 0.2f, 0.15f,new Item.Properties().m_41491_(CREATIVE_TAB)));

    /**
     * SpawnEggItem is not imported, so the name resolves to this package's class. It receives the
     * entity type field itself plus two int arguments. None of the three eggs sets a tab or
     * appears in the tab listing.
     */
    public static final RegistryObject<Item> FLY_SPAWN_EGG = deferredRegister.register("fly_spawn_egg",
            () -> new SpawnEggItem(AddonEntityTypes.FLY, 0x464241, 0x892E2E, new Item.Properties()));

    public static final RegistryObject<Item> PERCH_SPAWN_EGG = deferredRegister.register("perch_spawn_egg",
            () -> new SpawnEggItem(AddonEntityTypes.PERCH, 0x767835, 0xBF9347, new Item.Properties()));

    public static final RegistryObject<Item> CUSTOM_TRADER_SPAWN_EGG = deferredRegister.register("custom_trader_spawn_egg",
        () -> new SpawnEggItem(AddonEntityTypes.CUSTOM_TRADER, 0x3B2A20, 0xC44E32, new Item.Properties()));

    /**
     * Each radio builds SupplyDropRadioItem.Properties through named setters, with setLootTable
     * called first. The ResourceLocation tcdeuaddons:supply_drops/medical names a data pack loot
     * table stored under data/tcdeuaddons/loot_tables/supply_drops/medical.json. If no such table
     * is loaded, the game's lookup gives an empty table.
     */
    public static final RegistryObject<Item> MEDICAL_SUPPLY_DROP_RADIO = deferredRegister.register("medical_supply_drop_radio",
        () -> new SupplyDropRadioItem(new SupplyDropRadioItem.Properties()
            .setLootTable(new ResourceLocation("tcdeuaddons", "supply_drops/medical"))
            .stacksTo(1)
            .tab(CREATIVE_TAB)));

    /**
     * The military, armory, civilian and builder radios repeat the medical pattern and differ only
     * in the last path segment of their loot table. None of the five radios gets a tooltip.
     */
    public static final RegistryObject<Item> MILITARY_SUPPLY_DROP_RADIO = deferredRegister.register("military_supply_drop_radio",
        () -> new SupplyDropRadioItem(new SupplyDropRadioItem.Properties()
            .setLootTable(new ResourceLocation("tcdeuaddons", "supply_drops/military"))
            .stacksTo(1)
            .tab(CREATIVE_TAB)));

    public static final RegistryObject<Item> ARMORY_SUPPLY_DROP_RADIO = deferredRegister.register("armory_supply_drop_radio",
        () -> new SupplyDropRadioItem(new SupplyDropRadioItem.Properties()
            .setLootTable(new ResourceLocation("tcdeuaddons", "supply_drops/armory"))
            .stacksTo(1)
            .tab(CREATIVE_TAB)));

    public static final RegistryObject<Item> CIVILIAN_SUPPLY_DROP_RADIO = deferredRegister.register("civilian_supply_drop_radio",
        () -> new SupplyDropRadioItem(new SupplyDropRadioItem.Properties()
            .setLootTable(new ResourceLocation("tcdeuaddons", "supply_drops/civilian"))
            .stacksTo(1)
            .tab(CREATIVE_TAB)));

    public static final RegistryObject<Item> BUILDER_SUPPLY_DROP_RADIO = deferredRegister.register("builder_supply_drop_radio",
        () -> new SupplyDropRadioItem(new SupplyDropRadioItem.Properties()
            .setLootTable(new ResourceLocation("tcdeuaddons", "supply_drops/builder"))
            .stacksTo(1)
            .tab(CREATIVE_TAB)));

    static {
        // Runs after every field above is assigned, because static initialisers execute in textual
        // order; placed above the fields, it would pass null references. It hands
        // ArbitraryTooltips the RegistryObject rather than the item, since no item exists while
        // the class loads. BASE_CENTER's key is under wood_base_center although its registry name
        // is base_center, so keys need not match names.
        ArbitraryTooltips.registerTooltip(BASE_CENTER, new TranslatableComponent("block.tcdeuaddons.wood_base_center.information").m_130940_(ChatFormatting.GRAY));
        // base_building.information is one shared key for the water pump, grinder, chest, storage,
        // doors and wired fence here, and for the building blocks, stairs, fences and sign further
        // down. Editing that language entry changes the tooltip on all of them.
        ArbitraryTooltips.registerTooltip(WATER_PUMP_ITEM, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(GRINDER, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(WOOD_CHEST, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(DEDICATED_STORAGE, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(WOOD_DOOR, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(METAL_DOOR, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(STEEL_DOOR, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(WIRED_FENCE, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));

        // Blueprint keys follow item.tcdeuaddons.<registry name>.information, one per field, and
        // every BlueprintItem field plus the blank blueprint is covered. A new blueprint needs a
        // line here and a matching language entry; otherwise the raw key string is shown.
        ArbitraryTooltips.registerTooltip(BLUEPRINT_BLANK, new TranslatableComponent("item.tcdeuaddons.blueprint_blank.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_BASE_CENTER, new TranslatableComponent("item.tcdeuaddons.blueprint_base_center.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_SLEEPING_BAG, new TranslatableComponent("item.tcdeuaddons.blueprint_sleeping_bag.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_SIEGE_LADDER, new TranslatableComponent("item.tcdeuaddons.blueprint_siege_ladder.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_CHEST, new TranslatableComponent("item.tcdeuaddons.blueprint_chest.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_DEDICATED_STORAGE, new TranslatableComponent("item.tcdeuaddons.blueprint_dedicated_storage.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_CAMPFIRE, new TranslatableComponent("item.tcdeuaddons.blueprint_campfire.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_LANTERN, new TranslatableComponent("item.tcdeuaddons.blueprint_lantern.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_FURNACE, new TranslatableComponent("item.tcdeuaddons.blueprint_furnace.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_GRINDER, new TranslatableComponent("item.tcdeuaddons.blueprint_grinder.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_WOOD_SIGN, new TranslatableComponent("item.tcdeuaddons.blueprint_wood_sign.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_WOOD_FENCE, new TranslatableComponent("item.tcdeuaddons.blueprint_wood_fence.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_WOOD_FENCE_GATE, new TranslatableComponent("item.tcdeuaddons.blueprint_wood_fence_gate.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_CFM_STRIPPED_OAK_MAIL_BOX, new TranslatableComponent("item.tcdeuaddons.blueprint_cfm_stripped_oak_mail_box.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_CFM_STRIPPED_SPRUCE_CHAIR, new TranslatableComponent("item.tcdeuaddons.blueprint_cfm_stripped_spruce_chair.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_WIRED_FENCE, new TranslatableComponent("item.tcdeuaddons.blueprint_wired_fence.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_WATER_PUMP, new TranslatableComponent("item.tcdeuaddons.blueprint_water_pump.information").m_130940_(ChatFormatting.GRAY));

        // The block, wall, door-wall, door, platform, barbed wire, slab and stairs blueprint
        // tooltips follow the declaration groups above in the same material order.
        ArbitraryTooltips.registerTooltip(BLUEPRINT_WOOD_BLOCK, new TranslatableComponent("item.tcdeuaddons.blueprint_wood_block.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_STONE_BLOCK, new TranslatableComponent("item.tcdeuaddons.blueprint_stone_block.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_METAL_BLOCK, new TranslatableComponent("item.tcdeuaddons.blueprint_metal_block.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_CONCRETE_BLOCK, new TranslatableComponent("item.tcdeuaddons.blueprint_concrete_block.information").m_130940_(ChatFormatting.GRAY));

        ArbitraryTooltips.registerTooltip(BLUEPRINT_WOOD_WALL, new TranslatableComponent("item.tcdeuaddons.blueprint_wood_wall.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_STONE_WALL, new TranslatableComponent("item.tcdeuaddons.blueprint_stone_wall.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_METAL_WALL, new TranslatableComponent("item.tcdeuaddons.blueprint_metal_wall.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_CONCRETE_WALL, new TranslatableComponent("item.tcdeuaddons.blueprint_concrete_wall.information").m_130940_(ChatFormatting.GRAY));

        ArbitraryTooltips.registerTooltip(BLUEPRINT_WOOD_DOOR_WALL, new TranslatableComponent("item.tcdeuaddons.blueprint_wood_door_wall.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_STONE_DOOR_WALL, new TranslatableComponent("item.tcdeuaddons.blueprint_stone_door_wall.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_METAL_DOOR_WALL, new TranslatableComponent("item.tcdeuaddons.blueprint_metal_door_wall.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_CONCRETE_DOOR_WALL, new TranslatableComponent("item.tcdeuaddons.blueprint_concrete_door_wall.information").m_130940_(ChatFormatting.GRAY));

        ArbitraryTooltips.registerTooltip(BLUEPRINT_WOOD_DOOR, new TranslatableComponent("item.tcdeuaddons.blueprint_wood_door.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_METAL_DOOR, new TranslatableComponent("item.tcdeuaddons.blueprint_metal_door.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_STEEL_DOOR, new TranslatableComponent("item.tcdeuaddons.blueprint_steel_door.information").m_130940_(ChatFormatting.GRAY));

        ArbitraryTooltips.registerTooltip(BLUEPRINT_WOOD_PLATFORM, new TranslatableComponent("item.tcdeuaddons.blueprint_wood_platform.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_STONE_PLATFORM, new TranslatableComponent("item.tcdeuaddons.blueprint_stone_platform.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_METAL_PLATFORM, new TranslatableComponent("item.tcdeuaddons.blueprint_metal_platform.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_CONCRETE_PLATFORM, new TranslatableComponent("item.tcdeuaddons.blueprint_concrete_platform.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_BARBED_WIRE, new TranslatableComponent("item.tcdeuaddons.blueprint_barbed_wire.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_REINFORCED_BARBED_WIRE, new TranslatableComponent("item.tcdeuaddons.blueprint_reinforced_barbed_wire.information").m_130940_(ChatFormatting.GRAY));

        ArbitraryTooltips.registerTooltip(BLUEPRINT_WOOD_SLAB, new TranslatableComponent("item.tcdeuaddons.blueprint_wood_slab.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_STONE_SLAB, new TranslatableComponent("item.tcdeuaddons.blueprint_stone_slab.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_METAL_SLAB, new TranslatableComponent("item.tcdeuaddons.blueprint_metal_slab.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_CONCRETE_SLAB, new TranslatableComponent("item.tcdeuaddons.blueprint_concrete_slab.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_SANDBAG_SLAB, new TranslatableComponent("item.tcdeuaddons.blueprint_sandbag_slab.information").m_130940_(ChatFormatting.GRAY));

        ArbitraryTooltips.registerTooltip(BLUEPRINT_WOOD_STAIRS, new TranslatableComponent("item.tcdeuaddons.blueprint_wood_stairs.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_STONE_STAIRS, new TranslatableComponent("item.tcdeuaddons.blueprint_stone_stairs.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_METAL_STAIRS, new TranslatableComponent("item.tcdeuaddons.blueprint_metal_stairs.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BLUEPRINT_CONCRETE_STAIRS, new TranslatableComponent("item.tcdeuaddons.blueprint_concrete_stairs.information").m_130940_(ChatFormatting.GRAY));

        // The chalk tooltip has its own key; it and the blueprint tooltips are the only
        // item-prefixed keys here that are not shared by several items.
        ArbitraryTooltips.registerTooltip(CHALK, new TranslatableComponent("item.tcdeuaddons.chalk.information").m_130940_(ChatFormatting.GRAY));

        // The building blocks, slabs, stairs, fence, gate and sign all reuse the base_building
        // key, continuing the list started after BASE_CENTER. The siege ladder and barbed wire
        // blocks are not included.
        ArbitraryTooltips.registerTooltip(WOOD_BLOCK, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(WOOD_SLAB, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(STONE_BLOCK, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(STONE_SLAB, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(METAL_BLOCK, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(METAL_SLAB, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(CONCRETE_BLOCK, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(CONCRETE_SLAB, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(SANDBAG_BLOCK, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(SANDBAG_SLAB, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(WOOD_STAIRS, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(STONE_STAIRS, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(METAL_STAIRS, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(CONCRETE_STAIRS, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(WOOD_FENCE, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(WOOD_FENCE_GATE, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(WOOD_SIGN, new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));

        // SCRAP_METAL gets its own key. The following materials and ROPE share
        // recipes.information, and WIRE_CUTTERS gets a dedicated key at the end of the group.
        ArbitraryTooltips.registerTooltip(SCRAP_METAL, new TranslatableComponent("item.tcdeuaddons.scrap_metal.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(METAL, new TranslatableComponent("item.tcdeuaddons.recipes.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(METAL_INGOT, new TranslatableComponent("item.tcdeuaddons.recipes.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(STICK, new TranslatableComponent("item.tcdeuaddons.recipes.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(SPLIT_LOG, new TranslatableComponent("item.tcdeuaddons.recipes.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(STONE_PEBBLE, new TranslatableComponent("item.tcdeuaddons.recipes.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(CHARCOAL, new TranslatableComponent("item.tcdeuaddons.recipes.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(GUNPOWDER, new TranslatableComponent("item.tcdeuaddons.recipes.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(SULFUR, new TranslatableComponent("item.tcdeuaddons.recipes.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(ROPE, new TranslatableComponent("item.tcdeuaddons.recipes.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(RAW_EXPLOSIVE, new TranslatableComponent("item.tcdeuaddons.recipes.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(ELECTRONIC_SIGNAL, new TranslatableComponent("item.tcdeuaddons.recipes.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(PVC_PIPE, new TranslatableComponent("item.tcdeuaddons.recipes.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(WIRE_CUTTERS, new TranslatableComponent("item.tcdeuaddons.wire_cutters.information").m_130940_(ChatFormatting.GRAY));

        // The hammer, both shields and the recipe book each get a dedicated key, styled GRAY
        // through m_130940_ like the entries above.
        ArbitraryTooltips.registerTooltip(BASE_HAMMER, new TranslatableComponent("item.tcdeuaddons.base_hammer.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BASE_SHIELD_NORMAL, new TranslatableComponent("item.tcdeuaddons.base_shield_normal.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(BASE_SHIELD_PREMIUM, new TranslatableComponent("item.tcdeuaddons.base_shield_premium.information").m_130940_(ChatFormatting.GRAY));
        ArbitraryTooltips.registerTooltip(RECIPE_BOOK, new TranslatableComponent("item.tcdeuaddons.recipe_book.information").m_130940_(ChatFormatting.GRAY));

        // Each horse armor registers three components in the order protection, speed, jump, with
        // the level named in the key. They are styled with Style.f_131099_ through m_130948_
        // instead of ChatFormatting.GRAY, so the four armors, the perch foods and the schnitzel
        // carry a different style from every other tooltip here.
        ArbitraryTooltips.registerTooltip(LEATHER_HORSE_ARMOR, new TranslatableComponent("item.tcdeuaddons.protection_low.information").m_130948_(Style.f_131099_));
        ArbitraryTooltips.registerTooltip(LEATHER_HORSE_ARMOR, new TranslatableComponent("item.tcdeuaddons.speed_medium.information").m_130948_(Style.f_131099_));
        ArbitraryTooltips.registerTooltip(LEATHER_HORSE_ARMOR, new TranslatableComponent("item.tcdeuaddons.jump_medium.information").m_130948_(Style.f_131099_));

        // Steel pairs protection_high with speed_low and jump_low; reinforced, next, pairs
        // protection_high with medium speed and jump.
        ArbitraryTooltips.registerTooltip(STEEL_HORSE_ARMOR, new TranslatableComponent("item.tcdeuaddons.protection_high.information").m_130948_(Style.f_131099_));
        ArbitraryTooltips.registerTooltip(STEEL_HORSE_ARMOR, new TranslatableComponent("item.tcdeuaddons.speed_low.information").m_130948_(Style.f_131099_));
        ArbitraryTooltips.registerTooltip(STEEL_HORSE_ARMOR, new TranslatableComponent("item.tcdeuaddons.jump_low.information").m_130948_(Style.f_131099_));

        ArbitraryTooltips.registerTooltip(REINFORCED_HORSE_ARMOR, new TranslatableComponent("item.tcdeuaddons.protection_high.information").m_130948_(Style.f_131099_));
        ArbitraryTooltips.registerTooltip(REINFORCED_HORSE_ARMOR, new TranslatableComponent("item.tcdeuaddons.speed_medium.information").m_130948_(Style.f_131099_));
        ArbitraryTooltips.registerTooltip(REINFORCED_HORSE_ARMOR, new TranslatableComponent("item.tcdeuaddons.jump_medium.information").m_130948_(Style.f_131099_));

        // Enchanted is the only armor marked medium protection with high speed and jump.
        ArbitraryTooltips.registerTooltip(ENCHANTED_HORSE_ARMOR, new TranslatableComponent("item.tcdeuaddons.protection_medium.information").m_130948_(Style.f_131099_));
        ArbitraryTooltips.registerTooltip(ENCHANTED_HORSE_ARMOR, new TranslatableComponent("item.tcdeuaddons.speed_high.information").m_130948_(Style.f_131099_));
        ArbitraryTooltips.registerTooltip(ENCHANTED_HORSE_ARMOR, new TranslatableComponent("item.tcdeuaddons.jump_high.information").m_130948_(Style.f_131099_));

        // The raw and cooked perch each get their own key with the same Style.f_131099_ styling as
        // the horse armors.
        ArbitraryTooltips.registerTooltip(PERCH_RAW, new TranslatableComponent("item.tcdeuaddons.perch_raw.information").m_130948_(Style.f_131099_));
        ArbitraryTooltips.registerTooltip(PERCH_COOKED, new TranslatableComponent("item.tcdeuaddons.perch_cooked.information").m_130948_(Style.f_131099_));

        // The schnitzel tooltip is the last registration; it uses the same style through m_130948_
        // as the perch and horse armor entries.
        ArbitraryTooltips.registerTooltip(WIENER_SCHNITZEL, new TranslatableComponent("item.tcdeuaddons.wiener_schnitzel.information").m_130948_(Style.f_131099_));
    }
}
