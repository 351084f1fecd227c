// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/** Where a mob wants to move: each tick a wish sets the mob's delta movement straight towards it. */
public class MoveControl {
    protected final Mob f_24974_;
    protected double f_24975_;
    protected double f_24976_;
    protected double f_24977_;
    protected double f_24978_;
    private boolean hasWanted;

    public MoveControl(Mob mob) {
        this.f_24974_ = mob;
    }

    public void m_6849_(double x, double y, double z, double speed) {
        this.f_24975_ = x;
        this.f_24976_ = y;
        this.f_24977_ = z;
        this.f_24978_ = speed;
        this.hasWanted = true;
    }

    /** tick: heads for the wanted position at the mob's movement speed times the wanted speed, without overshooting it. */
    public void m_8126_() {
        if (!hasWanted) {
            return;
        }
        hasWanted = false;
        Vec3 toWanted = new Vec3(f_24975_, f_24976_, f_24977_).m_82546_(f_24974_.m_20182_());
        double speed = f_24978_ * f_24974_.m_21133_(Attributes.f_22279_);
        f_24974_.m_20256_(toWanted.m_82553_() <= speed ? toWanted : toWanted.m_82541_().m_82490_(speed));
    }
}
