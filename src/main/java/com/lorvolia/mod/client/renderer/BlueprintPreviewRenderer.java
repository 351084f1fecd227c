/*
 * Draws a translucent preview of what a held blueprint item would build, tinted grey when
 * placement is allowed and red when it is not. register fills a static table that maps each
 * blueprint item to an outline: a set of offsets, a preview kind and one or two blocks. render
 * looks up the item, then either copies placement data from a running BuildAction or revalidates
 * through validate and caches the result in instance fields. It then dispatches on the kind to a
 * merged shell, a baked block model, a block-entity renderer or a door path. Each path reads the
 * BUILDABLE_COLOR field, which render sets before drawing, and most route vertices through
 * GhostVertexConsumer wrappers that replace colour, alpha and normals. register must run before
 * supports or render, and reset clears the cache so the next frame revalidates.
 */
package com.lorvolia.mod.client.renderer;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.google.common.collect.ImmutableMap;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Matrix4f;
import com.mojang.math.Vector3f;
import com.mrcrayfish.furniture.block.ChairBlock;
import com.mrcrayfish.furniture.block.MailBoxBlock;
import com.lorvolia.mod.client.renderer.block.ChestRenderer;
import com.lorvolia.mod.client.renderer.block.WaterPumpBlockRenderer;
import com.lorvolia.mod.util.BuildUtil;
import com.lorvolia.mod.world.action.BuildAction;
import com.lorvolia.mod.world.action.BuildActionType;
import com.lorvolia.mod.world.action.ConcreteWaterHelper;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.item.BlueprintItem;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.block.WaterPumpBlock;
import com.lorvolia.mod.world.level.block.entity.BaseChestBlockEntity;
import com.lorvolia.mod.world.level.block.entity.BaseSignBlockEntity;
import com.lorvolia.mod.world.level.block.entity.WaterPumpBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.minecraft.Util;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.BedBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib3.model.AnimatedGeoModel;

public class BlueprintPreviewRenderer {

    /**
     * Private buffer source that almost every ghost path writes into instead of the caller's
     * buffer. render calls m_109911_ on it once all parts of a frame are queued, and reset does
     * the same.
     */
    private final MultiBufferSource.BufferSource previewBufferSource =
            MultiBufferSource.m_109898_(new BufferBuilder(2048));

    /**
     * Alpha for every ghost vertex. GhostVertexConsumer also turns it into the byte 102 (0.4 ×
     * 255, truncated).
     */
    private static final float GHOST_ALPHA = 0.4F;
    /**
     * Extra lift added to the pose translation of the chest model and the water pump model, on top
     * of any GhostVertexConsumer offset.
     */
    private static final double CHEST_GHOST_Y_OFFSET = 0.01D;
    /**
     * Distance that renderShellFace pulls each shell face toward the cell centre. Up and down
     * faces use it on Y, the four side faces on X or Z.
     */
    private static final double GHOST_FACE_INSET = 0.0D;
    private static final RenderType GHOST_RENDER_TYPE = PreviewRenderTypes
            .block(TextureAtlas.f_118259_, false, false);
    /**
     * Built with the same arguments as GHOST_RENDER_TYPE, so it gets the same name and the same
     * state. renderStairPreview draws both the filtered stair model and its half-height plane into
     * it.
     */
    private static final RenderType STAIR_GHOST_RENDER_TYPE = PreviewRenderTypes
            .block(TextureAtlas.f_118259_, false, false);
    /**
     * Bed models use the chest factory with this sheet texture and are forced into it by
     * GhostBufferSource, whatever type the bed renderer asks for.
     */
    private static final RenderType BED_GHOST_RENDER_TYPE = PreviewRenderTypes.chest(Sheets.f_110736_);
    private static final RenderType BARBED_WIRE_GHOST_RENDER_TYPE = PreviewRenderTypes
            .barbedWire(TextureAtlas.f_118259_);
    private static final RenderType BASE_CENTER_GHOST_RENDER_TYPE = PreviewRenderTypes
            .baseCenter(TextureAtlas.f_118259_);
    /**
     * SignGhostBufferSource hands this single type back for every type the sign renderer requests.
     */
    private static final RenderType SIGN_GHOST_RENDER_TYPE = RenderType.m_110473_(Sheets.f_110739_);
    /**
     * Maps a texture to a chest ghost type through Util.m_143827_. It is passed to ChestRenderer
     * so the chest model can pick its own texture.
     */
    private static final Function<ResourceLocation, RenderType> CHEST_GHOST_RENDER_TYPE =
            Util.m_143827_(PreviewRenderTypes::chest);
    /**
     * Same pattern for the water pump: the texture reported by the pump renderer is turned into a
     * ghost type here.
     */
    private static final Function<ResourceLocation, RenderType> WATER_PUMP_GHOST_RENDER_TYPE =
            Util.m_143827_(PreviewRenderTypes::waterPump);

    /**
     * Tint for a placeable preview. As bytes in GhostVertexConsumer it becomes 229, 229, 229.
     */
    private static final PreviewColor DEFAULT_BUILDABLE_COLOR = new PreviewColor(0.9F, 0.9F, 0.9F);
    /**
     * Tint when validation fails or an entity overlaps the preview. As bytes it becomes 255, 85,
     * 85 (0.33333334 × 255 truncates to 85).
     */
    private static final PreviewColor UNBUILDABLE_COLOR = new PreviewColor(1.0F, 0.33333334F, 0.33333334F);

    /**
     * Wall offsets from the corner arguments (-1,0,0) to (1,2,0): three cells along X, three high,
     * one deep. render rotates them with the player-facing rotation unless the positions come from
     * the build action.
     */
    private static final Set<BlockPos> WALL = BlockPos
            .m_121886_(-1, 0, 0, 1, 2, 0)
            .map(BlockPos::m_7949_)
            .collect(Collectors.toUnmodifiableSet());

    /**
     * The wall frame without the two centre cells (0,0,0) and (0,1,0), which leaves seven offsets.
     * The door fills that gap and is drawn separately at the origin and one block above it.
     */
    private static final Set<BlockPos> DOOR_WALL =
            Set.of(
                    new BlockPos(1, 0, 0),
                    new BlockPos(-1, 0, 0),
                    new BlockPos(1, 1, 0),
                    new BlockPos(-1, 1, 0),
                    new BlockPos(0, 2, 0),
                    new BlockPos(1, 2, 0),
                    new BlockPos(-1, 2, 0));

    /**
     * Single origin offset used by most one-block blueprints.
     */
    private static final Set<BlockPos> BLOCK = Set.of(BlockPos.f_121853_);
    /**
     * Two offsets for the sleeping bag. In render's BED case the origin gets BedPart.FOOT and the
     * (0,0,-1) cell gets BedPart.HEAD.
     */
    private static final Set<BlockPos> BED = Set.of(BlockPos.f_121853_, new BlockPos(0, 0, -1));
    private static final Set<BlockPos> SLAB = Set.of(BlockPos.f_121853_);

    private static final Set<BlockPos> STAIR = Set.of(BlockPos.f_121853_);

    /**
     * Flat layer from (-1,0,0) to (1,0,2). It is centred on X but extends only toward +Z from the
     * origin row, unlike WALL, which stays at z 0.
     */
    private static final Set<BlockPos> PLATFORM = BlockPos
            .m_121886_(-1, 0, 0, 1, 0, 2)
            .map(BlockPos::m_7949_)
            .collect(Collectors.toUnmodifiableSet());

    /**
     * Filled once by register. Until then it is null, so supports and render would throw a
     * NullPointerException.
     */
    private static Map<Item, BlueprintOutline> blueprintOutlines;

    /**
     * Cache key for the last validation: the item, the hit block, the hit face, the player facing,
     * the top snap and the rotation steps. A change in any of them triggers validate again.
     */
    private BlueprintItem lastItem;
    private BlockPos lastPos;
    private Direction lastFace;
    private Direction lastPlayerDirection;
    /**
     * reset sets this to -1 together with a null lastItem, so the first frame after a reset misses
     * the cache.
     */
    private int lastRotationSteps = -1;
    private boolean lastSnapsToTop;

    /**
     * Last validate result, kept so that frames whose key has not changed can redraw without
     * building a new action.
     */
    private BlockPos blockPos;
    private BlockHitResult placementHitResult;
    private Set<BlockPos> placementPositions = Set.of();
    private Set<BlockPos> invalidPlacementPositions = Set.of();
    private Map<BlockPos, BlockState> placementStates = Map.of();
    private Map<BlockPos, ShellBounds> placementBounds = Map.of();
    /**
     * When true, the drawn offsets come from the action's placement positions rather than from the
     * rotated outline.
     */
    private boolean renderFromPlacements;

    private boolean valid;
    /**
     * True on frames that showed a running BuildAction. On the next frame without one it forces a
     * revalidation, because the cached fields still hold data from before the build.
     */
    private boolean wasBuilding;
    /**
     * Tint for the current frame. render assigns it before any drawing and each helper reads it,
     * and it holds UNBUILDABLE_COLOR when the preview is blocked.
     */
    private PreviewColor BUILDABLE_COLOR = DEFAULT_BUILDABLE_COLOR;

