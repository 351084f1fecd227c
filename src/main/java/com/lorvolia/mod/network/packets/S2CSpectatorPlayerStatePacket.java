/*
 * Snapshots a watched player's inventory, food, experience, active effects, action progress bar
 * and targeted ground item on the server, and applies that snapshot to the matching player on a
 * spectating client. capture builds the record from a ServerPlayer, and sameState compares two
 * snapshots. encode and decode write and read the fields in one fixed order, and the two must stay
 * in step. handle queues ClientHandler on the main thread, which writes the values into the
 * client-side player and passes the action and targeted item to SpectatorClient.
 */
package com.lorvolia.mod.network.packets;

import com.craftingdead.core.world.action.ActionObserver;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.lorvolia.mod.client.SpectatorClient;
import com.lorvolia.mod.util.ItemEntityUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record S2CSpectatorPlayerStatePacket(UUID targetUuid, List<ItemStack> inventory,
    int selectedSlot, int foodLevel, float saturation, float exhaustion, float experienceProgress,
    int experienceLevel, int totalExperience, int effectSyncTick, List<MobEffectInstance> effects,
    @Nullable Component actionMessage, @Nullable Component actionSubMessage, float actionProgress,
    ItemStack targetedItem) {

  public static S2CSpectatorPlayerStatePacket capture(ServerPlayer target) {
    // Each slot from index 0 up to the m_6643_ count is passed through m_41777_ and stored at its
    // own index, so list positions match slot indices when the client writes them back.
    var inventory = new ArrayList<ItemStack>(target.m_150109_().m_6643_());
    for (int i = 0; i < target.m_150109_().m_6643_(); i++) {
      inventory.add(target.m_150109_().m_8020_(i).m_41777_());
    }

    var foodData = target.m_36324_();
    var effects = new ArrayList<MobEffectInstance>(target.m_21220_().size());
    for (var effect : target.m_21220_()) {
      effects.add(copyEffect(effect));
    }
    // Sorting by the integer that MobEffect.m_19459_ gives for each effect type keeps the sent
    // order stable, though sameEffects matches effects by type and does not depend on it.
    effects.sort(Comparator.comparingInt(effect -> MobEffect.m_19459_(effect.m_19544_())));

    Component actionMessage = null;
    Component actionSubMessage = null;
    float actionProgress = 0.0f;

    // With no extension, no action observer or no progress bar, the action fields stay null, null
    // and 0.0f, and encode then sends only a single false flag for them.
    var playerExtension = PlayerExtension.get(target);
    if (playerExtension != null) {
      var progressBar = playerExtension.getActionObserver()
          .flatMap(ActionObserver::getProgressBar)
          .orElse(null);
      if (progressBar != null) {
        actionMessage = progressBar.getMessage();
        actionSubMessage = progressBar.getSubMessage().orElse(null);
        actionProgress = progressBar.getProgress(0.0f);
      }
    }

    var targetedEntity = ItemEntityUtil.getTargetedItemEntity(target, 1.0f);
    // When no item entity is targeted, ItemStack.f_41583_ is used, so targetedItem is never null
    // and encode always has a stack to write.
    var targetedItem = targetedEntity != null ? targetedEntity.m_32055_().m_41777_() : ItemStack.f_41583_;

    return new S2CSpectatorPlayerStatePacket(
        target.m_142081_(),
        inventory,
        target.m_150109_().f_35977_,
        foodData.m_38702_(),
        foodData.m_38722_(),
        foodData.m_150380_(),
        target.f_36080_,
        target.f_36078_,
        target.f_36079_,
        target.f_19797_,
        effects,
        actionMessage,
        actionSubMessage,
        actionProgress,
        targetedItem);
  }

  /**
   * Returns false for null or a different target. Every other field except effectSyncTick is
   * compared directly, and that field only feeds the countdown allowance in sameEffects. Stacks
   * are compared with ItemStack.m_41728_, list sizes first and then slot by slot.
   */
  public boolean sameState(S2CSpectatorPlayerStatePacket other) {
    if (other == null
        || !this.targetUuid.equals(other.targetUuid)
        || this.selectedSlot != other.selectedSlot
        || this.foodLevel != other.foodLevel
        || Float.compare(this.saturation, other.saturation) != 0
        || Float.compare(this.exhaustion, other.exhaustion) != 0
        || Float.compare(this.experienceProgress, other.experienceProgress) != 0
        || this.experienceLevel != other.experienceLevel
        || this.totalExperience != other.totalExperience
        || !this.sameEffects(other)
        || !Objects.equals(this.actionMessage, other.actionMessage)
        || !Objects.equals(this.actionSubMessage, other.actionSubMessage)
        || Float.compare(this.actionProgress, other.actionProgress) != 0
        || !ItemStack.m_41728_(this.targetedItem, other.targetedItem)
        || this.inventory.size() != other.inventory.size()) {
      return false;
    }

    for (int i = 0; i < this.inventory.size(); i++) {
      if (!ItemStack.m_41728_(this.inventory.get(i), other.inventory.get(i))) {
        return false;
      }
    }

    return true;
  }

  public static void encode(S2CSpectatorPlayerStatePacket packet, FriendlyByteBuf buf) {
    buf.m_130077_(packet.targetUuid);
    // Each list is preceded by its count so decode knows how many entries to read, and decode
    // rejects counts outside 0 to 64 for both lists.
    buf.m_130130_(packet.inventory.size());
    for (var stack : packet.inventory) {
      buf.m_130055_(stack);
    }
    buf.m_130130_(packet.selectedSlot);
    buf.m_130130_(packet.foodLevel);
    buf.writeFloat(packet.saturation);
    buf.writeFloat(packet.exhaustion);
    buf.writeFloat(packet.experienceProgress);
    buf.m_130130_(packet.experienceLevel);
    buf.m_130130_(packet.totalExperience);
    buf.m_130130_(packet.effectSyncTick);
    buf.m_130130_(packet.effects.size());
    for (var effect : packet.effects) {
      buf.m_130079_(effect.m_19555_(new CompoundTag()));
    }
    // A false flag means no action follows. A true flag is followed by the message, a second flag
    // for the sub-message, and then the progress, so the sub-message and progress are only sent
    // when a message exists.
    buf.writeBoolean(packet.actionMessage != null);
    if (packet.actionMessage != null) {
      buf.m_130083_(packet.actionMessage);
      buf.writeBoolean(packet.actionSubMessage != null);
      if (packet.actionSubMessage != null) {
        buf.m_130083_(packet.actionSubMessage);
      }
      buf.writeFloat(packet.actionProgress);
    }
    buf.m_130055_(packet.targetedItem);
  }

  public static S2CSpectatorPlayerStatePacket decode(FriendlyByteBuf buf) {
    var targetUuid = buf.m_130259_();
    var inventorySize = buf.m_130242_();
    // The bound keeps a bad count from sizing the ArrayList or driving a long read loop. A
    // negative count would also make the ArrayList constructor throw.
    if (inventorySize < 0 || inventorySize > 64) {
      throw new IllegalArgumentException("Invalid spectator inventory size: " + inventorySize);
    }

    var inventory = new ArrayList<ItemStack>(inventorySize);
    for (int i = 0; i < inventorySize; i++) {
      inventory.add(buf.m_130267_());
    }

    var selectedSlot = buf.m_130242_();
    var foodLevel = buf.m_130242_();
    var saturation = buf.readFloat();
    var exhaustion = buf.readFloat();
    var experienceProgress = buf.readFloat();
    var experienceLevel = buf.m_130242_();
    var totalExperience = buf.m_130242_();
    var effectSyncTick = buf.m_130242_();
    var effectCount = buf.m_130242_();
    if (effectCount < 0 || effectCount > 64) {
      throw new IllegalArgumentException("Invalid spectator effect count: " + effectCount);
    }
    var effects = new ArrayList<MobEffectInstance>(effectCount);
    for (int i = 0; i < effectCount; i++) {
      var effectTag = buf.m_130260_();
      // A missing tag, or one that MobEffectInstance.m_19560_ cannot turn back into an effect,
      // fails the whole decode rather than dropping that entry.
      var effect = effectTag != null ? MobEffectInstance.m_19560_(effectTag) : null;
      if (effect == null) {
        throw new IllegalArgumentException("Invalid spectator effect at index " + i);
      }
      effects.add(effect);
    }
    Component actionMessage = null;
    Component actionSubMessage = null;
    float actionProgress = 0.0f;
    if (buf.readBoolean()) {
      actionMessage = buf.m_130238_();
      if (buf.readBoolean()) {
        actionSubMessage = buf.m_130238_();
      }
      actionProgress = buf.readFloat();
    }

    var targetedItem = buf.m_130267_();

    return new S2CSpectatorPlayerStatePacket(targetUuid, inventory, selectedSlot, foodLevel,
        saturation, exhaustion, experienceProgress, experienceLevel, totalExperience,
        effectSyncTick, effects, actionMessage, actionSubMessage, actionProgress, targetedItem);
  }

  public static void handle(
      S2CSpectatorPlayerStatePacket packet,
      Supplier<NetworkEvent.Context> context) {
    var ctx = context.get();
    ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
        () -> () -> ClientHandler.handle(packet)));
    ctx.setPacketHandled(true);
  }

  @OnlyIn(Dist.CLIENT)
  private static final class ClientHandler {

    private static void handle(S2CSpectatorPlayerStatePacket packet) {
      var minecraft = Minecraft.m_91087_();
      // The UUID check runs before the instanceof pattern, so a packet for another target, or one
      // that arrives while not spectating, is ignored without touching any state.
      if (minecraft.f_91074_ == null || !minecraft.f_91074_.m_5833_()
          || minecraft.m_91288_() == null
          || !packet.targetUuid.equals(minecraft.m_91288_().m_142081_())
          || !(minecraft.m_91288_() instanceof AbstractClientPlayer target)) {
        return;
      }

      var targetInventory = target.m_150109_();
      // Only the overlap of the two inventory sizes is written, and slots that already match by
      // ItemStack.m_41728_ are left alone.
      var syncedSlots = Math.min(targetInventory.m_6643_(), packet.inventory.size());
      for (int i = 0; i < syncedSlots; i++) {
        var localStack = targetInventory.m_8020_(i);
        var syncedStack = packet.inventory.get(i);
        if (!ItemStack.m_41728_(localStack, syncedStack)) {
          targetInventory.m_6836_(i, syncedStack.m_41777_());
        }
      }

      targetInventory.f_35977_ = packet.selectedSlot;

      target.m_36324_().m_38705_(packet.foodLevel);
      target.m_36324_().m_38717_(packet.saturation);
      target.m_36324_().m_150378_(packet.exhaustion);

      target.f_36080_ = packet.experienceProgress;
      target.f_36078_ = packet.experienceLevel;
      target.f_36079_ = packet.totalExperience;

      syncEffects(target, packet.effects);
      SpectatorClient.setSpectatedAction(packet.targetUuid, packet.actionMessage,
          packet.actionSubMessage, packet.actionProgress);
      SpectatorClient.setSpectatedTargetedItem(packet.targetUuid, packet.targetedItem);
    }

    private static void syncEffects(
        AbstractClientPlayer target,
        List<MobEffectInstance> syncedEffects) {
      // Local effects whose type is missing from the packet are removed first. The loop walks a
      // copy so that m_21195_ calls made inside it do not run against the collection being
      // iterated. The remaining synced effects are then added or replaced.
      var syncedEffectTypes = new HashSet<MobEffect>(syncedEffects.size());
      for (var effect : syncedEffects) {
        syncedEffectTypes.add(effect.m_19544_());
      }

      for (var localEffect : new ArrayList<>(target.m_21220_())) {
        if (!syncedEffectTypes.contains(localEffect.m_19544_())) {
          target.m_21195_(localEffect.m_19544_());
        }
      }

      for (var syncedEffect : syncedEffects) {
        var localEffect = target.m_21124_(syncedEffect.m_19544_());
        // Keep the local effect if it only drifted by a few ticks
        if (localEffect != null
            && sameEffectDetails(localEffect, syncedEffect)
            && Math.abs(localEffect.m_19557_() - syncedEffect.m_19557_()) <= 5) {
          continue;
        }
        // For example, a local duration of 195 against a synced 200 differs by 5 and is kept. At
        // 194 the difference is 6, so the local effect is removed and a copy of the synced one is
        // added.
        if (localEffect != null) {
          target.m_21195_(localEffect.m_19544_());
        }
        target.m_147215_(copyEffect(syncedEffect), null);
      }
    }
  }

  private boolean sameEffects(S2CSpectatorPlayerStatePacket other) {
    if (this.effects.size() != other.effects.size()) {
      return false;
    }

    // For example, with this snapshot at tick 120 and other at 100, 20 ticks have elapsed. An
    // other duration of 200 then expects 180, and only 179 to 181 pass. If this snapshot is the
    // older one, elapsedTicks is 0 and durations must be within 1 of each other.
    var elapsedTicks = Math.max(0, this.effectSyncTick - other.effectSyncTick);
    for (var effect : this.effects) {
      MobEffectInstance otherEffect = null;
      // Takes the first candidate of the same type. Because the sizes are already equal, checking
      // each of this list's effects against other covers both lists when their types are distinct.
      for (var candidate : other.effects) {
        if (candidate.m_19544_() == effect.m_19544_()) {
          otherEffect = candidate;
          break;
        }
      }
      if (otherEffect == null || !sameEffectDetails(effect, otherEffect)) {
        return false;
      }
      // A duration that merely counted down since the previous state does not count as a change
      var expectedDuration = Math.max(0, otherEffect.m_19557_() - elapsedTicks);
      if (Math.abs(effect.m_19557_() - expectedDuration) > 1) {
        return false;
      }
    }
    return true;
  }

  /**
   * Compares the type and the m_19564_, m_19571_, m_19572_ and m_19575_ values but not the
   * duration, which each caller checks with its own tolerance.
   */
  private static boolean sameEffectDetails(MobEffectInstance first, MobEffectInstance second) {
    return first.m_19544_() == second.m_19544_()
        && first.m_19564_() == second.m_19564_()
        && first.m_19571_() == second.m_19571_()
        && first.m_19572_() == second.m_19572_()
        && first.m_19575_() == second.m_19575_();
  }

  private static MobEffectInstance copyEffect(MobEffectInstance effect) {
    // Round-trips the effect through a CompoundTag to get a separate instance, and falls back to
    // the copy constructor when m_19560_ returns null.
    var copy = MobEffectInstance.m_19560_(effect.m_19555_(new CompoundTag()));
    return copy != null ? copy : new MobEffectInstance(effect);
  }
}
