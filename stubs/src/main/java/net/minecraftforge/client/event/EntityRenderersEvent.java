// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.Event;

/** Renderer registration events (mod bus); the registrations are kept in the event for the poster to read. */
@SuppressWarnings("rawtypes")
public class EntityRenderersEvent extends Event {
    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        private final Map<ModelLayerLocation, Supplier<?>> layers = new LinkedHashMap<>();

        public RegisterLayerDefinitions() {
        }

        /**
         * Forge forwards the definition to its client hooks at once, while this stub only stores
         * it here; a repeated location overwrites the earlier supplier.
         */
        public void registerLayerDefinition(ModelLayerLocation layerLocation, Supplier<?> supplier) {
            layers.put(layerLocation, supplier);
        }

        public Map<ModelLayerLocation, Supplier<?>> getLayerDefinitions() {
            return Collections.unmodifiableMap(layers);
        }
    }

    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider> entityRenderers = new LinkedHashMap<>();
        private final Map<BlockEntityType<?>, BlockEntityRendererProvider> blockEntityRenderers = new LinkedHashMap<>();

        public RegisterRenderers() {
        }

        /**
         * Unlike Forge, which hands the provider straight to the game's renderer registry, this
         * stub only records it; a second call for the same type replaces the first.
         */
        public void registerEntityRenderer(EntityType<?> entityType, EntityRendererProvider entityRendererProvider) {
            entityRenderers.put(entityType, entityRendererProvider);
        }

        public void registerBlockEntityRenderer(BlockEntityType<?> blockEntityType, BlockEntityRendererProvider blockEntityRendererProvider) {
            blockEntityRenderers.put(blockEntityType, blockEntityRendererProvider);
        }

        public Map<EntityType<?>, EntityRendererProvider> getEntityRenderers() {
            return Collections.unmodifiableMap(entityRenderers);
        }

        public Map<BlockEntityType<?>, BlockEntityRendererProvider> getBlockEntityRenderers() {
            return Collections.unmodifiableMap(blockEntityRenderers);
        }
    }

    public static class AddLayers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRenderer> renderers;
        private final Map<String, EntityRenderer> skinMap;
        private final EntityModelSet entityModels;

        public AddLayers(Map<EntityType<?>, EntityRenderer> renderers, Map<String, EntityRenderer> playerRenderers, EntityModelSet entityModels) {
            this.renderers = renderers;
            this.skinMap = playerRenderers;
            this.entityModels = entityModels;
        }

        public Set<String> getSkins() {
            return skinMap.keySet();
        }

        @SuppressWarnings("unchecked")
        public <R extends LivingEntityRenderer> R getSkin(String skinName) {
            return (R) (Object) skinMap.get(skinName);
        }

        @SuppressWarnings("unchecked")
        public <R extends EntityRenderer> R getRenderer(EntityType<?> entityType) {
            return (R) (Object) renderers.get(entityType);
        }

        public EntityModelSet getEntityModels() {
            return entityModels;
        }
    }
}
