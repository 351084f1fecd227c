// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Makes the renderer of a block entity type. */
@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    /** create */
    BlockEntityRenderer<T> m_173570_(Context context);

    class Context {
        private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;
        private final EntityModelSet modelSet;
        private final Font font;

        /**
         * This context holds no block render dispatcher, unlike Minecraft's, which also hands one
         * to block entity renderers.
         */
        public Context(BlockEntityRenderDispatcher blockEntityRenderDispatcher, EntityModelSet modelSet, Font font) {
            this.blockEntityRenderDispatcher = blockEntityRenderDispatcher;
            this.modelSet = modelSet;
            this.font = font;
        }

        /** getBlockEntityRenderDispatcher */
        public BlockEntityRenderDispatcher m_173581_() {
            return this.blockEntityRenderDispatcher;
        }

        /** bakeLayer */
        public ModelPart m_173582_(ModelLayerLocation layer) {
            return this.modelSet.m_171103_(layer);
        }

        /** getModelSet */
        public EntityModelSet m_173585_() {
            return this.modelSet;
        }

        /** getFont */
        public Font m_173586_() {
            return this.font;
        }
    }
}
