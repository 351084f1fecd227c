/*
 * Registers every crafting and world-interaction action type of the addon into one Forge deferred
 * register under the "tcdeuaddons" namespace. Each entry is a supplier lambda, so no builder runs
 * and no block or item is looked up until the register fires for the action type registry. Most
 * entries chain a builder: the item or block involved, duration in ticks, reach and placement
 * rules. The base hammer's upgrade and repair actions point at each other through the static
 * getters, so each can hand off to the other once both exist.
 */
package com.lorvolia.mod.world.action;

import com.craftingdead.core.world.action.ActionType;
import com.craftingdead.core.world.action.ActionTypes;
import com.craftingdead.core.world.action.item.BlockItemActionType;
import com.craftingdead.core.world.action.item.ItemActionType;
import com.craftingdead.core.world.item.ModItems;
import com.craftingdead.survival.world.item.SurvivalItems;
import com.lorvolia.mod.sound.AddonSoundEvents;
import com.lorvolia.mod.world.action.hammer.BaseHammerActionSettings;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.level.block.AddonBlocks;

import java.util.function.Predicate;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Static holder only: all state is the register and the RegistryObject handles, and entries become
 * usable only after the register has been attached to a mod event bus and registration has run.
 */
public class AddonActionTypes {
    /**
     * Single register shared by every field below; each register call adds an entry keyed by its
     * string name, so two fields with the same name would clash at registration time.
     */
    public static final DeferredRegister<ActionType<?>> deferredRegister =
            DeferredRegister.create(ActionTypes.REGISTRY_KEY, "tcdeuaddons");

    /**
     * Passed as a method reference to the repair builder so the upgrade type is fetched only when
     * that code calls it, not while the repair entry is being built; calling get() on a
     * RegistryObject before its entry is registered fails.
     */
    public static UpgradeBaseBlockActionType getUpgradeBaseBlockActionType() {
        return UPGRADE_BASE_BLOCK.get();
    }

    /**
     * Mirror of the getter above, handed to the upgrade builder; because the upgrade entry is
     * declared first, reading REPAIR_RAID_BLOCK eagerly there would reach for an entry that does
     * not exist yet.
     */
    public static RepairRaidBlockActionType getRepairRaidBlockActionType() {
        return REPAIR_RAID_BLOCK.get();
    }


    /**
     * Unlike the build entries, the builder is handed unbuilt to the WireCutterActionType
     * constructor. The item test accepts a stack only when m_150930_ matches the wire cutters
     * item, and both barbed wire variants are listed as destroyable. With consumeItem false and
     * usageDamage 0 the cutters are neither used up nor damaged. The duration of 40 ticks is two
     * seconds at the standard 20 ticks per second, and the cut sound plays on finish at volume and
     * pitch 1.0.
     */
    public static final RegistryObject<WireCutterActionType> DESTROY_BARBED_WIRE =
            deferredRegister.register("destroy_barbed_wire",
                    () -> new WireCutterActionType(BlockItemActionType.builder()
                            .forItem(itemStack -> itemStack.m_150930_(AddonItems.WIRE_CUTTERS.get()))
                            .destroyBlock(AddonBlocks.BARBED_WIRE.get(), AddonBlocks.REINFORCED_BARBED_WIRE.get())
                            .maxDistance(4)
                            .consumeItem(false)
                            .usageDamage(0)
                            .duration(40)
                            .finishSound(AddonSoundEvents.CUT, 1.0F, 1.0F)
                    ));
    /**
     * Hammer upgrade action: bound to the base hammer item with reach 4 and no consumption or
     * wear. Its duration is read once from BaseHammerActionSettings when this supplier runs, so
     * changing that setting later does not alter the registered value. The repair type is supplied
     * lazily through the getter so the two hammer actions can refer to each other.
     */
    public static final RegistryObject<UpgradeBaseBlockActionType> UPGRADE_BASE_BLOCK =
            deferredRegister.register("upgrade_base_block",
                    () -> UpgradeBaseBlockActionType.builder()
                            .forItem(AddonItems.BASE_HAMMER)
                            .repairActionType(AddonActionTypes::getRepairRaidBlockActionType)
                            .maxDistance(4)
                            .consumeItem(false)
                            .duration(BaseHammerActionSettings.getMaxActionDurationTicks())
                            .usageDamage(0)
                            .build());

