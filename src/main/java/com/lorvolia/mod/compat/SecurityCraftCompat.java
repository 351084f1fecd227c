/*
 * Applies server rules to SecurityCraft blocks. It spots them by registry namespace, decides
 * whether a player may remove one, and clamps or overrides values in SecurityCraft's server
 * config. The SecurityCraft API types are looked up by reflection in the nested Ownership holder.
 * canRemove combines operator status, the base permissions kept by BaseManager and SecurityCraft's
 * own isOwnedBy check, and it denies whenever a lookup or call fails.
 */
package com.lorvolia.mod.compat;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.world.level.extension.BaseManager;
import com.lorvolia.mod.world.level.extension.BasePermission;

import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;

/** Server-authoritative SecurityCraft policy. */
public final class SecurityCraftCompat {
	/**
	 * Upper bounds that applyServerConfig enforces on frame_feed_view_distance and
	 * frame_feed_forceloading_limit.
	 */
	public static final int MAX_FRAME_VIEW_DISTANCE = 4;
	public static final int MAX_FRAME_FORCELOADED_CHUNKS = 256;

	private SecurityCraftCompat() {}

	public static boolean isSecurityCraftBlock(BlockState state) {
		ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
		// A block with no registry key is treated as not being from SecurityCraft.
		return id != null && "securitycraft".equals(id.m_135827_());
	}

	public static boolean isReinforcedBlock(BlockState state) {
		// The namespace test runs first, so the Ownership holder and its class lookups are
		// initialized only once a SecurityCraft block is checked.
		return isSecurityCraftBlock(state)
				&& Ownership.REINFORCED_BLOCK != null
				&& Ownership.REINFORCED_BLOCK.isInstance(state.m_60734_());
	}

	public static boolean canRemove(ServerLevel level, BlockPos pos, ServerPlayer player) {
		BlockState state = level.m_8055_(pos);
		// Non-SecurityCraft blocks and players for whom m_5833_ is true are refused before
		// operators are let through, so the operator bypass covers only SecurityCraft blocks.
		if (!isSecurityCraftBlock(state)) return false;
		if (player.m_5833_()) return false;
		if (BaseManager.isOperator(player)) return true;

		var blockEntity = level.m_7702_(pos);
		// The block entity is refused if it is not an instance of the interface that declares
		// isOwnedBy, or if that method could not be found.
		if (Ownership.IS_OWNED_BY == null || !Ownership.IS_OWNED_BY.getDeclaringClass().isInstance(blockEntity))
			return false;
		// Base permission is checked before ownership, so owning the block is not enough where
		// BaseManager denies REMOVE_BASE_BLOCK at pos.
		if (!BaseManager.canPlayerAccessOrOutsideBase(level, player.m_142081_(),
				BasePermission.REMOVE_BASE_BLOCK, pos))
			return false;
		try {
			// Boolean.TRUE.equals turns a null or false result into false.
			return Boolean.TRUE.equals(Ownership.IS_OWNED_BY.invoke(blockEntity, player));
		} catch (ReflectiveOperationException e) {
			Addons.LOGGER.error("Could not check SecurityCraft ownership at {}", pos, e);
			return false; // fail closed if runtime reflection is ever invalidated
		}
	}

	public static void applyServerConfig(ModConfig config) {
		// Only SecurityCraft's server config is changed; all other configs return here untouched.
		if (!"securitycraft".equals(config.getModId()) || config.getType() != ModConfig.Type.SERVER) return;
		// A spec that is not a ForgeConfigSpec, or is not loaded yet, is left alone.
		ForgeConfigSpec spec = config.getSpec() instanceof ForgeConfigSpec loaded && loaded.isLoaded() ? loaded : null;
		if (spec == null) return;

		setBoolean(spec, "in_world_un_reinforcing", false);
		setBoolean(spec, "mineExplosionsBreakBlocks", false);
		setBoolean(spec, "shouldSpawnFire", false);
		setBoolean(spec, "vanilla_tool_block_breaking", true);
		cap(spec, "frame_feed_view_distance", MAX_FRAME_VIEW_DISTANCE);
		cap(spec, "frame_feed_forceloading_limit", MAX_FRAME_FORCELOADED_CHUNKS);
	}

	private static void setBoolean(ForgeConfigSpec spec, String path, boolean value) {
		Object raw = spec.getValues().get(path);
		// The value is written only when it differs, so a config that already matches is not set
		// again.
		if (raw instanceof ForgeConfigSpec.BooleanValue config && config.get() != value) config.set(value);
	}

	private static void cap(ForgeConfigSpec spec, String path, int max) {
		Object raw = spec.getValues().get(path);
		if (!(raw instanceof ForgeConfigSpec.IntValue config)) return;
		int value = config.get();
		// Negative or too-large values are replaced by max. For example, with max 4 a view
		// distance of 10 or -1 becomes 4, while 3 stays 3.
		if (value < 0 || value > max) config.set(max);
	}

	/** Lazily resolves the SecurityCraft API types by reflection on first use. */
	private static final class Ownership {
		/**
		 * Both fields are resolved when Ownership is first initialized. A missing IOwnable leaves
		 * IS_OWNED_BY null, which canRemove treats as a denial.
		 */
		private static final Method IS_OWNED_BY = findOwnershipMethod();
		private static final Class<?> REINFORCED_BLOCK = findReinforcedBlockType();

		private static Class<?> findReinforcedBlockType() {
			try {
				return Class.forName("net.geforcemods.securitycraft.api.IReinforcedBlock");
			} catch (ClassNotFoundException e) {
				// Unlike the ownership lookup, a missing IReinforcedBlock throws here, so the
				// holder's initialization fails instead of yielding null.
				throw new IllegalStateException("SecurityCraft reinforced block API is unavailable", e);
			}
		}

		private static Method findOwnershipMethod() {
			try {
				Class<?> interfaceType = Class.forName("net.geforcemods.securitycraft.api.IOwnable");
				// getMethod finds the public isOwnedBy that takes an Entity; canRemove passes a
				// ServerPlayer, which fits that parameter.
				return interfaceType.getMethod("isOwnedBy", Entity.class);
			} catch (ReflectiveOperationException e) {
				Addons.LOGGER.error("SecurityCraft ownership API is unavailable; block removal denied", e);
				return null;
			}
		}
	}
}
