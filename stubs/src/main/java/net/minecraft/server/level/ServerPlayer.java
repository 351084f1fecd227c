// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;
import java.util.UUID;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.SignBlockEntity;

/** A player on the server (what is sent to it is printed as "[NAME] text" by Player). */
public class ServerPlayer extends Player implements CommandSource {
    public final MinecraftServer f_8924_;
    public final ServerPlayerGameMode f_8941_;
    public ServerGamePacketListenerImpl f_8906_;
    /** latency in milliseconds */
    public int f_8943_;
    private ResourceKey<Level> respawnDimension = Level.f_46428_;
    private BlockPos respawnPosition;
    private float respawnAngle;
    private boolean respawnForced;
    private Entity camera;
    private int containerCounter;
    private final PlayerEnderChestContainer enderChest = new PlayerEnderChestContainer();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level == null ? BlockPos.f_121853_ : level.m_8900_(), 0.0F, profile);
        this.f_8924_ = server;
        this.f_8941_ = new ServerPlayerGameMode(this);
        this.f_8906_ = new ServerGamePacketListenerImpl(new net.minecraft.network.Connection(), this);
    }

    /** getLevel */
    @Override
    public ServerLevel m_183503_() {
        return (ServerLevel) f_19853_;
    }

    /** createCommandSourceStack: level 4 for operators, else 0. */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, m_183503_(), f_8924_.m_129944_(m_36316_()), m_36316_().getName(),
                m_5446_(), f_8924_, this);
    }

    /** sendMessage with a chat type */
    public void m_9146_(Component message, ChatType type, UUID sender) {
        m_6352_(message, sender);
    }

    /** allowsListing (in the server status sample) */
    public boolean m_184128_() {
        return true;
    }

    private String language = "en_us";

    /** The client's language (from its client information; "en_us" until set). */
    public String getLanguage() {
        return language;
    }

    /** Sets the client's language, as the client information packet would. */
    public void setLanguage(String language) {
        this.language = language;
    }

    /** openMenu: builds the provider's menu with the next container id and makes it the open one. */
    @Override
    public OptionalInt m_5893_(MenuProvider provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (f_36096_ != f_36095_) {
            m_6915_();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, m_150109_(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        f_36096_ = menu;
        return OptionalInt.of(containerCounter);
    }

    /** isSpectator: the game mode is SPECTATOR. */
    @Override
    public boolean m_5833_() {
        return f_8941_.m_9290_() == net.minecraft.world.level.GameType.SPECTATOR;
    }

    /** closeContainer (doCloseContainer): the open menu's removed hook runs and PlayerContainerEvent.Close is posted. */
    @Override
    public void m_6915_() {
        AbstractContainerMenu menu = f_36096_;
        if (menu != f_36095_) {
            menu.m_6877_(this);
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                    new net.minecraftforge.event.entity.player.PlayerContainerEvent.Close(this, menu));
        }
        super.m_6915_();
    }

    /** getEnderChestInventory */
    public PlayerEnderChestContainer m_36327_() {
        return enderChest;
    }

    /** Saves the ender chest under "EnderItems" beside what Player saves. */
    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        NonNullList<ItemStack> items = NonNullList.m_122780_(enderChest.m_6643_(), ItemStack.f_41583_);
        for (int slot = 0; slot < items.size(); slot++) {
            items.set(slot, enderChest.m_8020_(slot));
        }
        tag.m_128365_("EnderItems", ContainerHelper.m_18973_(new CompoundTag(), items).m_128437_("Items", 10));
    }

    /** Loads the ender chest from "EnderItems". */
    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        CompoundTag wrapper = new CompoundTag();
        wrapper.m_128365_("Items", tag.m_128437_("EnderItems", 10));
        NonNullList<ItemStack> items = NonNullList.m_122780_(enderChest.m_6643_(), ItemStack.f_41583_);
        ContainerHelper.m_18980_(wrapper, items);
        for (int slot = 0; slot < items.size(); slot++) {
            enderChest.m_6836_(slot, items.get(slot));
        }
    }

    /** getCamera */
    public Entity m_8954_() {
        return camera == null ? this : camera;
    }

    /** setCamera */
    public void m_9213_(Entity entity) {
        camera = entity;
    }

    /** getRespawnPosition */
    public BlockPos m_8961_() {
        return respawnPosition;
    }

    /** getRespawnAngle */
    public float m_8962_() {
        return respawnAngle;
    }

    /** getRespawnDimension */
    public ResourceKey<Level> m_8963_() {
        return respawnDimension;
    }

    /** isRespawnForced */
    public boolean m_8964_() {
        return respawnForced;
    }

    /** setRespawnPosition (a null position clears it) */
    public void m_9158_(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        if (pos == null) {
            respawnDimension = Level.f_46428_;
            respawnPosition = null;
            respawnAngle = 0.0F;
            respawnForced = false;
        } else {
            respawnDimension = dimension;
            respawnPosition = pos;
            respawnAngle = angle;
            respawnForced = forced;
        }
    }

    /** teleportTo another (or the same) level */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel current = m_183503_();
        if (current != level) {
            if (current != null) {
                current.removePlayer(this);
            }
            level.addPlayer(this);
        }
        m_7678_(x, y, z, yRot, xRot);
    }

    /** absMoveTo */
    public void m_19890_(double x, double y, double z, float yRot, float xRot) {
        m_7678_(x, y, z, yRot, xRot);
    }

    /** openTextEdit: there is no client screen to open on the dedicated server stand-in. */
    public void m_7739_(SignBlockEntity sign) {
    }
}
