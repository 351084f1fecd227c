// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/** The player model (humanoid, slim arms or not). */
public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart f_103374_;
    public final ModelPart f_103375_;
    public final ModelPart f_103376_;
    public final ModelPart f_103377_;
    public final ModelPart f_103378_;
    private final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        this.slim = slim;
        this.f_103374_ = part(root, "left_sleeve");
        this.f_103375_ = part(root, "right_sleeve");
        this.f_103376_ = part(root, "left_pants");
        this.f_103377_ = part(root, "right_pants");
        this.f_103378_ = part(root, "jacket");
    }

    private static ModelPart part(ModelPart root, String name) {
        ModelPart child = root.getChildren().get(name);
        return child == null ? ModelPart.empty() : child;
    }

    public boolean isSlim() {
        return this.slim;
    }
}
