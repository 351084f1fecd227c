// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.CapabilityProvider;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.world.ExplosionEvent;

/**
 * A plain level: block states by position (air where unset), kept per chunk with the block entities; the
 * entities by id and UUID; day time, game time and weather.
 */
public class Level extends CapabilityProvider<Level> implements LevelAccessor, AutoCloseable {
    private static final ResourceKey<net.minecraft.core.Registry<Level>> DIMENSION_REGISTRY =
            ResourceKey.m_135788_(new ResourceLocation("minecraft", "dimension"));
    /** overworld */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(DIMENSION_REGISTRY, new ResourceLocation("minecraft", "overworld"));
    /** the_nether */
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(DIMENSION_REGISTRY, new ResourceLocation("minecraft", "the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.m_135785_(DIMENSION_REGISTRY, new ResourceLocation("minecraft", "the_end"));

    /** isClientSide */
    public final boolean f_46443_;
    /** random */
    public final Random f_46441_ = new Random();

    private final ResourceKey<Level> dimension;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final ChunkSource chunkSource;
    private final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    private final GameRules gameRules = new GameRules();
    private final WorldBorder worldBorder = new WorldBorder();
    private final RecipeManager recipes = new RecipeManager();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private Holder<Biome> biome;
    private long gameTime;
    private long dayTime;
    private float rainLevel;
    private float thunderLevel;
    private boolean raining;
    private boolean thundering;

    public Level() {
        this(f_46428_, false);
    }

    protected Level(boolean isClientSide) {
        this(f_46428_, isClientSide);
    }

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
        this.chunkSource = new ChunkSource(this);
    }

    // ---- identity, time and weather ----

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    @Override
    public boolean m_5776_() {
        return f_46443_;
    }

    @Override
    public MinecraftServer m_142572_() {
        return null;
    }

    @Override
    public Random m_5822_() {
        return f_46441_;
    }

    public long m_46467_() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public long m_46468_() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** Advances game time, and day time while the daylight cycle rule is on. */
    public void tickTime() {
        gameTime++;
        if (gameRules.m_46207_(GameRules.f_46140_)) dayTime++;
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    public WorldBorder m_6857_() {
        return worldBorder;
    }

    /**
     * The partial tick is ignored and the stored rain level is returned as set, unlike the game,
     * which blends the previous and current rain level by the partial tick.
     */
    public float m_46722_(float partialTick) {
        return rainLevel;
    }

    /**
     * Returns the thunder level alone and ignores the partial tick, whereas the game blends old
     * and new thunder and multiplies by the rain level, so here thunder can read 1 with no rain.
     */
    public float m_46661_(float partialTick) {
        return thunderLevel;
    }

    /**
     * Also true while the raining flag is set, whereas the game only compares the rain level with
     * 0.2; after setWeather the two agree, since the level is set to 1 or 0 with the flag.
     */
    public boolean m_46471_() {
        return raining || rainLevel > 0.2F;
    }

    /**
     * Unlike the game, there is no check on the dimension's sky light or ceiling, so a nether
     * level reports thunder once thunder is set.
     */
    public boolean isThundering() {
        return thundering || thunderLevel > 0.9F;
    }

    /** Sets rain (level 1 or 0) and thunder. */
    public void setWeather(boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
        this.rainLevel = raining ? 1.0F : 0.0F;
        this.thunderLevel = thundering ? 1.0F : 0.0F;
    }

    /** The recipes (the server's, when the level has a server). */
    public RecipeManager m_7465_() {
        return recipes;
    }

    @Override
    public RegistryAccess m_5962_() {
        return RegistryAccess.f_123049_.get();
    }

    @Override
    public Holder<Biome> m_204166_(BlockPos pos) {
        return biome != null ? biome : LevelAccessor.super.m_204166_(pos);
    }

    public void setBiome(Holder<Biome> biome) {
        this.biome = biome;
    }

    // ---- chunks and blocks ----

    public LevelChunk getChunk(int chunkX, int chunkZ) {
        // Each chunk asked for is made empty on first use and kept, and none is ever unloaded;
        // nothing here generates terrain as the game's chunk loading does.
        synchronized (chunks) {
            return chunks.computeIfAbsent(ChunkPos.asLong(chunkX, chunkZ), k -> new LevelChunk(this, new ChunkPos(chunkX, chunkZ)));
        }
    }

    /** getHeight: the y above the highest block the column's chunk holds (the game reads a kept heightmap). */
    @Override
    public int m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types type, int x, int z) {
        int top = m_141937_();
        for (Map.Entry<BlockPos, BlockState> entry : getChunk(x >> 4, z >> 4).states().entrySet()) {
            BlockPos pos = entry.getKey();
            if (pos.m_123341_() == x && pos.m_123343_() == z && pos.m_123342_() >= top && !entry.getValue().m_60795_()
                    && !isOutsideBuildHeight(pos)) {
                top = pos.m_123342_() + 1;
            }
        }
        return top;
    }

    public Collection<LevelChunk> loadedChunks() {
        synchronized (chunks) {
            return new ArrayList<>(chunks.values());
        }
    }

    public LevelChunk m_46745_(BlockPos pos) {
        return getChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        return getChunk(chunkX, chunkZ);
    }

    public ChunkSource m_7726_() {
        return chunkSource;
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_();
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return Blocks.f_50016_.m_49966_();
        return m_46745_(pos).m_8055_(pos);
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    /**
     * Stores the state; tells the old block it was removed (which drops its block entity when the block
     * changes), makes the new block's block entity, then updates the neighbours' shapes and (flag 1) tells them.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos) || state == null) return false;
        pos = pos.m_7949_();
        LevelChunk chunk = m_46745_(pos);
        BlockState old = chunk.m_8055_(pos);
        if (old == state) return false;
        chunk.putState(pos, state);
        Block oldBlock = old.m_60734_();
        Block newBlock = state.m_60734_();
        oldBlock.m_6810_(old, this, pos, state, (flags & 64) != 0);
        if (oldBlock != newBlock) {
            removeBlockEntity(pos);
        }
        if (newBlock instanceof EntityBlock entityBlock) {
            BlockEntity existing = chunk.m_7702_(pos);
            if (existing == null) {
                BlockEntity created = entityBlock.m_142194_(pos, state);
                if (created != null) setBlockEntity(created);
            } else {
                existing.setBlockState(state);
            }
        }
        if ((flags & 16) == 0 && recursionLeft > 0) {
            for (Direction direction : Direction.values()) {
                BlockPos neighborPos = pos.m_142300_(direction);
                BlockState neighbor = m_8055_(neighborPos);
                if (neighbor.m_60795_() && state.m_60795_()) continue;
                BlockState updated = neighbor.m_60734_().m_7417_(neighbor, direction.m_122424_(), state, this, neighborPos, pos);
                if (updated != neighbor) {
                    setBlock(neighborPos, updated, flags & ~(1 | 32), recursionLeft - 1);
                }
            }
        }
        if ((flags & 1) != 0) {
            for (Direction direction : Direction.values()) {
                BlockPos neighborPos = pos.m_142300_(direction);
                BlockState neighbor = m_8055_(neighborPos);
                if (!neighbor.m_60795_()) {
                    neighbor.m_60734_().m_6861_(neighbor, this, neighborPos, newBlock, pos, false);
                }
            }
        }
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    @Override
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3 | (isMoving ? 64 : 0));
    }

    @Override
    public boolean m_46961_(BlockPos pos, boolean dropBlock) {
        return m_7740_(pos, dropBlock, null, 512);
    }

    public boolean m_46953_(BlockPos pos, boolean dropBlock, Entity breaker) {
        return m_7740_(pos, dropBlock, breaker, 512);
    }

    /** Replaces the block with air (no drops here: loot tables are not run). */
    public boolean m_7740_(BlockPos pos, boolean dropBlock, Entity breaker, int recursionLeft) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        m_46796_(2001, pos, Block.m_49956_(state));
        return setBlock(pos, Blocks.f_50016_.m_49966_(), 3, recursionLeft);
    }

    /** A block event: handed at once to the block entity at the position. */
    public void m_7696_(BlockPos pos, Block block, int id, int param) {
        // Unlike the game, which hands the event to the block state's own trigger, this goes
        // straight to the block entity, and it drops the event when the block at the position no
        // longer matches.
        if (!m_8055_(pos).m_60713_(block)) return;
        BlockEntity be = m_7702_(pos);
        if (be != null) be.m_7531_(id, param);
    }

    /** Schedules a block tick after the delay (run by tick() on server levels while the block is still there). */
    public void m_186460_(BlockPos pos, Block block, int delay) {
        synchronized (scheduledTicks) {
            // Ticks are kept in a plain list and run by due game time only, in list order; the
            // game's tick priorities are not modelled.
            scheduledTicks.add(new ScheduledTick(pos.m_7949_(), block, gameTime + Math.max(0, delay)));
        }
    }

    private record ScheduledTick(BlockPos pos, Block block, long due) {
    }

    /** Runs the scheduled block ticks that are due. */
    public void tickScheduled() {
        if (!(this instanceof ServerLevel serverLevel)) return;
        List<ScheduledTick> due = new ArrayList<>();
        synchronized (scheduledTicks) {
            scheduledTicks.removeIf(t -> {
                if (t.due() <= gameTime) {
                    due.add(t);
                    return true;
                }
                return false;
            });
        }
        for (ScheduledTick t : due) {
            BlockState state = m_8055_(t.pos());
            if (state.m_60713_(t.block())) t.block().m_7458_(state, serverLevel, t.pos(), f_46441_);
        }
    }

    /** Tells clients of a block change: nothing to send here. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** Notes a block state change at a position (nothing to track here). */
    public void m_142052_(BlockPos pos, BlockState state) {
    }

    /**
     * Empty body here: the game's method tells neighbouring comparators to recheck their input,
     * but nothing is told in this stub.
     */
    public void m_46717_(BlockPos pos, Block block) {
    }

    private final Map<Integer, Map.Entry<BlockPos, Integer>> destroyProgress = new HashMap<>();

    /** destroyBlockProgress: the crack stage (0-9) a breaker shows at a position; a stage outside 0-9 removes it. */
    public void m_6801_(int breakerId, BlockPos pos, int progress) {
        synchronized (destroyProgress) {
            if (progress < 0 || progress >= 10) destroyProgress.remove(breakerId);
            else destroyProgress.put(breakerId, Map.entry(pos.m_7949_(), progress));
        }
    }

    /** The crack stages shown, by breaker id. */
    public Map<Integer, Map.Entry<BlockPos, Integer>> destroyProgress() {
        synchronized (destroyProgress) {
            return Map.copyOf(destroyProgress);
        }
    }

    // ---- block entities ----

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return null;
        return m_46745_(pos).m_7702_(pos);
    }

