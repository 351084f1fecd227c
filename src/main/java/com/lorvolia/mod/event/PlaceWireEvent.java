/*
 * Event naming the performer, the block-placement context and the hand involved in placing wire;
 * all three are set once in the constructor and only read afterwards through the getters.
 */
package com.lorvolia.mod.event;

import com.craftingdead.core.world.entity.extension.LivingExtension;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Cancelable lets listeners call setCanceled; what happens after a cancel is up to the code that
 * posts the event.
 */
@Cancelable
public class PlaceWireEvent extends Event {

  private final LivingExtension<?, ?> performer;

  private final BlockPlaceContext context;

  private final InteractionHand hand;

  public PlaceWireEvent(LivingExtension<?, ?> performer, BlockPlaceContext context,
      InteractionHand hand) {
    this.performer = performer;
    this.context = context;
    this.hand = hand;
  }

  public LivingExtension<?, ?> getPerformer() {
    return this.performer;
  }

  public BlockPlaceContext getContext() {
    return this.context;
  }

  public InteractionHand getHand() {
    return this.hand;
  }
}