    /**
     * Builds the item-to-outline table. ImmutableMap.buildOrThrow throws if one item is put twice,
     * so each blueprint item may have only one entry here.
     */
    public static void register() {
        var outlines = ImmutableMap.<Item, BlueprintOutline>builder();

        outlines.put(AddonItems.BLUEPRINT_BASE_CENTER.get(), BlueprintOutline
                .baseCenter(BLOCK, AddonBlocks.BASE_CENTER.get()));
        outlines.put(AddonItems.BLUEPRINT_CHEST.get(), BlueprintOutline
                .chest(BLOCK, AddonBlocks.WOOD_CHEST.get()));
        outlines.put(AddonItems.BLUEPRINT_DEDICATED_STORAGE.get(), BlueprintOutline
                .create(BLOCK, AddonBlocks.DEDICATED_STORAGE.get()));
        outlines.put(AddonItems.BLUEPRINT_CAMPFIRE.get(), BlueprintOutline
                .campfire(BLOCK, Blocks.f_50683_));
        outlines.put(AddonItems.BLUEPRINT_LANTERN.get(), BlueprintOutline
                .lantern(BLOCK, Blocks.f_50681_));
        outlines.put(AddonItems.BLUEPRINT_SLEEPING_BAG.get(), BlueprintOutline
                .bed(BED, AddonBlocks.SLEEPING_BAG.get()));
        outlines.put(AddonItems.BLUEPRINT_FURNACE.get(), BlueprintOutline
                .furnace(BLOCK, AddonBlocks.BASE_FURNACE.get()));
        outlines.put(AddonItems.BLUEPRINT_GRINDER.get(), BlueprintOutline
                .grinder(BLOCK, AddonBlocks.GRINDER.get()));
        outlines.put(AddonItems.BLUEPRINT_WOOD_SIGN.get(), BlueprintOutline
                .sign(BLOCK, AddonBlocks.WOOD_SIGN.get(), AddonBlocks.WOOD_WALL_SIGN.get()));
        outlines.put(AddonItems.BLUEPRINT_WOOD_FENCE.get(), BlueprintOutline
                .create(BLOCK, AddonBlocks.WOOD_FENCE.get()));
        outlines.put(AddonItems.BLUEPRINT_WOOD_FENCE_GATE.get(), BlueprintOutline
                .create(BLOCK, AddonBlocks.WOOD_FENCE_GATE.get()));
        outlines.put(AddonItems.BLUEPRINT_CFM_STRIPPED_OAK_MAIL_BOX.get(), BlueprintOutline
                .mailBox(BLOCK, AddonBlocks.CFM_STRIPPED_OAK_MAIL_BOX.get()));
        outlines.put(AddonItems.BLUEPRINT_CFM_STRIPPED_SPRUCE_CHAIR.get(), BlueprintOutline
                .chair(BLOCK, AddonBlocks.CFM_STRIPPED_SPRUCE_CHAIR.get()));
        outlines.put(AddonItems.BLUEPRINT_WIRED_FENCE.get(), BlueprintOutline
                .create(BLOCK, AddonBlocks.WIRED_FENCE.get()));
        outlines.put(AddonItems.BLUEPRINT_WATER_PUMP.get(), BlueprintOutline
                .waterPump(BLOCK, AddonBlocks.WATER_PUMP.get()));
        outlines.put(AddonItems.BLUEPRINT_SIEGE_LADDER.get(), BlueprintOutline
                .ladder(BLOCK, AddonBlocks.SIEGE_LADDER.get()));
        outlines.put(AddonItems.BLUEPRINT_WOOD_BLOCK.get(), BlueprintOutline
                .create(BLOCK, AddonBlocks.WOOD_BLOCK.get()));
        outlines.put(AddonItems.BLUEPRINT_STONE_BLOCK.get(), BlueprintOutline
                .create(BLOCK, AddonBlocks.STONE_BLOCK.get()));
        outlines.put(AddonItems.BLUEPRINT_METAL_BLOCK.get(), BlueprintOutline
                .create(BLOCK, AddonBlocks.METAL_BLOCK.get()));
        outlines.put(AddonItems.BLUEPRINT_CONCRETE_BLOCK.get(), BlueprintOutline
                .create(BLOCK, AddonBlocks.CONCRETE_BLOCK.get()));
        // Walls reuse the full block of their material with the nine WALL offsets, so
        // usesMergedBlockShell draws them as one shell.
        outlines.put(AddonItems.BLUEPRINT_WOOD_WALL.get(), BlueprintOutline
                .create(WALL, AddonBlocks.WOOD_BLOCK.get()));
        outlines.put(AddonItems.BLUEPRINT_STONE_WALL.get(), BlueprintOutline
                .create(WALL, AddonBlocks.STONE_BLOCK.get()));
        outlines.put(AddonItems.BLUEPRINT_METAL_WALL.get(), BlueprintOutline
                .create(WALL, AddonBlocks.METAL_BLOCK.get()));
        outlines.put(AddonItems.BLUEPRINT_CONCRETE_WALL.get(), BlueprintOutline
                .create(WALL, AddonBlocks.CONCRETE_BLOCK.get()));
        // Door walls keep the frame block as block and the door as secondaryBlock, which
        // getDoorState uses to place the door at the origin.
        outlines.put(AddonItems.BLUEPRINT_WOOD_DOOR_WALL.get(), BlueprintOutline
                .doorWall(DOOR_WALL, AddonBlocks.WOOD_BLOCK.get(), AddonBlocks.WOOD_DOOR.get()));
        outlines.put(AddonItems.BLUEPRINT_STONE_DOOR_WALL.get(), BlueprintOutline
                .doorWall(DOOR_WALL, AddonBlocks.STONE_BLOCK.get(), AddonBlocks.WOOD_DOOR.get()));
        outlines.put(AddonItems.BLUEPRINT_METAL_DOOR_WALL.get(), BlueprintOutline
                .doorWall(DOOR_WALL, AddonBlocks.METAL_BLOCK.get(), AddonBlocks.METAL_DOOR.get()));
        outlines.put(AddonItems.BLUEPRINT_CONCRETE_DOOR_WALL.get(), BlueprintOutline
                .doorWall(DOOR_WALL, AddonBlocks.CONCRETE_BLOCK.get(), AddonBlocks.STEEL_DOOR.get()));
        outlines.put(AddonItems.BLUEPRINT_WOOD_SLAB.get(), BlueprintOutline
                .slab(SLAB, AddonBlocks.WOOD_SLAB.get()));
        outlines.put(AddonItems.BLUEPRINT_STONE_SLAB.get(), BlueprintOutline
                .slab(SLAB, AddonBlocks.STONE_SLAB.get()));
        outlines.put(AddonItems.BLUEPRINT_METAL_SLAB.get(), BlueprintOutline
                .slab(SLAB, AddonBlocks.METAL_SLAB.get()));
        outlines.put(AddonItems.BLUEPRINT_CONCRETE_SLAB.get(), BlueprintOutline
                .slab(SLAB, AddonBlocks.CONCRETE_SLAB.get()));
        outlines.put(AddonItems.BLUEPRINT_SANDBAG_SLAB.get(), BlueprintOutline
                .slab(SLAB, AddonBlocks.SANDBAG_SLAB.get()));
        outlines.put(AddonItems.BLUEPRINT_WOOD_STAIRS.get(), BlueprintOutline
                .stair(STAIR, AddonBlocks.WOOD_STAIRS.get()));
        outlines.put(AddonItems.BLUEPRINT_STONE_STAIRS.get(), BlueprintOutline
                .stair(STAIR, AddonBlocks.STONE_STAIRS.get()));
        outlines.put(AddonItems.BLUEPRINT_METAL_STAIRS.get(), BlueprintOutline
                .stair(STAIR, AddonBlocks.METAL_STAIRS.get()));
        outlines.put(AddonItems.BLUEPRINT_CONCRETE_STAIRS.get(), BlueprintOutline
                .stair(STAIR, AddonBlocks.CONCRETE_STAIRS.get()));
        outlines.put(AddonItems.BLUEPRINT_WOOD_DOOR.get(), BlueprintOutline
                .door(BLOCK, AddonBlocks.WOOD_DOOR.get()));
        outlines.put(AddonItems.BLUEPRINT_METAL_DOOR.get(), BlueprintOutline
                .door(BLOCK, AddonBlocks.METAL_DOOR.get()));
        outlines.put(AddonItems.BLUEPRINT_STEEL_DOOR.get(), BlueprintOutline
                .door(BLOCK, AddonBlocks.STEEL_DOOR.get()));
        // Platforms go through slab(), so they get the SLAB kind and are drawn as one merged shell
        // over the nine PLATFORM offsets.
        outlines.put(AddonItems.BLUEPRINT_WOOD_PLATFORM.get(), BlueprintOutline
                .slab(PLATFORM, AddonBlocks.WOOD_SLAB.get()));
        outlines.put(AddonItems.BLUEPRINT_STONE_PLATFORM.get(), BlueprintOutline
                .slab(PLATFORM, AddonBlocks.STONE_SLAB.get()));
        outlines.put(AddonItems.BLUEPRINT_METAL_PLATFORM.get(), BlueprintOutline
                .slab(PLATFORM, AddonBlocks.METAL_SLAB.get()));
        outlines.put(AddonItems.BLUEPRINT_CONCRETE_PLATFORM.get(), BlueprintOutline
                .slab(PLATFORM, AddonBlocks.CONCRETE_SLAB.get()));
        // Both wire kinds draw through CutoutGhostBufferSource, which forces
        // BARBED_WIRE_GHOST_RENDER_TYPE.
        outlines.put(AddonItems.BLUEPRINT_BARBED_WIRE.get(), BlueprintOutline
                .barbedWire(BLOCK, AddonBlocks.BARBED_WIRE.get()));
        outlines.put(AddonItems.BLUEPRINT_REINFORCED_BARBED_WIRE.get(), BlueprintOutline
                .barbedWire(BLOCK, AddonBlocks.REINFORCED_BARBED_WIRE.get()));

        blueprintOutlines = outlines.buildOrThrow();
    }

    /**
     * True only for items given to register; any other held item makes render return false.
     */
    public boolean supports(Item item) {
        return blueprintOutlines.containsKey(item);
    }

    /**
     * Clears the cache and the preview buffer so that the next render revalidates from scratch.
     * blueprintOutlines and BUILDABLE_COLOR are left unchanged.
     */
    public void reset() {
        this.previewBufferSource.m_109911_();
        this.lastItem = null;
        this.lastPos = null;
        this.lastFace = null;
        this.lastPlayerDirection = null;
        this.lastRotationSteps = -1;
        this.blockPos = null;
        this.placementHitResult = null;
        this.placementPositions = Set.of();
        this.invalidPlacementPositions = Set.of();
        this.placementStates = Map.of();
        this.placementBounds = Map.of();
        this.renderFromPlacements = false;
        this.valid = false;
        this.wasBuilding = false;
    }

    /**
     * Runs the item's action type against a main-hand use at the hit. If no action is produced,
     * the result is an invalid preview at the BlockPlaceContext position with no placements, so
     * render falls back to the outline offsets and computed states. Otherwise startPreview decides
     * validity, and the action's preview placements supply the per-offset states and vertical
     * bounds.
     */
    private PlacementPreview validate(PlayerExtension<AbstractClientPlayer> player, BlueprintItem item,
            BlockHitResult hitResult) {
        var action = item.getActionType()
                .createBlockAction(player, new UseOnContext(player.entity(), InteractionHand.MAIN_HAND, hitResult));
        if (action.isEmpty()) {
            var context = new BlockPlaceContext(player.entity(), InteractionHand.MAIN_HAND, player.mainHandItem(),
                    hitResult);
            return new PlacementPreview(context.m_8083_(), hitResult, false, Set.of(), Set.of(), Map.of(), Map.of(),
                    false);
        }

        // Any action that is present is cast to BuildAction; another action type would throw
        // ClassCastException here.
        var buildAction = (BuildAction) action.get();
        var valid = buildAction.startPreview();
        // The last field is true when the preview is valid or when the action reports no placement
        // failure. For example, valid false with hasPlacementFailure true makes render draw the
        // rotated outline instead of the placement set.
        return new PlacementPreview(
                buildAction.getContext().m_8083_(),
                buildAction.getHitResult(),
                valid,
                buildAction.getPlacementPositions(),
                buildAction.getInvalidPlacementPositions(),
                this.getPlacementStates(buildAction),
                this.getPlacementBounds(buildAction),
                valid || !buildAction.hasPlacementFailure());
    }

    /**
     * Builds a placement context with a fresh stack of the block, asks the block for its placed
     * state and falls back to the default state when that is null, then applies the blueprint
     * rotation.
     */
    private BlockState getPlacementState(Block block, AbstractClientPlayer player, BlockHitResult hitResult,
            Rotation stateRotation) {
        var context = new BlockPlaceContext(player, InteractionHand.MAIN_HAND, new ItemStack(block),
                hitResult);
        @Nullable
        var state = block.m_5573_(context);
        state = state == null ? block.m_49966_() : state;
        // The mail box and the chair are rotated through their own DIRECTION property with
        // stateRotation. Every other block goes through the state's m_60717_ with the same
        // rotation.
        if (block == AddonBlocks.CFM_STRIPPED_OAK_MAIL_BOX.get() && state.m_61138_(MailBoxBlock.DIRECTION)) {
            return state.m_61124_(MailBoxBlock.DIRECTION, stateRotation.m_55954_(state.m_61143_(MailBoxBlock.DIRECTION)));
        }
        if (block == AddonBlocks.CFM_STRIPPED_SPRUCE_CHAIR.get() && state.m_61138_(ChairBlock.DIRECTION)) {
            return state.m_61124_(ChairBlock.DIRECTION, stateRotation.m_55954_(state.m_61143_(ChairBlock.DIRECTION)));
        }
        return state.m_60717_(stateRotation);
    }

