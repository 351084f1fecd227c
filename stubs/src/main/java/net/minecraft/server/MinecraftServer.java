// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.loot.LootTables;

/** The dedicated server: a world folder, its levels, the players, the command dispatcher and a tick counter. */
public class MinecraftServer implements CommandSource, Executor {
    /** ANONYMOUS_PLAYER_PROFILE: shown in the status sample for players that don't allow listing. */
    public static final GameProfile f_195496_ = new GameProfile(new UUID(0L, 0L), "Anonymous Player");

    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final Commands commands = new Commands();
    private final GameProfileCache profileCache = new GameProfileCache();
    private final ResourceManager resourceManager = new ResourceManager("data");
    private final MinecraftSessionService sessionService = new MinecraftSessionService();
    private final LootTables lootTables = new LootTables();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final Thread serverThread = Thread.currentThread();
    /** Operators (permission level 4); filled by the console command "op NAME". */
    public final Set<UUID> ops = new HashSet<>();
    private ServerLevel overworld;
    private int tickCount;
    private volatile boolean running = true;

    /** A server on the world folder, with its overworld (saved data in WORLD/data). */
    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        this.playerList = new PlayerList(this);
        DimensionDataStorage storage = new DimensionDataStorage(m_129843_(LevelResource.DATA).toFile());
        addLevel(Level.f_46428_, new ServerLevel(this, Level.f_46428_, storage));
    }

    public void addLevel(ResourceKey<Level> key, ServerLevel level) {
        levels.put(key, level);
        if (overworld == null) {
            overworld = level;
        }
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return overworld;
    }

    /** getLevel */
    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getCommands */
    public Commands m_129892_() {
        return commands;
    }

    /** getProfileCache */
    public GameProfileCache m_129927_() {
        return profileCache;
    }

    /** registryAccess */
    public RegistryAccess.Frozen m_206579_() {
        return RegistryAccess.f_123049_.get();
    }

    /** getSessionService */
    public MinecraftSessionService m_129925_() {
        return sessionService;
    }

    /** getLootTables */
    public LootTables m_129898_() {
        return lootTables;
    }

    /** getResourceManager */
    public ResourceManager m_177941_() {
        return resourceManager;
    }

    /** getWorldPath */
    public Path m_129843_(LevelResource resource) {
        return worldDir.resolve(resource.id()).normalize();
    }

    public Path getWorldDir() {
        return worldDir;
    }

    /** getTickCount */
    public int m_129921_() {
        return tickCount;
    }

    /** isHardcore */
    public boolean m_7035_() {
        return false;
    }

    /** isDedicatedServer */
    public boolean m_6982_() {
        return true;
    }

    /** halt: the console loop ends and the server stops. */
    public void m_7570_(boolean waitForShutdown) {
        running = false;
    }

    /** hidesOnlinePlayers (from the status sample) */
    public boolean m_183306_() {
        return false;
    }

    /** isRunning */
    public boolean m_130010_() {
        return running;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == serverThread;
    }

    /** Runs the task now on the server thread, else queues it for the next tick. */
    @Override
    public void execute(Runnable task) {
        if (isSameThread()) {
            task.run();
        } else {
            synchronized (tasks) {
                tasks.add(task);
            }
        }
    }

    /** Runs the queued tasks; called once per tick. */
    public void runScheduledTasks() {
        while (true) {
            Runnable task;
            synchronized (tasks) {
                task = tasks.poll();
            }
            if (task == null) {
                return;
            }
            task.run();
        }
    }

    /** One server tick: the counter and the scheduled tasks (the events are posted by Main). */
    public void tickServer() {
        tickCount++;
        runScheduledTasks();
    }

    /** createCommandSourceStack: the console, permission level 4. */
    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(this, overworld, 4, "Server", null, this, null);
    }

    /** getProfilePermissions */
    public int m_129944_(GameProfile profile) {
        return ops.contains(profile.getId()) ? 4 : 0;
    }

    @Override
    public void m_6352_(Component message, UUID sender) {
        Main.print("Server", message);
    }
}