    /**
     * Repair counterpart of the upgrade entry, with the same item, reach, duration source and zero
     * usage damage; it holds the upgrade type through the getter, closing the mutual link without
     * either supplier forcing the other to exist first.
     */
    public static final RegistryObject<RepairRaidBlockActionType> REPAIR_RAID_BLOCK =
            deferredRegister.register("repair_raid_block",
                    () -> RepairRaidBlockActionType.builder()
                            .forItem(AddonItems.BASE_HAMMER)
                            .upgradeActionType(AddonActionTypes::getUpgradeBaseBlockActionType)
                            .maxDistance(4)
                            .consumeItem(false)
                            .duration(BaseHammerActionSettings.getMaxActionDurationTicks())
                            .usageDamage(0)
                            .build());

    /**
     * Base center placement takes 100 ticks (five seconds). The beforeStart predicate is negated,
     * so the action is refused whenever isBaseCenterPlacementGuarded returns true for the
     * performer. The chained rules then cover: the performer must not already own a base, the
     * center must not be claimed, the block must stand on ground, nearby blocked blocks are
     * checked, and clearance around the center is enforced. The block is passed as its
     * RegistryObject rather than through get(), leaving resolution to the builder.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_BASE_CENTER =
            deferredRegister.register("build_base_center",
                    () -> BuildCuboidActionType.block()
                            .duration(100)
                            .block(AddonBlocks.BASE_CENTER)
                            .beforeStart((performer, context) -> !BuildAction.isBaseCenterPlacementGuarded(performer))
                            .dontOwnBase()
                            .baseCenterNotClaimed()
                            .onGround(AddonBlocks.BASE_CENTER)
                            .nearBlockedBlocks()
                            .baseCenterClearance()
                            .build());

    /**
     * Sleeping bag placement uses its own builder with a 20 tick duration. Two rules apply: the
     * bag must sit inside a base, and a per-player or per-base limit caps how many can be placed.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_SLEEPING_BAG =
            deferredRegister.register("build_sleeping_bag",
                    () -> BuildSleepingBagActionType.builder()
                            .duration(20)
                            .sleepingBagWithinBase()
                            .sleepingBagLimit()
                            .build());

    /**
     * Siege ladder has no withinBase rule; it is instead checked against a target base, so it is
     * meant for placement against another base rather than inside one's own.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_SIEGE_LADDER =
            deferredRegister.register("build_siege_ladder",
                    () -> BuildCuboidActionType.block()
                            .duration(20)
                            .block(AddonBlocks.SIEGE_LADDER)
                            .siegeLadderTargetBase()
                            .build());
    /**
     * From here the cuboid blocks pass a resolved block via get(), which runs when this supplier
     * runs, so the block entry must already be registered by then. Plain blocks take 20 ticks and
     * must lie within a base.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_WOOD_BLOCK = deferredRegister
            .register("build_wood_block",
                    () -> BuildCuboidActionType.block()
                            .duration(20)
                            .block(AddonBlocks.WOOD_BLOCK.get())
                            .withinBase()
                            .build());
    /**
     * Same shape as the wood block entry, with the stone block and the same 20 ticks.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_STONE_BLOCK = deferredRegister
            .register("build_stone_block",
                    () -> BuildCuboidActionType.block()
                            .duration(20)
                            .block(AddonBlocks.STONE_BLOCK.get())
                            .withinBase()
                            .build());

    /**
     * Metal variant of the single block build, again 20 ticks and restricted to a base.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_METAL_BLOCK = deferredRegister
            .register("build_metal_block",
                    () -> BuildCuboidActionType.block()
                            .duration(20)
                            .block(AddonBlocks.METAL_BLOCK.get())
                            .withinBase()
                            .build());
    /**
     * Concrete entries are the only ones that set concreteWaterUnits. A single block costs 1 unit,
     * against 9 for a wall or platform and 7 for a door wall.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_CONCRETE_BLOCK = deferredRegister
            .register("build_concrete_block",
                    () -> BuildCuboidActionType.block()
                            .duration(20)
                            .block(AddonBlocks.CONCRETE_BLOCK.get())
                            .concreteWaterUnits(1)
                            .withinBase()
                            .build());
    /**
     * wall() selects the wall shape of the cuboid builder. Walls take 100 ticks, five times a
     * single block's 20.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_WOOD_WALL = deferredRegister
            .register("build_wood_wall",
                    () -> BuildCuboidActionType.wall()
                            .duration(100)
                            .block(AddonBlocks.WOOD_BLOCK.get())
                            .withinBase()
                            .build());
    /**
     * Stone wall, same 100 tick duration and base restriction as the wood wall.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_STONE_WALL = deferredRegister
            .register("build_stone_wall",
                    () -> BuildCuboidActionType.wall()
                            .duration(100)
                            .block(AddonBlocks.STONE_BLOCK.get())
                            .withinBase()
                            .build());
    /**
     * Metal wall, identical settings apart from the block.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_METAL_WALL = deferredRegister
            .register("build_metal_wall",
                    () -> BuildCuboidActionType.wall()
                            .duration(100)
                            .block(AddonBlocks.METAL_BLOCK.get())
                            .withinBase()
                            .build());

    /**
     * Concrete wall costs 9 water units, nine times the single concrete block's 1.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_CONCRETE_WALL = deferredRegister
            .register("build_concrete_wall",
                    () -> BuildCuboidActionType.wall()
                            .duration(100)
                            .block(AddonBlocks.CONCRETE_BLOCK.get())
                            .concreteWaterUnits(9)
                            .withinBase()
                            .build());

    /**
     * Door walls combine a wall block and a door block. The wood door is used by both the wood and
     * stone door walls, as the next entry shows.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_WOOD_DOOR_WALL = deferredRegister
            .register("build_wood_door_wall",
                    () -> BuildDoorWallActionType.builder()
                            .duration(100)
                            .wallBlock(AddonBlocks.WOOD_BLOCK.get())
                            .doorBlock(AddonBlocks.WOOD_DOOR.get())
                            .withinBase()
                            .build());
    /**
     * Stone door wall still pairs with the wood door block, not a stone one.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_STONE_DOOR_WALL = deferredRegister
            .register("build_stone_door_wall",
                    () -> BuildDoorWallActionType.builder()
                            .duration(100)
                            .wallBlock(AddonBlocks.STONE_BLOCK.get())
                            .doorBlock(AddonBlocks.WOOD_DOOR.get())
                            .withinBase()
                            .build());
    /**
     * Metal door wall pairs with the metal door, over the same 100 ticks.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_METAL_DOOR_WALL = deferredRegister
            .register("build_metal_door_wall",
                    () -> BuildDoorWallActionType.builder()
                            .duration(100)
                            .wallBlock(AddonBlocks.METAL_BLOCK.get())
                            .doorBlock(AddonBlocks.METAL_DOOR.get())
                            .withinBase()
                            .build());
    /**
     * Concrete door wall pairs with the steel door and costs 7 water units, 2 fewer than the plain
     * concrete wall's 9.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_CONCRETE_DOOR_WALL = deferredRegister
            .register("build_concrete_door_wall",
                    () -> BuildDoorWallActionType.builder()
                            .duration(100)
                            .wallBlock(AddonBlocks.CONCRETE_BLOCK.get())
                            .doorBlock(AddonBlocks.STEEL_DOOR.get())
                            .concreteWaterUnits(7)
                            .withinBase()
                            .build());
    /**
     * Standalone door placements use the single block cuboid shape at 20 ticks, just like plain
     * blocks.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_WOOD_DOOR = deferredRegister
            .register("build_wood_door",
                    () -> BuildCuboidActionType.block()
                            .duration(20)
                            .block(AddonBlocks.WOOD_DOOR.get())
                            .withinBase()
                            .build());
    /**
     * Metal door on its own, same settings as the wood door.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_METAL_DOOR = deferredRegister
            .register("build_metal_door",
                    () -> BuildCuboidActionType.block()
                            .duration(20)
                            .block(AddonBlocks.METAL_DOOR.get())
                            .withinBase()
                            .build());
    /**
     * Steel door on its own; it has no concrete water cost even though the concrete door wall uses
     * this door.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_STEEL_DOOR = deferredRegister
            .register("build_steel_door",
                    () -> BuildCuboidActionType.block()
                            .duration(20)
                            .block(AddonBlocks.STEEL_DOOR.get())
                            .withinBase()
                            .build());
    /**
     * platform() selects the flat cuboid shape. Platforms take 100 ticks like walls.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_WOOD_PLATFORM = deferredRegister
            .register("build_wood_platform",
                    () -> BuildCuboidActionType.platform()
                            .duration(100)
                            .block(AddonBlocks.WOOD_BLOCK.get())
                            .withinBase()
                            .build());
    /**
     * Stone platform, same duration and base restriction.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_STONE_PLATFORM = deferredRegister
            .register("build_stone_platform",
                    () -> BuildCuboidActionType.platform()
                            .duration(100)
                            .block(AddonBlocks.STONE_BLOCK.get())
                            .withinBase()
                            .build());
    /**
     * Metal platform, identical apart from the block.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_METAL_PLATFORM = deferredRegister
            .register("build_metal_platform",
                    () -> BuildCuboidActionType.platform()
                            .duration(100)
                            .block(AddonBlocks.METAL_BLOCK.get())
                            .withinBase()
                            .build());
    /**
     * Concrete platform costs 9 water units, matching the concrete wall.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_CONCRETE_PLATFORM = deferredRegister
            .register("build_concrete_platform",
                    () -> BuildCuboidActionType.platform()
                            .duration(100)
                            .block(AddonBlocks.CONCRETE_BLOCK.get())
                            .concreteWaterUnits(9)
                            .withinBase()
                            .build());
    /**
     * Slabs use their own builder and are the quickest builds at 15 ticks.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_WOOD_SLAB = deferredRegister
            .register("build_wood_slab",
                    () -> BuildSlabActionType.builder()
                            .duration(15)
                            .block(AddonBlocks.WOOD_SLAB.get())
                            .withinBase()
                            .build());
    /**
     * Stone slab, 15 ticks within a base.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_STONE_SLAB = deferredRegister
            .register("build_stone_slab",
                    () -> BuildSlabActionType.builder()
                            .duration(15)
                            .block(AddonBlocks.STONE_SLAB.get())
                            .withinBase()
                            .build());
    /**
     * Metal slab, same settings.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_METAL_SLAB = deferredRegister
            .register("build_metal_slab",
                    () -> BuildSlabActionType.builder()
                            .duration(15)
                            .block(AddonBlocks.METAL_SLAB.get())
                            .withinBase()
                            .build());
    /**
     * Concrete slab costs 1 water unit, the same as a full concrete block.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_CONCRETE_SLAB = deferredRegister
            .register("build_concrete_slab",
                    () -> BuildSlabActionType.builder()
                            .duration(15)
                            .block(AddonBlocks.CONCRETE_SLAB.get())
                            .concreteWaterUnits(1)
                            .withinBase()
                            .build());
    /**
     * Sandbag full block, built like any plain block at 20 ticks.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_SANDBAG = deferredRegister
            .register("build_sandbag",
                    () -> BuildCuboidActionType.block()
                            .duration(20)
                            .block(AddonBlocks.SANDBAG_BLOCK.get())
                            .withinBase()
                            .build());
    /**
     * Sandbag slab uses the slab builder but keeps 20 ticks instead of the 15 used by the other
     * slabs.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_SANDBAG_SLAB = deferredRegister
            .register("build_sandbag_slab",
                    () -> BuildSlabActionType.builder()
                            .duration(20)
                            .block(AddonBlocks.SANDBAG_SLAB.get())
                            .withinBase()
                            .build());
    /**
     * Stairs use their own builder at 20 ticks.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_WOOD_STAIRS = deferredRegister
            .register("build_wood_stairs",
                    () -> BuildStairActionType.builder()
                            .duration(20)
                            .block(AddonBlocks.WOOD_STAIRS.get())
                            .withinBase()
                            .build());
    /**
     * Stone stairs, same settings.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_STONE_STAIRS = deferredRegister
            .register("build_stone_stairs",
                    () -> BuildStairActionType.builder()
                            .duration(20)
                            .block(AddonBlocks.STONE_STAIRS.get())
                            .withinBase()
                            .build());
    /**
     * Metal stairs, same settings.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_METAL_STAIRS = deferredRegister
            .register("build_metal_stairs",
                    () -> BuildStairActionType.builder()
                            .duration(20)
                            .block(AddonBlocks.METAL_STAIRS.get())
                            .withinBase()
                            .build());
    /**
     * Concrete stairs cost 1 water unit, matching the block and the slab.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_CONCRETE_STAIRS = deferredRegister
            .register("build_concrete_stairs",
                    () -> BuildStairActionType.builder()
                            .duration(20)
                            .block(AddonBlocks.CONCRETE_STAIRS.get())
                            .concreteWaterUnits(1)
                            .withinBase()
                            .build());
    /**
     * Fences, gates, chests and storage below are plain single block builds at 20 ticks within a
     * base.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_WOOD_FENCE = deferredRegister
            .register("build_wood_fence",
                    () -> BuildCuboidActionType.block()
                            .duration(20)
                            .block(AddonBlocks.WOOD_FENCE.get())
                            .withinBase()
                            .build());
    /**
     * Fence gate, same single block rules as the fence.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_WOOD_FENCE_GATE = deferredRegister
            .register("build_wood_fence_gate",
                    () -> BuildCuboidActionType.block()
                            .duration(20)
                            .block(AddonBlocks.WOOD_FENCE_GATE.get())
                            .withinBase()
                            .build());
    /**
     * Wired fence, same single block rules.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_WIRED_FENCE = deferredRegister
            .register("build_wired_fence",
                    () -> BuildCuboidActionType.block()
                            .duration(20)
                            .block(AddonBlocks.WIRED_FENCE.get())
                            .withinBase()
                            .build());
    /**
     * Wooden chest placed as a single block inside a base.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_WOOD_CHEST = deferredRegister
            .register("build_wood_chest",
                    () -> BuildCuboidActionType.block()
                            .duration(20)
                            .block(AddonBlocks.WOOD_CHEST.get())
                            .withinBase()
                            .build());
    /**
     * Dedicated storage block, same single block rules.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_DEDICATED_STORAGE = deferredRegister
            .register("build_dedicated_storage", () -> BuildCuboidActionType.block()
                    .duration(20)
                    .block(AddonBlocks.DEDICATED_STORAGE.get())
                    .withinBase()
                    .build());
    /**
     * Water pump takes 30 ticks and must rest on ground. The pump block it places is the one the
     * fill, wash and drink entries at the end of the file test for.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_WATER_PUMP = deferredRegister
            .register("build_water_pump", () -> BuildCuboidActionType.block()
                    .duration(30)
                    .block(AddonBlocks.WATER_PUMP.get())
                    .onGround(AddonBlocks.WATER_PUMP)
                    .withinBase()
                    .build());

    /**
     * Mail box adds mailBoxLimit on top of the base restriction, so placement can be refused once
     * a cap is reached.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_CFM_STRIPPED_OAK_MAIL_BOX =
            deferredRegister.register("build_cfm_stripped_oak_mail_box",
                    () -> BuildCuboidActionType.block()
                            .duration(20)
                            .block(AddonBlocks.CFM_STRIPPED_OAK_MAIL_BOX.get())
                            .withinBase()
                            .mailBoxLimit()
                            .build());
    /**
     * Chair must rest on ground, with the RegistryObject passed as the block to check while the
     * resolved block is what gets placed.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_CFM_STRIPPED_SPRUCE_CHAIR =
            deferredRegister.register("build_cfm_stripped_spruce_chair",
                    () -> BuildCuboidActionType.block()
                            .duration(20)
                            .block(AddonBlocks.CFM_STRIPPED_SPRUCE_CHAIR.get())
                            .onGround(AddonBlocks.CFM_STRIPPED_SPRUCE_CHAIR)
                            .withinBase()
                            .build());
    /**
     * Sign builder takes two blocks, a standing form and a wall form, both as RegistryObjects, so
     * either can be chosen at placement.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_WOOD_SIGN = deferredRegister
            .register("build_wood_sign",
                    () -> BuildSignActionType.builder()
                            .duration(20)
                            .standingBlock(AddonBlocks.WOOD_SIGN)
                            .wallBlock(AddonBlocks.WOOD_WALL_SIGN)
                            .withinBase()
                            .build());
    /**
     * Campfire, a plain 20 tick single block build inside a base.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_CAMPFIRE = deferredRegister
            .register("build_campfire",
                    () -> BuildCuboidActionType.block()
                            .duration(20)
                            .block(AddonBlocks.BASE_CAMPFIRE.get())
                            .withinBase()
                            .build());
    /**
     * Furnace takes 30 ticks, longer than the plain 20 tick blocks.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_FURNACE = deferredRegister
            .register("build_furnace",
                    () -> BuildCuboidActionType.block()
                            .duration(30)
                            .block(AddonBlocks.BASE_FURNACE.get())
                            .withinBase()
                            .build());
    /**
     * Uses a block field directly rather than an addon RegistryObject. onGround is given a lambda
     * supplier because that argument must be supplier-like, which a bare block field is not.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_LANTERN = deferredRegister
            .register("build_lantern",
                    () -> BuildCuboidActionType.block()
                            .duration(20)
                            .block(Blocks.f_50681_)
                            .onGround(() -> Blocks.f_50681_)
                            .withinBase()
                            .build());
    /**
     * Grinder, a 30 tick single block build inside a base.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_GRINDER = deferredRegister
            .register("build_grinder",
                    () -> BuildCuboidActionType.block()
                            .duration(30)
                            .block(AddonBlocks.GRINDER.get())
                            .withinBase()
                            .build());
    /**
     * Barbed wire has no withinBase rule. It is refused in safe zones and needs an empty target
     * position, and takes 30 ticks.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_BARBED_WIRE = deferredRegister
            .register("build_barbed_wire",
                    () -> BuildCuboidActionType.block()
                            .duration(30)
                            .block(AddonBlocks.BARBED_WIRE)
                            .notInSafeZone()
                            .barbedWireTargetMustBeEmpty()
                            .build());
    /**
     * Reinforced barbed wire has the same rules but takes 50 ticks, 20 more than plain wire; the
     * wire cutters entry at the top removes both.
     */
    public static final RegistryObject<ItemActionType<?>> BUILD_REINFORCED_BARBED_WIRE = deferredRegister
            .register("build_reinforced_barbed_wire",
                    () -> BuildCuboidActionType.block()
                            .duration(50)
                            .block(AddonBlocks.REINFORCED_BARBED_WIRE)
                            .notInSafeZone()
                            .barbedWireTargetMustBeEmpty()
                            .build());

