// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

/** Posted before an entity's name plate is drawn: ALLOW forces it, DENY hides it; the text can be changed. */
@Event.HasResult
public class RenderNameplateEvent extends Event {
    private final Entity entity;
    private Component nameplateContent;
    private final Component originalContent;
    private final PoseStack poseStack;
    private final MultiBufferSource multiBufferSource;
    private final int packedLight;
    private final float partialTick;

    /**
     * Unlike Forge's event, this stub takes no entity renderer, so it has no getEntityRenderer.
     */
    public RenderNameplateEvent(Entity entity, Component content, PoseStack poseStack, MultiBufferSource multiBufferSource,
                                int packedLight, float partialTick) {
        this.entity = entity;
        this.nameplateContent = content;
        this.originalContent = content;
        this.poseStack = poseStack;
        this.multiBufferSource = multiBufferSource;
        this.packedLight = packedLight;
        this.partialTick = partialTick;
    }

    public Entity getEntity() {
        return entity;
    }

    public void setContent(Component contents) {
        this.nameplateContent = contents;
    }

    public Component getContent() {
        return nameplateContent;
    }

    public Component getOriginalContent() {
        return originalContent;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public MultiBufferSource getMultiBufferSource() {
        return multiBufferSource;
    }

    public int getPackedLight() {
        return packedLight;
    }

    public float getPartialTick() {
        return partialTick;
    }
}
