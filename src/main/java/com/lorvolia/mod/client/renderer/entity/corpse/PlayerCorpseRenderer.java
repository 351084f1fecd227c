package com.lorvolia.mod.client.renderer.entity.corpse;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Vector3f;
import com.lorvolia.mod.world.entity.corpse.CorpseBodyState;
import com.lorvolia.mod.world.entity.corpse.CorpseEquipmentSnapshot;
import com.lorvolia.mod.world.entity.corpse.PlayerCorpseEntity;

import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * Draws a player corpse: the dead player's skin on a player model lying on its back along its
 * facing, the limbs the body state still has, and the equipment snapshot on the body.
 */
public class PlayerCorpseRenderer extends LivingEntityRenderer<PlayerCorpseEntity, PlayerModel<PlayerCorpseEntity>> {
    private static final float PLAYER_SCALE = 0.9375F;

    private final PlayerModel<PlayerCorpseEntity> wideModel;
    private final PlayerModel<PlayerCorpseEntity> slimModel;

    public PlayerCorpseRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5F);
        this.wideModel = this.f_115290_;
        this.slimModel = new PlayerModel<>(context.m_174023_(ModelLayers.f_171166_), true);
        this.m_115326_(new EquipmentLayer(this, context.m_174025_()));
    }

    @Override
    public void m_7392_(@NotNull PlayerCorpseEntity corpse, float entityYaw, float partialTicks,
            @NotNull PoseStack poseStack, @NotNull MultiBufferSource buffer, int packedLight) {
        CorpseBodyState state = corpse.getBodyState();
        if (state == CorpseBodyState.DESTROYED) {
            return;
        }
        PlayerModel<PlayerCorpseEntity> model = getSkin(corpse).slim() ? this.slimModel : this.wideModel;
        this.f_115290_ = model;
        model.f_102812_.f_104207_ = state.hasLeftArm();
        model.f_103374_.f_104207_ = state.hasLeftArm();
        model.f_102811_.f_104207_ = state.hasRightArm();
        model.f_103375_.f_104207_ = state.hasRightArm();
        model.f_102814_.f_104207_ = state.hasLeftLeg();
        model.f_103376_.f_104207_ = state.hasLeftLeg();
        model.f_102813_.f_104207_ = state.hasRightLeg();
        model.f_103377_.f_104207_ = state.hasRightLeg();
        super.m_7392_(corpse, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    /**
     * Lays the body on its back with the head away from the facing, centred on the entity
     * position (the middle of its 1.8-block box) and resting on the ground.
     */
    @Override
    protected void m_7523_(@NotNull PlayerCorpseEntity corpse, @NotNull PoseStack poseStack, float ageInTicks,
            float rotationYaw, float partialTicks) {
        poseStack.m_85845_(Vector3f.f_122225_.m_122240_(180.0F - corpse.m_146908_()));
        // Half the scaled body depth (4 pixels), so the back rests on the ground.
        poseStack.m_85837_(0.0D, 0.125D * PLAYER_SCALE, 0.0D);
        poseStack.m_85845_(Vector3f.f_122223_.m_122240_(90.0F));
        // Half the scaled body length, so the middle of the body sits on the entity position.
        poseStack.m_85837_(0.0D, -PLAYER_SCALE, 0.0D);
    }

    /** Players are drawn at 15/16 size, which makes the 32-pixel model 1.875 blocks long. */
    @Override
    protected void m_7546_(@NotNull PlayerCorpseEntity corpse, @NotNull PoseStack poseStack, float partialTicks) {
        poseStack.m_85841_(PLAYER_SCALE, PLAYER_SCALE, PLAYER_SCALE);
    }

    @Override
    public @NotNull ResourceLocation m_5478_(@NotNull PlayerCorpseEntity corpse) {
        return getSkin(corpse).location();
    }

    /**
     * The skin from the corpse's stored profile (the skin manager caches the lookup), else the
     * dead player's tab-list skin, else the default skin of the dead player's UUID.
     */
    private static Skin getSkin(PlayerCorpseEntity corpse) {
        Minecraft minecraft = Minecraft.m_91087_();
        Skin profileSkin = getProfileSkin(minecraft, corpse.createSkinProfile());
        if (profileSkin != null) {
            return profileSkin;
        }
        UUID playerId = corpse.getDeadPlayerUuid();
        if (playerId == null) {
            playerId = corpse.m_142081_();
        }
        if (minecraft.m_91403_() != null) {
            PlayerInfo playerInfo = minecraft.m_91403_().m_104949_(playerId);
            if (playerInfo != null) {
                return new Skin(playerInfo.m_105337_(), "slim".equals(playerInfo.m_105336_()));
            }
        }
        return new Skin(DefaultPlayerSkin.m_118627_(playerId), "slim".equals(DefaultPlayerSkin.m_118629_(playerId)));
    }

    @Nullable
    private static Skin getProfileSkin(Minecraft minecraft, @Nullable GameProfile profile) {
        if (profile == null) {
            return null;
        }
        Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> skinInformation = minecraft.m_91109_().m_118815_(profile);
        MinecraftProfileTexture skinTexture = skinInformation.get(MinecraftProfileTexture.Type.SKIN);
        if (skinTexture == null) {
            return null;
        }
        ResourceLocation location = minecraft.m_91109_().m_118825_(skinTexture, MinecraftProfileTexture.Type.SKIN);
        return new Skin(location, "slim".equals(skinTexture.getMetadata("model")));
    }

    private record Skin(ResourceLocation location, boolean slim) {
    }

    /**
     * Draws the corpse's equipment as items on the body parts: hat on the head, vest on the chest,
     * backpack and gun on the back, melee weapon at the hip and the held items in the hands.
     * Clothing is part of the skin in Crafting Dead and is not drawn as an item.
     */
    private static final class EquipmentLayer extends RenderLayer<PlayerCorpseEntity, PlayerModel<PlayerCorpseEntity>> {
        private final ItemRenderer itemRenderer;

        private EquipmentLayer(RenderLayerParent<PlayerCorpseEntity, PlayerModel<PlayerCorpseEntity>> parent,
                ItemRenderer itemRenderer) {
            super(parent);
            this.itemRenderer = itemRenderer;
        }

        @Override
        public void m_6494_(@NotNull PoseStack poseStack, @NotNull MultiBufferSource buffer, int packedLight,
                @NotNull PlayerCorpseEntity corpse, float limbSwing, float limbSwingAmount, float partialTicks,
                float ageInTicks, float netHeadYaw, float headPitch) {
            CorpseEquipmentSnapshot equipment = corpse.getEquipmentSnapshot();
            CorpseBodyState state = corpse.getBodyState();
            PlayerModel<PlayerCorpseEntity> model = this.m_117386_();
            // Coordinates below are in blocks within each part, y pointing down the body.
            this.renderOn(model.f_102808_, equipment.hat(), ItemTransforms.TransformType.HEAD,
                    0.0F, -0.25F, 0.0F, 0.625F, poseStack, buffer, packedLight);
            this.renderOn(model.f_102810_, equipment.vest(), ItemTransforms.TransformType.FIXED,
                    0.0F, 0.35F, -0.16F, 0.6F, poseStack, buffer, packedLight);
            this.renderOn(model.f_102810_, equipment.backpack(), ItemTransforms.TransformType.FIXED,
                    0.0F, 0.35F, 0.2F, 0.6F, poseStack, buffer, packedLight);
            this.renderOn(model.f_102810_, equipment.gun(), ItemTransforms.TransformType.FIXED,
                    0.0F, 0.4F, 0.28F, 0.8F, poseStack, buffer, packedLight);
            this.renderOn(model.f_102810_, equipment.melee(), ItemTransforms.TransformType.FIXED,
                    0.3F, 0.7F, 0.0F, 0.5F, poseStack, buffer, packedLight);
            if (state.hasRightArm()) {
                this.renderOn(model.f_102811_, equipment.mainHand(), ItemTransforms.TransformType.FIXED,
                        -0.0625F, 0.625F, -0.125F, 0.5F, poseStack, buffer, packedLight);
            }
            if (state.hasLeftArm()) {
                this.renderOn(model.f_102812_, equipment.offHand(), ItemTransforms.TransformType.FIXED,
                        0.0625F, 0.625F, -0.125F, 0.5F, poseStack, buffer, packedLight);
            }
        }

        private void renderOn(ModelPart part, ItemStack stack, ItemTransforms.TransformType transform,
                float x, float y, float z, float scale, PoseStack poseStack, MultiBufferSource buffer,
                int packedLight) {
            if (stack.m_41619_()) {
                return;
            }
            poseStack.m_85836_();
            part.m_104299_(poseStack);
            poseStack.m_85837_(x, y, z);
            // The part space has y down and z backwards; the item is turned upright again.
            poseStack.m_85841_(scale, -scale, -scale);
            this.itemRenderer.m_174269_(stack, transform, packedLight, OverlayTexture.f_118083_, poseStack, buffer, 0);
            poseStack.m_85849_();
        }
    }
}