    /**
     * The warning suppression covers the deprecated API calls made inside this initializer. The
     * builder is passed unbuilt to WaterPumpItemActionType together with the extra integer 100.
     * The block test matches only the addon water pump, comparing the result of m_60734_ with
     * equals. On finish the empty canteen becomes a water canteen, and it is consumed even in
     * creative mode.
     */
    @SuppressWarnings("deprecation")
    public static final RegistryObject<ItemActionType<?>> FILL_WATER_CANTEEN_PUMP =
            deferredRegister.register("fill_water_canteen_pump",
                    () -> new WaterPumpItemActionType(BlockItemActionType.builder()
                            .duration(60)
                            .forItem(SurvivalItems.EMPTY_WATER_CANTEEN)
                            .forBlock(state -> state.m_60734_().equals(AddonBlocks.WATER_PUMP.get()))
                            .finishSound(SoundEvents.f_11770_, 1.0F, 1.0F)
                            .resultItem(SurvivalItems.WATER_CANTEEN)
                            .consumeItemInCreative(true)
                            .maxDistance(4), 100));

    /**
     * Same structure as the canteen entry, but for the flask, with 70 as the extra constructor
     * value in place of 100.
     */
    public static final RegistryObject<ItemActionType<?>> FILL_FLASK_PUMP =
            deferredRegister.register("fill_flask_pump",
                    () -> new WaterPumpItemActionType(BlockItemActionType.builder()
                            .duration(60)
                            .forItem(SurvivalItems.EMPTY_FLASK)
                            .forBlock(state -> state.m_60734_().equals(AddonBlocks.WATER_PUMP.get()))
                            .finishSound(SoundEvents.f_11770_, 1.0F, 1.0F)
                            .resultItem(SurvivalItems.FLASK)
                            .consumeItemInCreative(true)
                            .maxDistance(4), 70));