    /** Puts a block entity at its position (replacing any there) and tells it its level. */
    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.m_58899_().m_7949_();
        LevelChunk chunk = m_46745_(pos);
        BlockEntity old = chunk.blockEntityMap().put(pos, blockEntity);
        if (old != null && old != blockEntity) old.m_7651_();
        blockEntity.m_142339_(this);
        blockEntity.clearRemoved();
        blockEntity.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        LevelChunk chunk = m_46745_(pos);
        BlockEntity removed = chunk.blockEntityMap().remove(pos);
        if (removed != null) removed.m_7651_();
    }

    /** All block entities of the loaded chunks. */
    public List<BlockEntity> blockEntities() {
        List<BlockEntity> all = new ArrayList<>();
        for (LevelChunk chunk : loadedChunks()) all.addAll(chunk.blockEntityMap().values());
        return all;
    }

    /** One level tick: time, then the block entity tickers. */
    public void tick() {
        tickTime();
        tickScheduled();
        tickBlockEntities();
    }

    /** Runs the tickers of the block entities whose blocks have one. */
    public void tickBlockEntities() {
        for (BlockEntity be : blockEntities()) {
            if (be.m_58901_()) continue;
            BlockState state = be.m_58900_();
            if (state.m_60734_() instanceof EntityBlock entityBlock) {
                @SuppressWarnings("unchecked")
                BlockEntityTicker<BlockEntity> ticker = (BlockEntityTicker<BlockEntity>) entityBlock.m_142354_(this, state,
                        be.getType());
                if (ticker != null) ticker.tick(this, be.m_58899_(), state, be);
            }
        }
    }

    // ---- entities ----

    /** Adds an entity (false if it is removed, already here, or a join listener cancels). */
    public boolean m_7967_(Entity entity) {
        if (entity == null || entity.m_146910_()) return false;
        synchronized (entitiesById) {
            if (entitiesByUuid.containsKey(entity.m_142081_()) || entitiesById.containsKey(entity.m_142049_())) return false;
        }
        entity.f_19853_ = this;
        EntityJoinWorldEvent event = new EntityJoinWorldEvent(entity, this);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.isCanceled()) return false;
        synchronized (entitiesById) {
            entitiesById.put(entity.m_142049_(), entity);
            entitiesByUuid.put(entity.m_142081_(), entity);
        }
        entity.onAddedToWorld();
        return true;
    }

    /** Drops an entity from the level. */
    public void removeEntity(Entity entity) {
        boolean had;
        synchronized (entitiesById) {
            had = entitiesById.remove(entity.m_142049_(), entity);
            entitiesByUuid.remove(entity.m_142081_(), entity);
        }
        if (had) entity.onRemovedFromWorld();
    }

    /** The entities added to the level, without removed ones (which are dropped). */
    private List<Entity> storedEntities() {
        List<Entity> all;
        synchronized (entitiesById) {
            all = new ArrayList<>(entitiesById.values());
        }
        List<Entity> live = new ArrayList<>(all.size());
        for (Entity e : all) {
            if (e.m_146910_()) removeEntity(e);
            else live.add(e);
        }
        return live;
    }

    /** The entities in the level: those added, and the level's players. */
    public List<Entity> entities() {
        List<Entity> live = storedEntities();
        java.util.Set<Entity> seen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        seen.addAll(live);
        for (Player p : m_6907_()) {
            if (!p.m_146910_() && seen.add(p)) live.add(p);
        }
        return live;
    }

    public Entity m_6815_(int id) {
        Entity e;
        synchronized (entitiesById) {
            e = entitiesById.get(id);
        }
        if (e != null && !e.m_146910_()) return e;
        for (Player p : m_6907_()) if (p.m_142049_() == id && !p.m_146910_()) return p;
        return null;
    }

    public Entity getEntity(UUID uuid) {
        Entity e;
        synchronized (entitiesById) {
            e = entitiesByUuid.get(uuid);
        }
        if (e != null && !e.m_146910_()) return e;
        for (Player p : m_6907_()) if (uuid.equals(p.m_142081_()) && !p.m_146910_()) return p;
        return null;
    }

    @Override
    public List<Entity> m_6249_(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> result = new ArrayList<>();
        for (Entity e : entities()) {
            if (e != except && e.m_142469_().m_82381_(area) && (filter == null || filter.test(e))) result.add(e);
        }
        return result;
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> result = new ArrayList<>();
        for (Entity e : entities()) {
            if (type.isInstance(e) && e.m_142469_().m_82381_(area)) {
                T t = type.cast(e);
                if (filter == null || filter.test(t)) result.add(t);
            }
        }
        return result;
    }

    @Override
    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity e : storedEntities()) if (e instanceof Player p) players.add(p);
        return players;
    }

    /** containsAnyLiquid: whether a block in the box holds a fluid. */
    public boolean m_46855_(AABB area) {
        for (int x = (int) Math.floor(area.f_82288_); x < Math.ceil(area.f_82291_); x++) {
            for (int y = (int) Math.floor(area.f_82289_); y < Math.ceil(area.f_82292_); y++) {
                for (int z = (int) Math.floor(area.f_82290_); z < Math.ceil(area.f_82293_); z++) {
                    if (!m_8055_(new BlockPos(x, y, z)).m_60819_().m_76178_()) return true;
                }
            }
        }
        return false;
    }

    /** Whether no other entity's box meets this entity's box. */
    public boolean m_45786_(Entity entity) {
        return m_45756_(entity, entity.m_142469_());
    }

    /**
     * Explodes: posts ExplosionEvent.Start (cancelling stops it), gathers the blocks and entities, posts
     * ExplosionEvent.Detonate (listeners may change both lists), then hurts the entities and removes the blocks.
     */
    public Explosion m_7703_(Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator, double x,
            double y, double z, float radius, boolean fire, Explosion.BlockInteraction interaction) {
        Explosion explosion = new Explosion(this, source, damageSource, x, y, z, radius, fire, interaction);
        if (MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Start(this, explosion))) return explosion;
        if (f_46443_) return explosion;
        explosion.collectBlocks();
        List<Entity> entities = explosion.collectEntities();
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, explosion, entities, explosion.getToBlow()));
        explosion.finalizeExplosion(entities);
        return explosion;
    }

    /** An entity event for clients: nothing to send here. */
    public void m_7605_(Entity entity, byte event) {
    }

    // ---- sounds, particles and drops (nothing to hear or see here) ----

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
            float pitch) {
    }

    public void m_6269_(Player player, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void m_6493_(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy,
            double dz) {
    }

    /** Drops a stack at a block (subclasses that spawn item entities override this). */
    public void popResource(BlockPos pos, ItemStack stack) {
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension + "]";
    }
}