    /**
     * Uses secondaryBlock, so it is only meaningful for outlines built by doorWall. Other
     * factories leave it null.
     */
    private BlockState getDoorState(BlueprintOutline outline, AbstractClientPlayer player, BlockHitResult hitResult,
            Rotation stateRotation) {
        return this.getPlacementState(outline.secondaryBlock(), player, hitResult, stateRotation);
    }

    /**
     * When the hit face's axis passes m_122479_, the wall sign in secondaryBlock is tried first. A
     * null wall state falls through to the standing sign, whose own null result becomes the
     * default state. Both paths are rotated by stateRotation.
     */
    private BlockState getSignState(BlueprintOutline outline,
            AbstractClientPlayer player,
            BlockHitResult hitResult,
            Rotation stateRotation) {
        final BlockPlaceContext context = new BlockPlaceContext(
                player,
                InteractionHand.MAIN_HAND,
                new ItemStack(outline.block()),
                hitResult);
        if (hitResult.m_82434_().m_122434_().m_122479_()) {
            final BlockState wallState = outline.secondaryBlock().m_5573_(context);
            if (wallState != null) {
                return wallState.m_60717_(stateRotation);
            }
        }
        final BlockState standingState = outline.block().m_5573_(context);
        return (standingState == null ? outline.block().m_49966_() : standingState).m_60717_(stateRotation);
    }

    /**
     * Draws one frame of the preview. It returns true once drawing has happened and false on any
     * early exit. hitResult may be null only while a BuildAction is running, because the action's
     * own hit is then used.
     */
    public boolean render(PlayerExtension<AbstractClientPlayer> player, BlueprintItem item,
            @Nullable BlockHitResult hitResult, Camera camera, PoseStack poseStack,
            MultiBufferSource bufferSource) {

        final var client = Minecraft.m_91087_();
        var entity = player.entity();
        // Gives up when the client level or player is missing, when the entity fails m_146910_ or
        // sits in another level, or when either of its two angle values is NaN or infinite.
        if (client.f_91073_ == null || client.f_91074_ == null || entity.m_146910_()
                || entity.f_19853_ != client.f_91073_ || !Float.isFinite(entity.m_146909_())
                || !Float.isFinite(entity.m_146908_())) {
            return false;
        }

        final var baseCenterBlueprint = item == AddonItems.BLUEPRINT_BASE_CENTER.get();
        // While m_90857_ on that key mapping reports false, ConcreteWaterHelper resets the client
        // missing-water message for this player.
        if (!client.f_91066_.f_92095_.m_90857_()) {
            ConcreteWaterHelper.resetClientMissingWaterMessage(player);
        }
        // A guarded base-center placement shows no preview at all.
        if (baseCenterBlueprint && BuildAction.isBaseCenterPlacementGuarded(player)) {
            return false;
        }

        final var outline = blueprintOutlines.get(item);
        if (outline == null) {
            return false;
        }
        // Build types that consume concrete water units force validate on every frame, so the
        // cache never holds their result across frames.
        final var requiresLiveWaterValidation = item.getActionType() instanceof BuildActionType<?> buildType
                && buildType.getConcreteWaterUnits() > 0;
        // A running BuildAction takes priority over the cached preview, and a completed one hides
        // the preview.
        var activeBuildAction = player.getAction().filter(BuildAction.class::isInstance)
                .map(BuildAction.class::cast)
                .orElse(null);
        if (activeBuildAction != null && activeBuildAction.hasCompleted()) {
            return false;
        }

        if (hitResult == null) {
            if (activeBuildAction == null) {
                return false;
            }
            hitResult = activeBuildAction.getHitResult();
        }

        // These three values join the item, the hit block and the face as the cache key below.
        // snapsToTop is derived from the hit face, the hit location and the hit block.
        final var rotationSteps = BlueprintItem.getRotation(player.mainHandItem());
        var playerDirection = entity.m_6350_();
        var snapsToTop = BuildActionType.snapsToTop(hitResult.m_82434_(), hitResult.m_82450_(), hitResult.m_82425_());

        BlockPos blockPos;
        Set<BlockPos> placementPositions;
        Set<BlockPos> invalidPlacementPositions;
        Map<BlockPos, BlockState> placementStates;
        Map<BlockPos, ShellBounds> placementBounds;
        boolean renderFromPlacements;
        boolean valid;
        // While building, the action's data is drawn directly: valid is forced true, the placement
        // positions are used as-is, and the cache fields stay untouched apart from wasBuilding.
        if (activeBuildAction != null) {
            final var action = activeBuildAction;
            hitResult = action.getHitResult();
            blockPos = action.getContext().m_8083_();
            placementPositions = action.getPlacementPositions();
            invalidPlacementPositions = action.getInvalidPlacementPositions();
            placementStates = this.getPlacementStates(action);
            placementBounds = this.getPlacementBounds(action);
            renderFromPlacements = true;
            valid = true;
            this.wasBuilding = true;
        } else {
            // Revalidate when the target, facing or rotation changes, or when the blueprint needs a fresh check.
            if (this.wasBuilding || item != this.lastItem
                    || !hitResult.m_82425_().equals(this.lastPos)
                    || hitResult.m_82434_() != this.lastFace
                    || playerDirection != this.lastPlayerDirection
                    || snapsToTop != this.lastSnapsToTop
                    || rotationSteps != this.lastRotationSteps
                    || requiresLiveWaterValidation
                    || outline.kind().needsPrecisePreviewRefresh()) {
                // The key is stored before validate runs, so a frame with the same key reuses this
                // result. The three kinds without precise refresh (GHOST_BLOCK, CHAIR,
                // BARBED_WIRE) are the ones this cache can hold.
                this.lastItem = item;
                this.lastPos = hitResult.m_82425_();
                this.lastFace = hitResult.m_82434_();
                this.lastPlayerDirection = playerDirection;
                this.lastSnapsToTop = snapsToTop;
                this.lastRotationSteps = rotationSteps;

                var preview = this.validate(player, item, hitResult);
                this.valid = preview.valid();
                this.blockPos = preview.blockPos();
                this.placementHitResult = preview.hitResult();
                this.placementPositions = preview.placementPositions();
                this.invalidPlacementPositions = preview.invalidPlacementPositions();
                this.placementStates = preview.placementStates();
                this.placementBounds = preview.placementBounds();
                this.renderFromPlacements = preview.renderFromPlacements();
            }

            // From here on the locals come from the cache. hitResult becomes the hit returned by
            // validate, which may differ from the raw hit, so later state lookups use the
            // placement's own hit.
            this.wasBuilding = false;
            blockPos = this.blockPos;
            placementPositions = this.placementPositions;
            invalidPlacementPositions = this.invalidPlacementPositions;
            placementStates = this.placementStates;
            placementBounds = this.placementBounds;
            renderFromPlacements = this.renderFromPlacements;
            valid = this.valid;
            hitResult = this.placementHitResult;
        }
        // The preview turns red when validation failed or when a living entity overlaps the
        // collision shapes of the placed states. This must be decided before any draw helper reads
        // BUILDABLE_COLOR.
        this.BUILDABLE_COLOR = valid
                && !this.hasBlockingEntity(player.entity().f_19853_, blockPos, placementStates)
                        ? DEFAULT_BUILDABLE_COLOR
                        : UNBUILDABLE_COLOR;
        // rotation combines player facing with the held steps to turn outline offsets.
        // stateRotation uses the steps alone to turn block states.
        final var rotation = BuildUtil
                .getRotation(player.entity().m_6350_(), rotationSteps);
        final var stateRotation = BuildUtil.getRotation(rotationSteps);
        final var position = camera.m_90583_();
        final var level = player.entity().f_19853_;

        // For a door wall the door is shown when the outline is drawn, or when the placement set
        // still contains the origin cell, which is the case while the door is part of the build.
        final var rotatedPositions = getRenderPositions(outline, blockPos, placementPositions, rotation, renderFromPlacements);
        final boolean doorWallHasDoor = outline.kind() == PreviewKind.DOOR_WALL
                && (!renderFromPlacements || rotatedPositions.contains(BlockPos.f_121853_));
        // The origin is removed from a door wall's shell, so the frame cells around the door gap
        // get their inner faces.
        final var shellPositions = outline.kind() == PreviewKind.DOOR_WALL
                ? rotatedPositions.stream()
                .filter(positionOffset -> !positionOffset.equals(BlockPos.f_121853_))
                .collect(Collectors.toUnmodifiableSet())
                : rotatedPositions;

        final var ghostBufferSource = this.previewBufferSource;
        // Door walls, slabs and multi-cell plain blocks are drawn as one shell whose internal
        // faces are culled. With no shell cells left, they fall through to the per-cell loop.
        if (this.usesMergedBlockShell(outline) && !shellPositions.isEmpty()) {
            // Sets have no order, so the shell takes the placement state of whichever cell the
            // iterator yields first. Without one, slabs compute their placed state, which decides
            // top or bottom, and other blocks use their default state.
            var shellState = placementStates.get(shellPositions.iterator().next());
            if (shellState == null) {
                shellState = outline.block() instanceof SlabBlock
                        ? this.getPlacementState(outline.block(), player.entity(), hitResult, stateRotation)
                        : outline.block().m_49966_();
            }
            this.renderMergedBlockShell(outline, shellState, poseStack, ghostBufferSource, shellPositions,
                    placementBounds, blockPos, position, level);
        } else {
            // Coordinates are relative to the camera. For example, blockPos (10,64,5), offset
            // (1,0,0) and camera (10.5,65.6,5.5) give (0.5,-1.6,-0.5).
            for (var shape : rotatedPositions) {
                if (outline.kind() == PreviewKind.DOOR_WALL && shape.equals(BlockPos.f_121853_)) {
                    continue;
                }
                var minX = blockPos.m_123341_() + shape.m_123341_() - position.m_7096_();
                var minY = blockPos.m_123342_() + shape.m_123342_() - position.m_7098_();
                var minZ = blockPos.m_123343_() + shape.m_123343_() - position.m_7094_();
                final var shapePos = blockPos.m_141952_(shape);
                var packedLight = LevelRenderer.m_109541_(level, shapePos);
                // A state supplied by the action for this offset always wins. Each case below
                // computes a state only when none was given.
                var placementState = placementStates.get(shape);

                switch (outline.kind()) {
                    // These two kinds hide faces that touch another offset of the same preview,
                    // through the neighbour-aware renderGhostBlock overload.
                    case GHOST_BLOCK, DOOR_WALL -> this.renderGhostBlock(
                            placementState == null ? outline.block().m_49966_() : placementState,
                            poseStack, ghostBufferSource,
                            minX, minY, minZ, packedLight,
                            rotatedPositions, blockPos, shape, level);
                    case MAIL_BOX, CHAIR, SLAB, CAMPFIRE, LANTERN, GRINDER -> {
                        if (placementState == null) {
                            placementState = this.getPlacementState(outline.block(), player.entity(), hitResult, stateRotation);
                        }
                        this.renderGhostBlock(placementState,
                                poseStack, ghostBufferSource,
                                minX, minY, minZ, packedLight,
                                rotatedPositions, blockPos, shape, level);
                    }
                    case FURNACE -> {
                        if (placementState == null) {
                            placementState = this.getPlacementState(outline.block(), player.entity(), hitResult, stateRotation);
                        }
                        this.renderFurnacePreview(placementState, poseStack, ghostBufferSource, minX, minY, minZ, packedLight);
                    }
                    // Ladders draw every face, with no neighbour culling.
                    case LADDER -> {
                        if (placementState == null) {
                            placementState = this.getPlacementState(outline.block(), player.entity(), hitResult, stateRotation);
                        }
                        this.renderGhostBlock(placementState, poseStack, ghostBufferSource, minX, minY, minZ, packedLight);
                    }
                    case STAIR -> {
                        if (placementState == null) {
                            placementState = this.getPlacementState(outline.block(), player.entity(), hitResult, stateRotation);
                        }
                        this.renderStairPreview(placementState, poseStack, ghostBufferSource,
                                minX, minY, minZ, packedLight, shapePos, level);
                    }
                    case CHEST -> {
                        if (placementState == null) {
                            placementState = this.getPlacementState(outline.block(), player.entity(), hitResult, stateRotation);
                        }
                        this.renderChestPreview(placementState, poseStack, minX, minY, minZ, packedLight);
                    }
                    // A computed bed state has its part set by offset: FOOT at the origin and HEAD
                    // at the other cell.
                    case BED -> {
                        if (placementState == null) {
                            placementState = this.getPlacementState(outline.block(), player.entity(), hitResult, stateRotation)
                                    .m_61124_(BedBlock.f_49440_,
                                            shape.equals(BlockPos.f_121853_) ? BedPart.FOOT : BedPart.HEAD);
                        }
                        this.renderBedPreview(placementState, poseStack, minX, minY, minZ,
                                packedLight, shapePos, level);
                    }
                    case DOOR -> {
                        if (placementState == null) {
                            placementState = this.getPlacementState(outline.block(), player.entity(), hitResult, stateRotation);
                        }
                        this.renderDoorPreview(placementState, player.entity(), poseStack, ghostBufferSource,
                                minX, minY, minZ, shapePos);
                    }
                    // The water pump receives the caller's bufferSource, which only its fallback
                    // path uses. Its model path writes to previewBufferSource.
                    case WATER_PUMP -> {
                        if (placementState == null) {
                            placementState = this.getPlacementState(outline.block(), player.entity(), hitResult, stateRotation);
                        }
                        this.renderWaterPumpPreview(placementState, poseStack, bufferSource, minX, minY, minZ, packedLight);
                    }
                    // Barbed wire and the base center never compute a placed state: without one
                    // from the action, they draw the block's default state.
                    case BARBED_WIRE -> this.renderBarbedWirePreview(
                            placementState == null ? outline.block().m_49966_() : placementState,
                            poseStack, ghostBufferSource,
                            minX, minY, minZ, packedLight);
                    case BASE_CENTER -> this.renderBaseCenterPreview(
                            placementState == null ? outline.block().m_49966_() : placementState,
                            poseStack, ghostBufferSource,
                            minX, minY, minZ, packedLight);
                    case SIGN -> {
                        if (placementState == null) {
                            placementState = this.getSignState(outline, player.entity(), hitResult, stateRotation);
                        }
                        this.renderSignPreview(placementState, poseStack, minX, minY, minZ, packedLight);
                    }
                }
            }
        }

        // The door of a door wall is drawn after the shell as two halves: the lower state at the
        // origin and a copy with DoorBlock.f_52730_ set to UPPER one block higher, each lit from
        // its own cell.
        if (doorWallHasDoor) {
            var lowerDoorState = placementStates.get(BlockPos.f_121853_);
            if (lowerDoorState == null) {
                lowerDoorState = this.getDoorState(outline, player.entity(), hitResult, stateRotation);
            }
            this.renderGhostBlock(lowerDoorState, poseStack, ghostBufferSource,
                    blockPos.m_123341_() - position.m_7096_(),
                    blockPos.m_123342_() - position.m_7098_(),
                    blockPos.m_123343_() - position.m_7094_(),
                    LevelRenderer.m_109541_(level, blockPos),
                    blockPos,
                    level);
            this.renderGhostBlock(lowerDoorState.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER),
                    poseStack, ghostBufferSource,
                    blockPos.m_123341_() - position.m_7096_(),
                    (blockPos.m_123342_() + 1.0D) - position.m_7098_(),
                    blockPos.m_123343_() - position.m_7094_(),
                    LevelRenderer.m_109541_(level, blockPos.m_7494_()),
                    blockPos.m_7494_(),
                    level);
        }