    /**
     * Declared as BlockItemActionType rather than ItemActionType, so callers get the more specific
     * type without a cast. The item test accepts either the dirty or the bloody rag, and the block
     * test uses m_60713_ against the pump. The result is a clean rag, the duration is 40 ticks and
     * the extra constructor value is 50.
     */
    @SuppressWarnings("deprecation")
    public static final RegistryObject<BlockItemActionType> WASH_RAG_PUMP =
            deferredRegister.register("wash_rag_pump",
                    () -> new WaterPumpItemActionType(BlockItemActionType.builder()
                            .forItem(itemStack -> itemStack.m_150930_(ModItems.DIRTY_RAG.get()) ||
                                    itemStack.m_150930_(ModItems.BLOODY_RAG.get()))
                            .duration(40)
                            .forBlock(blockState -> blockState.m_60713_(AddonBlocks.WATER_PUMP.get()))
                            .finishSound(SoundEvents.f_11781_)
                            .resultItem(ModItems.CLEAN_RAG)
                            .consumeItemInCreative(true)
                            .maxDistance(4), 50));

    /**
     * The method reference is cast to Predicate so that the predicate overload of forItem is
     * chosen, since forItem also takes other argument types elsewhere in this class. No result
     * item is set. This is the only pump entry that passes a third constructor argument, true,
     * alongside the value 30.
     */
    @SuppressWarnings("deprecation")
    public static final RegistryObject<ItemActionType<?>> DRINK_FROM_WATER_PUMP =
            deferredRegister.register("drink_from_water_pump",
                    () -> new WaterPumpItemActionType(BlockItemActionType.builder()
                            .forItem((Predicate<ItemStack>) ItemStack::m_41619_)
                            .duration(30)
                            .forBlock(blockState -> blockState.m_60713_(AddonBlocks.WATER_PUMP.get()))
                            .finishSound(SoundEvents.f_11911_, 1.0F, 1.0F)
                            .maxDistance(4), 30, true));
}
