// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/** The humanoid model: head, body, arms and legs, and the arm poses. */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart f_102808_;
    public final ModelPart f_102809_;
    public final ModelPart f_102810_;
    public final ModelPart f_102811_;
    public final ModelPart f_102812_;
    public final ModelPart f_102813_;
    public final ModelPart f_102814_;
    public ArmPose f_102815_ = ArmPose.EMPTY;
    public ArmPose f_102816_ = ArmPose.EMPTY;

    public HumanoidModel(ModelPart root) {
        this.f_102808_ = child(root, "head");
        this.f_102809_ = child(root, "hat");
        this.f_102810_ = child(root, "body");
        this.f_102811_ = child(root, "right_arm");
        this.f_102812_ = child(root, "left_arm");
        this.f_102813_ = child(root, "right_leg");
        this.f_102814_ = child(root, "left_leg");
    }

    private static ModelPart child(ModelPart root, String name) {
        ModelPart child = root.getChildren().get(name);
        return child == null ? ModelPart.empty() : child;
    }

    public enum ArmPose {
        EMPTY,
        ITEM,
        BLOCK,
        BOW_AND_ARROW,
        THROW_SPEAR,
        CROSSBOW_CHARGE,
        CROSSBOW_HOLD,
        SPYGLASS
    }
}