        // Called once after every kind has queued its vertices into the shared preview buffer.
        ghostBufferSource.m_109911_();
        return true;
    }

    /**
     * Collects the collision shape of each placed state in world space, skips empty shapes, and
     * unions their bounds into one search box. It then tests each entity found in that box against
     * each shape.
     */
    private boolean hasBlockingEntity(Level level, BlockPos origin, Map<BlockPos, BlockState> placementStates) {
        if (placementStates.isEmpty()) {
            return false;
        }

        final var shapes = new ArrayList<VoxelShape>(placementStates.size());
        AABB searchBounds = null;
        for (final var entry : placementStates.entrySet()) {
            final var pos = origin.m_141952_(entry.getKey());
            final var shape = entry.getValue().m_60812_(level, pos);
            // Shapes that report m_83281_ add nothing and do not widen the box. If every shape is
            // skipped, the method returns false.
            if (shape.m_83281_()) {
                continue;
            }

            final var worldShape = shape.m_83216_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            shapes.add(worldShape);
            final var bounds = worldShape.m_83215_();
            // Grows the box to cover each shape. For example, full cubes at (0,64,0) and (2,64,0)
            // give a box from (0,64,0) to (3,65,1).
            searchBounds = searchBounds == null ? bounds : new AABB(
                    Math.min(searchBounds.f_82288_, bounds.f_82288_),
                    Math.min(searchBounds.f_82289_, bounds.f_82289_),
                    Math.min(searchBounds.f_82290_, bounds.f_82290_),
                    Math.max(searchBounds.f_82291_, bounds.f_82291_),
                    Math.max(searchBounds.f_82292_, bounds.f_82292_),
                    Math.max(searchBounds.f_82293_, bounds.f_82293_));
        }

        if (searchBounds == null) {
            return false;
        }

        // Candidates come from level.m_6249_ with no excluded entity and must pass both m_6084_
        // and f_19850_. Each one's box is compared with every shape through Shapes.m_83157_ and
        // BooleanOp.f_82689_, and the first match returns true.
        for (Entity entity : level.m_6249_((Entity) null, searchBounds,
                candidate -> candidate.m_6084_() && candidate.f_19850_)) {
            final var entityShape = Shapes.m_83064_(entity.m_142469_());
            for (var shape : shapes) {
                if (Shapes.m_83157_(shape, entityShape, BooleanOp.f_82689_)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Draws a standalone door as two stacked halves, the upper one a copy of the lower state with
     * f_52730_ set to UPPER. Each half is lit from its own cell.
     */
    private void renderDoorPreview(BlockState lowerDoorState, AbstractClientPlayer player, PoseStack poseStack,
            MultiBufferSource bufferSource, double x, double y, double z, BlockPos previewPos) {
        this.renderGhostBlock(lowerDoorState, poseStack, bufferSource,
                x, y, z, LevelRenderer.m_109541_(player.f_19853_, previewPos), previewPos, player.f_19853_);
        this.renderGhostBlock(lowerDoorState.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER),
                poseStack, bufferSource,
                x, y + 1.0D, z, LevelRenderer.m_109541_(player.f_19853_, previewPos.m_7494_()), previewPos.m_7494_(), player.f_19853_);
    }

    /**
     * Returns offsets relative to blockPos. Placement positions are absolute, so each one has the
     * origin subtracted: (11,64,5) minus origin (10,64,5) gives (1,0,0). Otherwise the outline
     * offsets are turned by rotation.
     */
    private Set<BlockPos> getRenderPositions(BlueprintOutline outline, BlockPos blockPos,
            Set<BlockPos> placementPositions, Rotation rotation, boolean renderFromPlacements) {
        if (renderFromPlacements) {
            return placementPositions.stream()
                    .map(placementPosition -> new BlockPos(
                            placementPosition.m_123341_() - blockPos.m_123341_(),
                            placementPosition.m_123342_() - blockPos.m_123342_(),
                            placementPosition.m_123343_() - blockPos.m_123343_()))
                    .collect(Collectors.toUnmodifiableSet());
        }
        return outline.positions().stream()
                .map(positionOffset -> positionOffset.m_7954_(rotation))
                .collect(Collectors.toUnmodifiableSet());
    }

    /**
     * Keys each preview placement by its offset from the context position, as getRenderPositions
     * does, so the bounds line up with the render offsets. Collectors.toUnmodifiableMap throws
     * IllegalStateException if two placements share a position.
     */
    private Map<BlockPos, ShellBounds> getPlacementBounds(BuildAction action) {
        final var origin = action.getContext().m_8083_();
        return action.getPreviewPlacements().stream()
                .collect(Collectors.toUnmodifiableMap(
                        placement -> new BlockPos(
                                placement.blockPos().m_123341_() - origin.m_123341_(),
                                placement.blockPos().m_123342_() - origin.m_123342_(),
                                placement.blockPos().m_123343_() - origin.m_123343_()),
                        placement -> getPlacementBounds(placement.oldBlockState(), placement.newBlockState())));
    }

    /**
     * Same keying as the bounds map, but the value is the state the placement will set.
     */
    private Map<BlockPos, BlockState> getPlacementStates(BuildAction action) {
        final var origin = action.getContext().m_8083_();
        return action.getPreviewPlacements().stream()
                .collect(Collectors.toUnmodifiableMap(
                        placement -> new BlockPos(
                                placement.blockPos().m_123341_() - origin.m_123341_(),
                                placement.blockPos().m_123342_() - origin.m_123342_(),
                                placement.blockPos().m_123343_() - origin.m_123343_()),
                        BuildAction.PreviewPlacement::newBlockState));
    }

    /**
     * Single-cell plain blocks are excluded, so they keep the model path and show their real
     * shape.
     */
    private boolean usesMergedBlockShell(BlueprintOutline outline) {
        return outline.kind() == PreviewKind.DOOR_WALL
                || outline.kind() == PreviewKind.SLAB
                || (outline.kind() == PreviewKind.GHOST_BLOCK && outline.positions().size() > 1);
    }

    /**
     * The sprite is taken once from state, so every cell of the shell shows the same texture even
     * where the placement states differ. Each cell then emits up to six flat faces sized by its
     * vertical bounds.
     */
    private void renderMergedBlockShell(BlueprintOutline outline, BlockState state, PoseStack poseStack,
            MultiBufferSource bufferSource, Set<BlockPos> positions,
            Map<BlockPos, ShellBounds> boundsByPosition,
            BlockPos blockPos, Vec3 cameraPosition, BlockAndTintGetter level) {
        final var sprite = Minecraft.m_91087_().m_91289_()
                .m_110910_(state).m_6160_();
        final var pose = poseStack.m_85850_().m_85861_();
        for (final var shape : positions) {
            final var previewPos = blockPos.m_141952_(shape);
            final var vertexConsumer = bufferSource.m_6299_(GHOST_RENDER_TYPE);
            // Cells without action-supplied bounds use the bounds of the shared shell state.
            final var bounds = boundsByPosition.getOrDefault(shape, getShellBounds(state));
            final var x = blockPos.m_123341_() + shape.m_123341_() - cameraPosition.m_7096_();
            // The lift is added here because these vertices go straight into the GHOST_RENDER_TYPE
            // consumer and never pass through GhostVertexConsumer.
            final var y = blockPos.m_123342_() + shape.m_123342_() - cameraPosition.m_7098_() + GhostVertexConsumer.VERTICAL_OFFSET;
            final var z = blockPos.m_123343_() + shape.m_123343_() - cameraPosition.m_7094_();
            final var packedLight = LevelRenderer.m_109541_(level, previewPos);

            // All six directions are offered, and renderVisibleShellFace drops any face whose
            // neighbour offset is also in positions.
            this.renderVisibleShellFace(level, blockPos, positions, shape, pose, vertexConsumer,
                    x, y, z, bounds, Direction.DOWN, BUILDABLE_COLOR, sprite, outline.kind(), packedLight);
            this.renderVisibleShellFace(level, blockPos, positions, shape, pose, vertexConsumer,
                    x, y, z, bounds, Direction.UP, BUILDABLE_COLOR, sprite, outline.kind(), packedLight);
            this.renderVisibleShellFace(level, blockPos, positions, shape, pose, vertexConsumer,
                    x, y, z, bounds, Direction.NORTH, BUILDABLE_COLOR, sprite, outline.kind(), packedLight);
            this.renderVisibleShellFace(level, blockPos, positions, shape, pose, vertexConsumer,
                    x, y, z, bounds, Direction.SOUTH, BUILDABLE_COLOR, sprite, outline.kind(), packedLight);
            this.renderVisibleShellFace(level, blockPos, positions, shape, pose, vertexConsumer,
                    x, y, z, bounds, Direction.WEST, BUILDABLE_COLOR, sprite, outline.kind(), packedLight);
            this.renderVisibleShellFace(level, blockPos, positions, shape, pose, vertexConsumer,
                    x, y, z, bounds, Direction.EAST, BUILDABLE_COLOR, sprite, outline.kind(), packedLight);
        }
    }

    /**
     * Emits one quad for each bounds entry that getVisibleShellFaceBounds returns, which is either
     * none or the cell's own bounds.
     */
    private void renderVisibleShellFace(BlockGetter level, BlockPos blockPos, Set<BlockPos> positions,
            BlockPos shape, Matrix4f pose, VertexConsumer vertexConsumer, double x, double y, double z,
            ShellBounds bounds, Direction direction, PreviewColor color,
            TextureAtlasSprite sprite, PreviewKind previewKind, int packedLight) {
        for (final var visibleBounds : this.getVisibleShellFaceBounds(level, blockPos, positions, shape, bounds,
                direction, previewKind)) {
            renderShellFace(pose, vertexConsumer, x, y, z, visibleBounds, direction, color, sprite, packedLight);
        }
    }

    /**
     * A face is visible when the neighbouring offset in that direction is not part of the preview.
     * In WALL, offset (0,1,0) hides its UP face because (0,2,0) is present.
     */
    private boolean isPreviewFaceVisible(BlockGetter level, BlockPos blockPos, Set<BlockPos> positions,
            BlockPos shape, Direction direction) {
        return !positions.contains(shape.m_142300_(direction));
    }

    /**
     * Same neighbour test as isPreviewFaceVisible, returned as a list so the face loop can emit
     * zero or one quad.
     */
    private List<ShellBounds> getVisibleShellFaceBounds(BlockGetter level, BlockPos blockPos,
            Set<BlockPos> positions, BlockPos shape, ShellBounds bounds, Direction direction, PreviewKind previewKind) {
        return positions.contains(shape.m_142300_(direction))
                ? List.of()
                : List.of(bounds);
    }

    /**
     * Vertical extent inside a cell: a top slab covers 0.5 to 1, a bottom slab 0 to 0.5, and
     * anything else, a double slab included, covers the full cell.
     */
    private static ShellBounds getShellBounds(BlockState state) {
        if (state.m_60734_() instanceof SlabBlock) {
            final var slabType = state.m_61143_(SlabBlock.f_56353_);
            if (slabType == SlabType.TOP) {
                return new ShellBounds(0.5D, 1.0D);
            }
            if (slabType == SlabType.BOTTOM) {
                return new ShellBounds(0.0D, 0.5D);
            }
        }
        return new ShellBounds(0.0D, 1.0D);
    }

    /**
     * When the new state is a double slab made from an existing single slab of the same block,
     * only the added half is outlined. An old BOTTOM slab gives 0.5 to 1 and an old TOP slab gives
     * 0 to 0.5.
     */
    private static ShellBounds getPlacementBounds(BlockState oldState, BlockState newState) {
        if (newState.m_60734_() instanceof SlabBlock
                && newState.m_61143_(SlabBlock.f_56353_) == SlabType.DOUBLE
                && oldState.m_60713_(newState.m_60734_())) {
            final var oldSlabType = oldState.m_61143_(SlabBlock.f_56353_);
            if (oldSlabType == SlabType.BOTTOM) {
                return new ShellBounds(0.5D, 1.0D);
            }
            if (oldSlabType == SlabType.TOP) {
                return new ShellBounds(0.0D, 0.5D);
            }
        }
        return getShellBounds(newState);
    }

    /**
     * Draws one axis-aligned face of a cell with the sprite's full UV range. Side faces span the
     * bounds' height, so a half-height face maps the whole texture onto half a block. The up and
     * down faces sit at the bounds' maximum and minimum Y.
     */
    private static void renderShellFace(Matrix4f pose, VertexConsumer vertexConsumer,
            double x, double y, double z, ShellBounds bounds, Direction direction, PreviewColor color,
            TextureAtlasSprite sprite, int packedLight) {
        final var u0 = sprite.m_118409_();
        final var u1 = sprite.m_118410_();
        final var v0 = sprite.m_118411_();
        final var v1 = sprite.m_118412_();

        final var minY = y + bounds.minY();
        final var maxY = y + bounds.maxY();
        final var insetMinY = minY + GHOST_FACE_INSET;
        final var insetMaxY = maxY - GHOST_FACE_INSET;
        final var insetMinX = x + GHOST_FACE_INSET;
        final var insetMaxX = x + 1.0D - GHOST_FACE_INSET;
        final var insetMinZ = z + GHOST_FACE_INSET;
        final var insetMaxZ = z + 1.0D - GHOST_FACE_INSET;
        // Each case lists its four corners in a fixed winding, with UVs matched to the corners, so
        // the texture is not mirrored between opposite faces.
        switch (direction) {
            case DOWN -> {
                renderShellVertex(pose, vertexConsumer, x, insetMinY, z + 1.0D, color, u0, v1, direction, packedLight);
                renderShellVertex(pose, vertexConsumer, x + 1.0D, insetMinY, z + 1.0D, color, u1, v1, direction, packedLight);
                renderShellVertex(pose, vertexConsumer, x + 1.0D, insetMinY, z, color, u1, v0, direction, packedLight);
                renderShellVertex(pose, vertexConsumer, x, insetMinY, z, color, u0, v0, direction, packedLight);
            }
            case UP -> {
                renderShellVertex(pose, vertexConsumer, x, insetMaxY, z, color, u0, v0, direction, packedLight);
                renderShellVertex(pose, vertexConsumer, x + 1.0D, insetMaxY, z, color, u1, v0, direction, packedLight);
                renderShellVertex(pose, vertexConsumer, x + 1.0D, insetMaxY, z + 1.0D, color, u1, v1, direction, packedLight);
                renderShellVertex(pose, vertexConsumer, x, insetMaxY, z + 1.0D, color, u0, v1, direction, packedLight);
            }
            case NORTH -> {
                renderShellVertex(pose, vertexConsumer, x + 1.0D, minY, insetMinZ, color, u1, v1, direction, packedLight);
                renderShellVertex(pose, vertexConsumer, x + 1.0D, maxY, insetMinZ, color, u1, v0, direction, packedLight);
                renderShellVertex(pose, vertexConsumer, x, maxY, insetMinZ, color, u0, v0, direction, packedLight);
                renderShellVertex(pose, vertexConsumer, x, minY, insetMinZ, color, u0, v1, direction, packedLight);
            }
            case SOUTH -> {
                renderShellVertex(pose, vertexConsumer, x, minY, insetMaxZ, color, u0, v1, direction, packedLight);
                renderShellVertex(pose, vertexConsumer, x, maxY, insetMaxZ, color, u0, v0, direction, packedLight);
                renderShellVertex(pose, vertexConsumer, x + 1.0D, maxY, insetMaxZ, color, u1, v0, direction, packedLight);
                renderShellVertex(pose, vertexConsumer, x + 1.0D, minY, insetMaxZ, color, u1, v1, direction, packedLight);
            }
            case WEST -> {
                renderShellVertex(pose, vertexConsumer, insetMinX, minY, z, color, u0, v1, direction, packedLight);
                renderShellVertex(pose, vertexConsumer, insetMinX, maxY, z, color, u0, v0, direction, packedLight);
                renderShellVertex(pose, vertexConsumer, insetMinX, maxY, z + 1.0D, color, u1, v0, direction, packedLight);
                renderShellVertex(pose, vertexConsumer, insetMinX, minY, z + 1.0D, color, u1, v1, direction, packedLight);
            }
            case EAST -> {
                renderShellVertex(pose, vertexConsumer, insetMaxX, minY, z + 1.0D, color, u1, v1, direction, packedLight);
                renderShellVertex(pose, vertexConsumer, insetMaxX, maxY, z + 1.0D, color, u1, v0, direction, packedLight);
                renderShellVertex(pose, vertexConsumer, insetMaxX, maxY, z, color, u0, v0, direction, packedLight);
                renderShellVertex(pose, vertexConsumer, insetMaxX, minY, z, color, u0, v1, direction, packedLight);
            }
        }
    }

    /**
     * Shell vertices default to GHOST_ALPHA.
     */
    private static void renderShellVertex(Matrix4f pose, VertexConsumer vertexConsumer, double x, double y,
            double z, PreviewColor color, float u, float v, Direction direction, int packedLight) {
        renderShellVertex(pose, vertexConsumer, x, y, z, color, u, v, direction, packedLight, GHOST_ALPHA);
    }

    /**
     * Writes one vertex with the given colour and alpha, no overlay, the given light, and an
     * upward normal for every face direction.
     */
    private static void renderShellVertex(Matrix4f pose, VertexConsumer vertexConsumer, double x, double y,
            double z, PreviewColor color, float u, float v, Direction direction, int packedLight, float alpha) {
        vertexConsumer.m_85982_(pose, (float) x, (float) y, (float) z)
                .m_85950_(color.red(), color.green(), color.blue(), alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_5601_(0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    /**
     * Draws every face of the model.
     */
    private void renderGhostBlock(BlockState state, PoseStack poseStack, MultiBufferSource bufferSource,
            double x, double y, double z, int packedLight) {
        this.renderGhostBlock(state, poseStack, bufferSource, x, y, z, packedLight, direction -> true);
    }

    /**
     * Hides any face or quad whose direction points at another occupied offset. This keeps the
     * inner faces of adjacent model-drawn cells out of the preview.
     */
    private void renderGhostBlock(BlockState state, PoseStack poseStack, MultiBufferSource bufferSource,
            double x, double y, double z, int packedLight, Set<BlockPos> occupiedPositions, BlockPos blockPos,
            BlockPos shape, BlockGetter level) {
        final var previewPos = blockPos.m_141952_(shape);
        this.renderGhostBlock(state, poseStack, bufferSource, x, y, z, packedLight,
                direction -> isPreviewFaceVisible(level, blockPos, occupiedPositions, shape, direction),
                GHOST_RENDER_TYPE, GHOST_ALPHA,
                quad -> isPreviewFaceVisible(level, blockPos, occupiedPositions, shape, quad.m_111306_()));
    }

    /**
     * Draws every face and every quad into GHOST_RENDER_TYPE at the ghost alpha.
     */
    private void renderGhostBlock(BlockState state, PoseStack poseStack, MultiBufferSource bufferSource,
            double x, double y, double z, int packedLight, BlockPos previewPos, BlockGetter level) {
        this.renderGhostBlock(state, poseStack, bufferSource, x, y, z, packedLight, direction -> true,
                GHOST_RENDER_TYPE, GHOST_ALPHA, quad -> true);
    }

    /**
     * Applies the face filter both to sides passed by direction and to each quad by its own
     * direction.
     */
    private void renderGhostBlock(BlockState state, PoseStack poseStack, MultiBufferSource bufferSource,
            double x, double y, double z, int packedLight, Predicate<Direction> visibleFace) {
        this.renderGhostBlock(state, poseStack, bufferSource, x, y, z, packedLight,
                visibleFace, GHOST_RENDER_TYPE, GHOST_ALPHA, quad -> visibleFace.test(quad.m_111306_()));
    }

    /**
     * Translates to the cell on a pushed pose, renders the block model through a GhostBufferSource
     * that forces previewRenderType and the current tint, then pops the pose. The push and pop
     * must stay paired, because the pose stack is shared with the caller.
     */
    private void renderGhostBlock(BlockState state, PoseStack poseStack, MultiBufferSource bufferSource,
            double x, double y, double z, int packedLight, Predicate<Direction> visibleFace,
            RenderType previewRenderType, float alpha, Predicate<BakedQuad> visibleQuad) {
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        Minecraft.m_91087_().m_91289_()
                .m_110912_(state, poseStack, new GhostBufferSource(
                        bufferSource, previewRenderType, BUILDABLE_COLOR.red(), BUILDABLE_COLOR.green(),
                        BUILDABLE_COLOR.blue(), alpha, visibleFace, visibleQuad),
                        packedLight, OverlayTexture.f_118083_);
        poseStack.m_85849_();
    }

    /**
     * Draws the stair model without its flat half-height step top or underside, then adds a
     * hand-built quad at that height over the half of the cell the step does not cover.
     */
    private void renderStairPreview(BlockState state, PoseStack poseStack, MultiBufferSource bufferSource,
            double x, double y, double z, int packedLight, BlockPos previewPos, BlockGetter level) {
        final var stairRenderType = STAIR_GHOST_RENDER_TYPE;
        this.renderGhostBlock(state, poseStack, bufferSource, x, y, z, packedLight,
                direction -> true, stairRenderType, GHOST_ALPHA, quad -> !isStairBoundaryQuad(state, quad));

        // The plane covers the half opposite the facing: NORTH gives z 0.5 to 1, EAST gives x 0 to
        // 0.5, and a facing not listed keeps the full cell.
        final var facing = state.m_61143_(StairBlock.f_56841_);
        final var half = state.m_61143_(StairBlock.f_56842_);
        var minX = 0.0D;
        var maxX = 1.0D;
        var minZ = 0.0D;
        var maxZ = 1.0D;
        switch (facing) {
            case NORTH -> minZ = 0.5D;
            case SOUTH -> maxZ = 0.5D;
            case WEST -> minX = 0.5D;
            case EAST -> maxX = 0.5D;
        }

        final var sprite = Minecraft.m_91087_().m_91289_()
                .m_110910_(state).m_6160_();
        final var vertexConsumer = bufferSource.m_6299_(stairRenderType);
        final var pose = poseStack.m_85850_().m_85861_();
        // The model goes through GhostBufferSource, which lifts it by VERTICAL_OFFSET. The plane
        // is written directly, so the same lift is added here to keep both at one height.
        final var planeY = y + 0.5D + GhostVertexConsumer.VERTICAL_OFFSET;
        final var x0 = x + minX;
        final var x1 = x + maxX;
        final var z0 = z + minZ;
        final var z1 = z + maxZ;
        // UVs are sliced to match the covered half: with minZ 0.5, v0 sits halfway between the
        // sprite's two V bounds.
        final var u0 = sprite.m_118409_() + (sprite.m_118410_() - sprite.m_118409_()) * (float) minX;
        final var u1 = sprite.m_118409_() + (sprite.m_118410_() - sprite.m_118409_()) * (float) maxX;
        final var v0 = sprite.m_118411_() + (sprite.m_118412_() - sprite.m_118411_()) * (float) minZ;
        final var v1 = sprite.m_118411_() + (sprite.m_118412_() - sprite.m_118411_()) * (float) maxZ;
        // Bottom-half stairs get an upward-facing plane and top-half stairs a downward one, wound
        // in the reverse order below.
        final var direction = half == Half.BOTTOM ? Direction.UP : Direction.DOWN;
        final var alpha = GHOST_ALPHA;
        if (direction == Direction.UP) {
            renderShellVertex(pose, vertexConsumer, x0, planeY, z0, BUILDABLE_COLOR, u0, v0, direction, packedLight, alpha);
            renderShellVertex(pose, vertexConsumer, x1, planeY, z0, BUILDABLE_COLOR, u1, v0, direction, packedLight, alpha);
            renderShellVertex(pose, vertexConsumer, x1, planeY, z1, BUILDABLE_COLOR, u1, v1, direction, packedLight, alpha);
            renderShellVertex(pose, vertexConsumer, x0, planeY, z1, BUILDABLE_COLOR, u0, v1, direction, packedLight, alpha);
        } else {
            renderShellVertex(pose, vertexConsumer, x0, planeY, z1, BUILDABLE_COLOR, u0, v1, direction, packedLight, alpha);
            renderShellVertex(pose, vertexConsumer, x1, planeY, z1, BUILDABLE_COLOR, u1, v1, direction, packedLight, alpha);
            renderShellVertex(pose, vertexConsumer, x1, planeY, z0, BUILDABLE_COLOR, u1, v0, direction, packedLight, alpha);
            renderShellVertex(pose, vertexConsumer, x0, planeY, z0, BUILDABLE_COLOR, u0, v0, direction, packedLight, alpha);
        }
    }

    /**
     * Matches only quads that face the stair's inner step direction and whose four vertex Y values
     * all lie within 0.0001 of 0.5. Each vertex occupies length / 4 ints (32 ints give 8), and the
     * second int of each is read as a float Y.
     */
    private static boolean isStairBoundaryQuad(BlockState state, BakedQuad quad) {
        final var boundaryDirection = state.m_61143_(StairBlock.f_56842_) == Half.BOTTOM ? Direction.UP : Direction.DOWN;
        if (quad.m_111306_() != boundaryDirection) {
            return false;
        }

        final var vertices = quad.m_111303_();
        final var stride = vertices.length / 4;
        for (int vertex = 0; vertex < 4; vertex++) {
            final var y = Float.intBitsToFloat(vertices[vertex * stride + 1]);
            if (Math.abs(y - 0.5F) > 0.0001F) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses a throwaway chest block entity at the zero position. If the registered renderer is not
     * this mod's ChestRenderer, the plain ghost block is drawn instead.
     */
    private void renderChestPreview(BlockState state, PoseStack poseStack, double x, double y, double z,
            int packedLight) {
        var blockEntity = new BaseChestBlockEntity(BlockPos.f_121853_, state);
        var renderer = Minecraft.m_91087_().m_167982_().m_112265_(blockEntity);
        if (!(renderer instanceof ChestRenderer)) {
            this.renderGhostBlock(state, poseStack, this.previewBufferSource, x, y, z, packedLight);
            return;
        }

        // The chest is lifted by CHEST_GHOST_Y_OFFSET and drawn through GhostTintBufferSource.
        // That keeps the render type ChestRenderer asks for and does not add the vertical lift.
        poseStack.m_85836_();
        poseStack.m_85837_(x, y + CHEST_GHOST_Y_OFFSET, z);
        ((ChestRenderer) renderer).render(blockEntity, 0.0F, poseStack,
                new GhostTintBufferSource(this.previewBufferSource,
                        BUILDABLE_COLOR.red(), BUILDABLE_COLOR.green(), BUILDABLE_COLOR.blue(), GHOST_ALPHA),
                packedLight, OverlayTexture.f_118083_, CHEST_GHOST_RENDER_TYPE,
                BUILDABLE_COLOR.red(), BUILDABLE_COLOR.green(), BUILDABLE_COLOR.blue(), GHOST_ALPHA);
        poseStack.m_85849_();
    }

    /**
     * The bed block entity sits at the real preview position and is given the level through
     * m_142339_ before rendering. A null renderer draws nothing for that cell.
     */
    private void renderBedPreview(BlockState state, PoseStack poseStack, double x, double y, double z,
            int packedLight, BlockPos previewPos, Level level) {
        var blockEntity = new BedBlockEntity(previewPos, state);
        blockEntity.m_142339_(level);
        var renderer = Minecraft.m_91087_().m_167982_().m_112265_(blockEntity);
        if (renderer == null) {
            return;
        }

        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        renderer.m_6922_(blockEntity, 0.0F, poseStack,
                new GhostBufferSource(this.previewBufferSource, BED_GHOST_RENDER_TYPE,
                        BUILDABLE_COLOR.red(), BUILDABLE_COLOR.green(), BUILDABLE_COLOR.blue(), GHOST_ALPHA,
                        direction -> true, quad -> true),
                packedLight, OverlayTexture.f_118083_);
        poseStack.m_85849_();
    }

    /**
     * Builds a throwaway pump entity, runs the geo model's living-animation step, then renders it
     * tinted into previewBufferSource. If the renderer is not a WaterPumpBlockRenderer, the plain
     * ghost block goes into the caller's bufferSource.
     */
    private void renderWaterPumpPreview(BlockState state, PoseStack poseStack, MultiBufferSource bufferSource,
            double x, double y, double z, int packedLight) {
        var blockEntity = new WaterPumpBlockEntity(BlockPos.f_121853_, state);
        var renderer = Minecraft.m_91087_().m_167982_().m_112265_(blockEntity);
        if (renderer instanceof WaterPumpBlockRenderer waterPumpRenderer) {
            AnimatedGeoModel<WaterPumpBlockEntity> modelProvider = waterPumpRenderer.getGeoModelProvider();
            var model = modelProvider.getModel(modelProvider.getModelLocation(blockEntity));
            modelProvider.setLivingAnimations(blockEntity, waterPumpRenderer.getInstanceId(blockEntity));

            var texture = waterPumpRenderer.getTextureLocation(blockEntity);
            var renderType = WATER_PUMP_GHOST_RENDER_TYPE.apply(texture);

            poseStack.m_85836_();
            poseStack.m_85837_(x, y, z);
            // The pose is lifted by CHEST_GHOST_Y_OFFSET and then moved to the cell centre, so the
            // facing rotation turns the model in place.
            poseStack.m_85837_(0.0D, CHEST_GHOST_Y_OFFSET, 0.0D);
            poseStack.m_85837_(0.5D, 0.0D, 0.5D);
            rotateWaterPumpPreview(state.m_61143_(WaterPumpBlock.FACING), poseStack);
            waterPumpRenderer.render(model, blockEntity, 0.0F, renderType, poseStack, this.previewBufferSource, null,
                    packedLight, OverlayTexture.f_118083_, BUILDABLE_COLOR.red(), BUILDABLE_COLOR.green(),
                    BUILDABLE_COLOR.blue(), GHOST_ALPHA);
            poseStack.m_85849_();
            return;
        }

        this.renderGhostBlock(state, poseStack, bufferSource, x, y, z, packedLight);
    }

    /**
     * Draws the wire model with a single lift and without neighbour culling.
     * CutoutGhostBufferSource does not add VERTICAL_OFFSET, so it is added to the translation
     * here.
     */
    private void renderBarbedWirePreview(BlockState state, PoseStack poseStack, MultiBufferSource bufferSource,
            double x, double y, double z, int packedLight) {
        poseStack.m_85836_();
        poseStack.m_85837_(x, y + GhostVertexConsumer.VERTICAL_OFFSET, z);
        Minecraft.m_91087_().m_91289_()
                .m_110912_(state, poseStack, new CutoutGhostBufferSource(this.previewBufferSource,
                        BUILDABLE_COLOR.red(), BUILDABLE_COLOR.green(), BUILDABLE_COLOR.blue(), GHOST_ALPHA),
                        packedLight, OverlayTexture.f_118083_);
        poseStack.m_85849_();
    }

    /**
     * Same lift approach as the wire, but the vertices go into the caller's bufferSource under
     * BASE_CENTER_GHOST_RENDER_TYPE.
     */
    private void renderBaseCenterPreview(BlockState state, PoseStack poseStack, MultiBufferSource bufferSource,
            double x, double y, double z, int packedLight) {
        poseStack.m_85836_();
        poseStack.m_85837_(x, y + GhostVertexConsumer.VERTICAL_OFFSET, z);
        Minecraft.m_91087_().m_91289_()
                .m_110912_(state, poseStack, new BaseCenterGhostBufferSource(bufferSource,
                        BUILDABLE_COLOR.red(), BUILDABLE_COLOR.green(), BUILDABLE_COLOR.blue(), GHOST_ALPHA,
                        direction -> true),
                        packedLight, OverlayTexture.f_118083_);
        poseStack.m_85849_();
    }

    /**
     * Always previews the furnace with FurnaceBlock.f_48684_ set to false, whatever the placed
     * state holds.
     */
    private void renderFurnacePreview(BlockState state, PoseStack poseStack, MultiBufferSource bufferSource,
            double x, double y, double z, int packedLight) {
        this.renderGhostBlock(state.m_61124_(FurnaceBlock.f_48684_, false), poseStack, bufferSource, x, y, z, packedLight);
    }

    /**
     * NORTH and UP or DOWN leave the model as is. SOUTH turns it 180 degrees, WEST 90 and EAST 270
     * about Vector3f.f_122225_.
     */
    private void rotateWaterPumpPreview(Direction facing, PoseStack poseStack) {
        switch (facing) {
            case SOUTH -> poseStack.m_85845_(Vector3f.f_122225_.m_122240_(180.0F));
            case WEST -> poseStack.m_85845_(Vector3f.f_122225_.m_122240_(90.0F));
            case EAST -> poseStack.m_85845_(Vector3f.f_122225_.m_122240_(270.0F));
            default -> {
            }
        }
    }

    /**
     * Uses a throwaway sign entity at the zero position. A null renderer draws nothing, and every
     * part is forced into SIGN_GHOST_RENDER_TYPE.
     */
    private void renderSignPreview(BlockState state, PoseStack poseStack, double x, double y, double z,
            int packedLight) {
        final var blockEntity = new BaseSignBlockEntity(BlockPos.f_121853_, state);
        final var renderer = Minecraft.m_91087_().m_167982_().m_112265_(blockEntity);
        if (renderer == null) {
            return;
        }

        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        renderer.m_6922_(blockEntity, 0.0F, poseStack,
                new SignGhostBufferSource(this.previewBufferSource,
                        BUILDABLE_COLOR.red(), BUILDABLE_COLOR.green(), BUILDABLE_COLOR.blue(), GHOST_ALPHA),
                packedLight, OverlayTexture.f_118083_);
        poseStack.m_85849_();
    }

    /**
     * Snapshot returned by validate and copied field by field into the cache in render.
     */
    private record PlacementPreview(
            BlockPos blockPos,
            BlockHitResult hitResult,
            boolean valid,
            Set<BlockPos> placementPositions,
            Set<BlockPos> invalidPlacementPositions,
            Map<BlockPos, BlockState> placementStates,
            Map<BlockPos, ShellBounds> placementBounds,
            boolean renderFromPlacements) {}

    /**
     * Vertical range of a shell cell, measured from the cell floor in block units (0 to 1).
     */
    private record ShellBounds(double minY, double maxY) {}

    /**
     * Selects the drawing path in render. The flag chooses whether the kind is revalidated every
     * frame (true) or can reuse a cached result until the cache key changes (false).
     */
    private enum PreviewKind {
        GHOST_BLOCK(false),
        MAIL_BOX(true),
        CHAIR(false),
        SLAB(true),
        STAIR(true),
        DOOR_WALL(true),
        DOOR(true),
        CHEST(true),
        BED(true),
        CAMPFIRE(true),
        LANTERN(true),
        FURNACE(true),
        GRINDER(true),
        WATER_PUMP(true),
        BARBED_WIRE(false),
        BASE_CENTER(true),
        SIGN(true),
        LADDER(true);

        private final boolean precisePreviewRefresh;

        PreviewKind(boolean precisePreviewRefresh) {
            this.precisePreviewRefresh = precisePreviewRefresh;
        }

        private boolean needsPrecisePreviewRefresh() {
            return this.precisePreviewRefresh;
        }
    }

    /**
     * Positions are unrotated offsets. secondaryBlock is set only by doorWall (the door) and sign
     * (the wall sign), and is null for every other factory.
     */
    private record BlueprintOutline(Set<BlockPos> positions, PreviewKind kind, Block block, Block secondaryBlock) {

        private static BlueprintOutline create(Set<BlockPos> positions, Block ghostBlock) {
            return new BlueprintOutline(positions, PreviewKind.GHOST_BLOCK, ghostBlock, null);
        }

        private static BlueprintOutline mailBox(Set<BlockPos> positions, Block mailBoxBlock) {
            return new BlueprintOutline(positions, PreviewKind.MAIL_BOX, mailBoxBlock, null);
        }

        private static BlueprintOutline chair(Set<BlockPos> positions, Block chairBlock) {
            return new BlueprintOutline(positions, PreviewKind.CHAIR, chairBlock, null);
        }

        private static BlueprintOutline slab(Set<BlockPos> positions, Block slabBlock) {
            return new BlueprintOutline(positions, PreviewKind.SLAB, slabBlock, null);
        }

        private static BlueprintOutline stair(Set<BlockPos> positions, Block stairBlock) {
            return new BlueprintOutline(positions, PreviewKind.STAIR, stairBlock, null);
        }

        private static BlueprintOutline doorWall(Set<BlockPos> positions, Block ghostBlock, Block doorBlock) {
            return new BlueprintOutline(positions, PreviewKind.DOOR_WALL, ghostBlock, doorBlock);
        }

        private static BlueprintOutline door(Set<BlockPos> positions, Block doorBlock) {
            return new BlueprintOutline(positions, PreviewKind.DOOR, doorBlock, null);
        }

        private static BlueprintOutline chest(Set<BlockPos> positions, Block chestBlock) {
            return new BlueprintOutline(positions, PreviewKind.CHEST, chestBlock, null);
        }

        private static BlueprintOutline bed(Set<BlockPos> positions, Block bedBlock) {
            return new BlueprintOutline(positions, PreviewKind.BED, bedBlock, null);
        }

        private static BlueprintOutline campfire(Set<BlockPos> positions, Block campfireBlock) {
            return new BlueprintOutline(positions, PreviewKind.CAMPFIRE, campfireBlock, null);
        }

        private static BlueprintOutline lantern(Set<BlockPos> positions, Block lanternBlock) {
            return new BlueprintOutline(positions, PreviewKind.LANTERN, lanternBlock, null);
        }

        private static BlueprintOutline furnace(Set<BlockPos> positions, Block furnaceBlock) {
            return new BlueprintOutline(positions, PreviewKind.FURNACE, furnaceBlock, null);
        }

        private static BlueprintOutline grinder(Set<BlockPos> positions, Block grinderBlock) {
            return new BlueprintOutline(positions, PreviewKind.GRINDER, grinderBlock, null);
        }

        private static BlueprintOutline waterPump(Set<BlockPos> positions, Block waterPumpBlock) {
            return new BlueprintOutline(positions, PreviewKind.WATER_PUMP, waterPumpBlock, null);
        }

        private static BlueprintOutline barbedWire(Set<BlockPos> positions, Block barbedWireBlock) {
            return new BlueprintOutline(positions, PreviewKind.BARBED_WIRE, barbedWireBlock, null);
        }

        private static BlueprintOutline baseCenter(Set<BlockPos> positions, Block baseCenterBlock) {
            return new BlueprintOutline(positions, PreviewKind.BASE_CENTER, baseCenterBlock, null);
        }

        private static BlueprintOutline ladder(Set<BlockPos> positions, Block ladderBlock) {
            return new BlueprintOutline(positions, PreviewKind.LADDER, ladderBlock, null);
        }

        private static BlueprintOutline sign(Set<BlockPos> positions, Block standingSignBlock, Block wallSignBlock) {
            return new BlueprintOutline(positions, PreviewKind.SIGN, standingSignBlock, wallSignBlock);
        }
    }

    /**
     * Ignores the requested render type and always takes previewRenderType from the delegate. It
     * wraps that consumer with the lift on and with the face and quad filters.
     */
    private record GhostBufferSource(MultiBufferSource delegate, RenderType previewRenderType,
            float red, float green, float blue, float alpha, Predicate<Direction> visibleFace,
            Predicate<BakedQuad> visibleQuad) implements MultiBufferSource {

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return new GhostVertexConsumer(this.delegate.m_6299_(this.previewRenderType),
                    this.red, this.green, this.blue, this.alpha, true, this.visibleFace, this.visibleQuad);
        }
    }

    /**
     * Keeps whatever render type the caller asks for and only replaces colour and alpha, without
     * the vertical lift.
     */
    private record GhostTintBufferSource(MultiBufferSource delegate, float red, float green, float blue, float alpha)
            implements MultiBufferSource {

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return new GhostVertexConsumer(this.delegate.m_6299_(renderType), this.red, this.green, this.blue,
                    this.alpha, false);
        }
    }

    /**
     * Forces every request into BARBED_WIRE_GHOST_RENDER_TYPE, without the lift.
     */
    private record CutoutGhostBufferSource(MultiBufferSource delegate, float red, float green, float blue, float alpha)
            implements MultiBufferSource {

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return new GhostVertexConsumer(
                    this.delegate.m_6299_(BlueprintPreviewRenderer.BARBED_WIRE_GHOST_RENDER_TYPE),
                    this.red, this.green, this.blue, this.alpha, false);
        }
    }

    /**
     * Forces BASE_CENTER_GHOST_RENDER_TYPE, without the lift but with the face filter.
     */
    private record BaseCenterGhostBufferSource(MultiBufferSource delegate, float red, float green, float blue,
            float alpha, java.util.function.Predicate<Direction> visibleFace)
            implements MultiBufferSource {

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return new GhostVertexConsumer(
                    this.delegate.m_6299_(BlueprintPreviewRenderer.BASE_CENTER_GHOST_RENDER_TYPE),
                    this.red, this.green, this.blue, this.alpha, false, this.visibleFace);
        }
    }

    /**
     * Forces SIGN_GHOST_RENDER_TYPE for every part of the sign, without the lift.
     */
    private record SignGhostBufferSource(MultiBufferSource delegate, float red, float green, float blue, float alpha)
            implements MultiBufferSource {

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return new GhostVertexConsumer(
                    this.delegate.m_6299_(BlueprintPreviewRenderer.SIGN_GHOST_RENDER_TYPE),
                    this.red, this.green, this.blue, this.alpha, false);
        }
    }

    /**
     * Colour channels from 0 to 1, shared by the shell writer and the GhostVertexConsumer
     * wrappers.
     */
    private record PreviewColor(float red, float green, float blue) {}

    /**
     * Abstract with a private constructor, so it serves only to hold static factories that read
     * the shard fields RenderType exposes to subclasses.
     */
    private abstract static class PreviewRenderTypes extends RenderType {

        /**
         * The setup step calls RenderSystem.m_69486_ and then m_69863_ with -4 and -40. The
         * teardown sets m_69863_ back to 0 and 0 and calls m_69469_, so the state does not leak
         * into later draws.
         */
        private static final RenderStateShard.LayeringStateShard GHOST_POLYGON_OFFSET =
                new RenderStateShard.LayeringStateShard("ghost_polygon_offset",
                        () -> {
                            RenderSystem.m_69486_();
                            RenderSystem.m_69863_(-4.0F, -40.0F);
                        },
                        () -> {
                            RenderSystem.m_69863_(0.0F, 0.0F);
                            RenderSystem.m_69469_();
                        });

        private PreviewRenderTypes() {
            super("preview", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, false, false, () -> {
            }, () -> {
            });
        }

        /**
         * Unlike block, this has no layering shard and a fixed culling and write shard, with a 256
         * buffer size.
         */
        private static RenderType chest(ResourceLocation texture) {
            final var state = RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173066_)
                    .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                    .m_110685_(f_110139_)
                    .m_110663_(f_110113_)
                    .m_110661_(f_110158_)
                    .m_110671_(f_110152_)
                    .m_110677_(f_110154_)
                    .m_110687_(f_110115_)
                    .m_110691_(false);
            return RenderType.m_173215_("chest_blueprint_ghost", DefaultVertexFormat.f_85812_,
                    VertexFormat.Mode.QUADS, 256, true, true, state);
        }

        /**
         * cullFaces picks between the f_110158_ and f_110110_ shards and also the type name.
         * writeDepth picks f_110114_ or f_110115_. Both ghost constants pass false for both
         * arguments.
         */
        private static RenderType block(ResourceLocation texture, boolean writeDepth, boolean cullFaces) {
            final var state = RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173066_)
                    .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                    .m_110685_(f_110139_)
                    .m_110663_(f_110113_)
                    .m_110661_(cullFaces ? f_110158_ : f_110110_)
                    .m_110669_(GHOST_POLYGON_OFFSET)
                    .m_110671_(f_110152_)
                    .m_110677_(f_110154_)
                    .m_110687_(writeDepth ? f_110114_ : f_110115_)
                    .m_110691_(false);
            return RenderType.m_173215_(cullFaces ? "stair_blueprint_ghost" : "block_blueprint_ghost", DefaultVertexFormat.f_85812_,
                    VertexFormat.Mode.QUADS, 2048, true, true, state);
        }

        private static RenderType baseCenter(ResourceLocation texture) {
            final var state = RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173066_)
                    .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                    .m_110685_(f_110139_)
                    .m_110663_(f_110113_)
                    .m_110661_(f_110110_)
                    .m_110669_(GHOST_POLYGON_OFFSET)
                    .m_110671_(f_110152_)
                    .m_110677_(f_110154_)
                    .m_110687_(f_110115_)
                    .m_110691_(false);
            return RenderType.m_173215_("base_center_blueprint_ghost", DefaultVertexFormat.f_85812_,
                    VertexFormat.Mode.QUADS, 256, true, true, state);
        }

        /**
         * The pump and wire types omit the f_110113_ shard that the other factories set, and have
         * no polygon-offset layering.
         */
        private static RenderType waterPump(ResourceLocation texture) {
            final var state = RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173066_)
                    .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                    .m_110685_(f_110139_)
                    .m_110661_(f_110158_)
                    .m_110671_(f_110152_)
                    .m_110677_(f_110154_)
                    .m_110687_(f_110115_)
                    .m_110691_(false);
            return RenderType.m_173215_("water_pump_blueprint_ghost", DefaultVertexFormat.f_85812_,
                    VertexFormat.Mode.QUADS, 256, true, true, state);
        }

        private static RenderType barbedWire(ResourceLocation texture) {
            final var state = RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173066_)
                    .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                    .m_110685_(f_110139_)
                    .m_110661_(f_110158_)
                    .m_110671_(f_110152_)
                    .m_110677_(f_110154_)
                    .m_110687_(f_110115_)
                    .m_110691_(false);
            return RenderType.m_173215_("barbed_wire_blueprint_ghost", DefaultVertexFormat.f_85812_,
                    VertexFormat.Mode.QUADS, 256, true, true, state);
        }
    }

    /**
     * Wraps another consumer and overwrites what it receives: colour and alpha always come from
     * the constructor, normals always point up, and when expand is set each Y is raised by
     * VERTICAL_OFFSET. Bulk quads are dropped when either filter rejects them.
     */
    private static class GhostVertexConsumer implements VertexConsumer {

        /**
         * Lift of 0.006 blocks. It is applied inside this class when expand is set and added by
         * hand on paths that bypass it.
         */
        private static final float VERTICAL_OFFSET = 0.006F;
        /**
         * Passed in place of the per-vertex shading brightness, so every vertex of a bulk quad
         * gets the same flat tint.
         */
        private static final float[] FULL_BRIGHTNESS = new float[] { 1.0F, 1.0F, 1.0F, 1.0F };

        private final VertexConsumer delegate;
        /**
         * Byte copies of the tint for the integer colour calls, truncated: 0.9 gives 229 and 0.4
         * gives 102.
         */
        private final int red;
        private final int green;
        private final int blue;
        private final int alpha;
        private final float redFloat;
        private final float greenFloat;
        private final float blueFloat;
        private final float alphaFloat;
        /**
         * When true, every Y passed in is raised by VERTICAL_OFFSET; false leaves positions
         * untouched.
         */
        private final boolean expand;
        private final java.util.function.Predicate<Direction> visibleFace;
        private final java.util.function.Predicate<BakedQuad> visibleQuad;

        /**
         * The shorter constructors fill in expand true, then an accept-all face filter, then an
         * accept-all quad filter.
         */
        private GhostVertexConsumer(VertexConsumer delegate, float red, float green, float blue, float alpha) {
            this(delegate, red, green, blue, alpha, true);
        }

        private GhostVertexConsumer(VertexConsumer delegate, float red, float green, float blue, float alpha, boolean expand) {
            this(delegate, red, green, blue, alpha, expand, direction -> true);
        }

        private GhostVertexConsumer(VertexConsumer delegate, float red, float green, float blue, float alpha, boolean expand,
                java.util.function.Predicate<Direction> visibleFace) {
            this(delegate, red, green, blue, alpha, expand, visibleFace, quad -> true);
        }

        private GhostVertexConsumer(VertexConsumer delegate, float red, float green, float blue, float alpha, boolean expand,
                java.util.function.Predicate<Direction> visibleFace, java.util.function.Predicate<BakedQuad> visibleQuad) {
            this.delegate = delegate;
            this.redFloat = red;
            this.greenFloat = green;
            this.blueFloat = blue;
            this.alphaFloat = alpha;
            this.expand = expand;
            this.visibleFace = visibleFace;
            this.visibleQuad = visibleQuad;
            this.red = (int) (red * 255.0F);
            this.green = (int) (green * 255.0F);
            this.blue = (int) (blue * 255.0F);
            this.alpha = (int) (alpha * 255.0F);
        }

        /**
         * Only Y is changed on the way through. X and Z pass unchanged.
         */
        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            this.delegate.m_5483_(x, this.transformVertical(y), z);
            return this;
        }

        /**
         * Keeps position, UV, overlay and light, but replaces the colour with the ghost tint and
         * the normal with (0, 1, 0), and applies the lift to Y.
         */
        @Override
        public void m_5954_(float x, float y, float z, float red, float green, float blue, float alpha, float u, float v, int overlay, int light, float normalX, float normalY, float normalZ) {
            this.delegate.m_5954_(x, (float) this.transformVertical(y), z, this.redFloat, this.greenFloat, this.blueFloat, this.alphaFloat, u, v, overlay, light, 0.0F, 1.0F, 0.0F);
        }

        /**
         * The arguments are ignored: the stored byte tint is always sent.
         */
        @Override
        public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            this.delegate.m_6122_(this.red, this.green, this.blue, this.alpha);
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            this.delegate.m_7421_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            this.delegate.m_7122_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            this.delegate.m_7120_(u, v);
            return this;
        }

        /**
         * Any normal is replaced with straight up, so shading does not vary with face direction.
         */
        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            this.delegate.m_5601_(0.0F, 1.0F, 0.0F);
            return this;
        }

        @Override
        public void m_5752_() {
            this.delegate.m_5752_();
        }

        /**
         * Whatever default colour is requested, the ghost byte tint is set on the delegate
         * instead.
         */
        @Override
        public void m_142461_(int red, int green, int blue, int alpha) {
            this.delegate.m_142461_(this.red, this.green, this.blue, this.alpha);
        }

        @Override
        public void m_141991_() {
            this.delegate.m_141991_();
        }

        /**
         * Overload without alpha that fills in the stored alpha and forwards to the full
         * putBulkData.
         */
        public void putBulkData(PoseStack.Pose pose, BakedQuad quad, float red, float green, float blue,
                int light, int overlay, boolean readExistingColor) {
            this.putBulkData(pose, quad, red, green, blue, this.alphaFloat, light, overlay, readExistingColor);
        }

        /**
         * The alpha argument is replaced with the stored alpha and readExistingColor is forced
         * false.
         */
        public void putBulkData(PoseStack.Pose pose, BakedQuad quad, float red, float green, float blue,
                float alpha, int light, int overlay) {
            this.putBulkData(pose, quad, red, green, blue, this.alphaFloat, light, overlay, false);
        }

        /**
         * Rejected quads are dropped before anything is written. Accepted ones use the stored tint
         * with readExistingColor false, so colours baked into the quad are not read.
         */
        @Override
        public void putBulkData(PoseStack.Pose pose, BakedQuad quad, float red, float green, float blue, float alpha,
                int light, int overlay, boolean readExistingColor) {
            if (!this.visibleFace.test(quad.m_111306_()) || !this.visibleQuad.test(quad)) {
                return;
            }
            VertexConsumer.super.putBulkData(pose, quad, this.redFloat, this.greenFloat, this.blueFloat,
                    this.alphaFloat, light, overlay, false);
        }

        /**
         * Same filtering, and FULL_BRIGHTNESS replaces the brightness array. The per-vertex light
         * values are still passed through.
         */
        @Override
        public void putBulkData(PoseStack.Pose pose, BakedQuad quad, float[] brightness, float red, float green,
                float blue, float alpha, int[] light, int overlay, boolean readExistingColor) {
            if (!this.visibleFace.test(quad.m_111306_()) || !this.visibleQuad.test(quad)) {
                return;
            }
            VertexConsumer.super.putBulkData(pose, quad, FULL_BRIGHTNESS, this.redFloat, this.greenFloat,
                    this.blueFloat, this.alphaFloat, light, overlay, false);
        }

        /**
         * Shared by both vertex entry points so the lift is applied the same way whichever one the
         * model renderer calls.
         */
        private double transformVertical(double value) {
            return this.expand ? value + VERTICAL_OFFSET : value;
        }
    }
}
