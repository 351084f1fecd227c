/*
 * Draws two decorations above a base center block: a fixed blueprint item and, when an owner can
 * be found, that owner's player head. The owner UUID comes from the block entity's profile, or
 * otherwise from the level's land manager when the land owner at the block is a LegacyBase. The
 * skin for that UUID is looked up in this order: live player data, the stored profile's textures,
 * a static cache of previously resolved skins, and finally the UUID's default skin. Resolved skins
 * are written to the shared cache, so the head keeps a known skin once live data no longer
 * supplies one.
 */
package com.lorvolia.mod.client.renderer;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Vector3f;
import com.lorvolia.mod.client.settings.BaseBlockEntityRenderSettings;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;
import com.lorvolia.mod.world.level.extension.LegacyBase;
import com.lorvolia.mod.world.level.extension.LevelExtension;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.SkullModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.SkullBlockRenderer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BaseCenterRenderer implements BlockEntityRenderer<BaseCenterBlockEntity> {
    /**
     * Shared by every renderer instance and keyed by owner UUID. Entries are written only when a
     * skin is resolved and are never removed here.
     */
    private static final Map<UUID, ResourceLocation> OWNER_SKIN_CACHE = new ConcurrentHashMap<>();
    private final ItemRenderer itemRenderer = Minecraft.m_91087_().m_91291_();
    private final SkullModel playerHeadModel;

    public BaseCenterRenderer(BlockEntityRendererProvider.Context context) {
        this.playerHeadModel = new SkullModel(context.m_173582_(ModelLayers.f_171163_));
    }

    @Override
    public int m_142163_() {
        return BaseBlockEntityRenderSettings.getRenderDistance();
    }

    @Override
    public void m_6922_(@NotNull BaseCenterBlockEntity blockEntity, float partialTicks, PoseStack poseStack, @NotNull MultiBufferSource buffer, int light, int overlay) {
        // Drawing goes to the client's own buffer source rather than the buffer argument.
        MultiBufferSource.BufferSource bufferIn = Minecraft.m_91087_().m_91269_().m_110104_();

        ItemStack stack = new ItemStack(AddonItems.BLUEPRINT_FAKE.get());

        // The push and pop around the item keep its offset, 90-degree rotation and 0.6 scale from
        // leaking into the head transform below.
        poseStack.m_85836_();
        poseStack.m_85837_(0.26D, 1.02D, 0.20D);
        poseStack.m_85845_(Vector3f.f_122223_.m_122240_(90.0F));
        poseStack.m_85841_(0.6F, 0.6F, 0.6F);
        itemRenderer.m_174269_(stack, ItemTransforms.TransformType.FIXED, light, overlay, poseStack, bufferIn, 0);
        poseStack.m_85849_();

        RenderType ownerHeadRenderType = getOwnerHeadRenderType(blockEntity);
        if (ownerHeadRenderType != null) {
            poseStack.m_85836_();
            poseStack.m_85837_(0.08D, 1.00D, 0.65D);
            poseStack.m_85845_(Vector3f.f_122225_.m_122240_(45.0F));
            poseStack.m_85841_(0.8F, 0.8F, 0.8F);
            SkullBlockRenderer.m_173663_(null, 0.0F, 0.0F, poseStack, bufferIn, light, this.playerHeadModel, ownerHeadRenderType);
            poseStack.m_85849_();

            // Called only for the head's render type; the item drawn earlier goes through the same
            // bufferIn without this call.
            bufferIn.m_109912_(ownerHeadRenderType);
        }
    }

    @Nullable
    private static RenderType getOwnerHeadRenderType(BaseCenterBlockEntity blockEntity) {
        GameProfile ownerProfile = blockEntity.getOwnerId();
        // A stored profile takes priority; the land manager is consulted only when the block
        // entity has none.
        UUID ownerId = ownerProfile == null ? getBaseOwnerId(blockEntity) : ownerProfile.getId();
        if (ownerId == null) {
            return null;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        ResourceLocation skinLocation = getLiveSkinLocation(minecraft, ownerId);
        // Profile textures are tried only when live data yields nothing and a profile exists, so a
        // UUID found through the land manager goes straight to the cache.
        if (skinLocation == null && ownerProfile != null) {
            skinLocation = getProfileSkinLocation(minecraft, ownerProfile);
        }

        if (skinLocation != null) {
            OWNER_SKIN_CACHE.put(ownerId, skinLocation);
            return createOwnerHeadRenderType(skinLocation);
        }

        // Reached only when neither source resolved a skin; a skin cached on an earlier frame is
        // reused.
        ResourceLocation cachedSkinLocation = OWNER_SKIN_CACHE.get(ownerId);
        if (cachedSkinLocation != null) {
            return createOwnerHeadRenderType(cachedSkinLocation);
        }

        // The default skin is derived from the UUID and is not cached, so a later resolved skin
        // replaces it at once.
        return createOwnerHeadRenderType(DefaultPlayerSkin.m_118627_(ownerId));
    }

    @Nullable
    private static UUID getBaseOwnerId(BaseCenterBlockEntity blockEntity) {
        // A block entity without a level yields null, as does a level with no extension or a land
        // owner that is not a LegacyBase.
        Level level = blockEntity.m_58904_();
        LevelExtension levelExtension = level == null ? null : LevelExtension.get(level);
        if (levelExtension == null) {
            return null;
        }

        return levelExtension.getLandManager().getLandOwnerAt(blockEntity.m_58899_())
                .filter(LegacyBase.class::isInstance)
                .map(LegacyBase.class::cast)
                .map(LegacyBase::getOwnerId)
                .orElse(null);
    }

    @Nullable
    private static ResourceLocation getLiveSkinLocation(Minecraft minecraft, UUID ownerId) {
        // The local player is matched by UUID first, then the connection's player list. A missing
        // connection or a missing entry yields null.
        if (minecraft.f_91074_ != null && minecraft.f_91074_.m_142081_().equals(ownerId)) {
            return minecraft.f_91074_.m_108560_();
        }

        if (minecraft.m_91403_() == null) {
            return null;
        }

        PlayerInfo playerInfo = minecraft.m_91403_().m_104949_(ownerId);
        if (playerInfo == null) {
            return null;
        }

        ResourceLocation skinLocation = playerInfo.m_105337_();
        // A rejected location returns null, so the caller falls back instead of caching an
        // unresolved skin.
        return isResolvedSkin(ownerId, skinLocation, playerInfo.m_105312_()) ? skinLocation : null;
    }

    @Nullable
    private static ResourceLocation getProfileSkinLocation(Minecraft minecraft, GameProfile ownerProfile) {
        // Without textures on the profile no lookup is made, and a texture map lacking SKIN also
        // yields null.
        if (!BaseCenterBlockEntity.hasTextures(ownerProfile)) {
            return null;
        }

        Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> skinInformation = minecraft.m_91109_().m_118815_(ownerProfile);
        MinecraftProfileTexture skinTexture = skinInformation.get(MinecraftProfileTexture.Type.SKIN);
        return skinTexture == null ? null : minecraft.m_91109_().m_118825_(skinTexture, MinecraftProfileTexture.Type.SKIN);
    }

    private static boolean isResolvedSkin(UUID ownerId, ResourceLocation skinLocation, GameProfile profile) {
        // Any location other than the UUID's default skin counts as resolved. The default location
        // counts only if the profile carries textures. For example, an entry with no profile
        // textures whose location equals its UUID's default is rejected, letting the cache supply
        // a previously seen skin.
        return BaseCenterBlockEntity.hasTextures(profile) || !DefaultPlayerSkin.m_118627_(ownerId).equals(skinLocation);
    }

    private static RenderType createOwnerHeadRenderType(ResourceLocation skinLocation) {
        return RenderType.m_110464_(skinLocation);
    }
}
