// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.BlockPathTypes;

/**
 * A mob: goal and target selectors run on the server, move and look controls, a navigation along straight-line
 * paths, a target, and its own hand and armor items.
 */
public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    protected MoveControl f_21342_;
    protected LookControl f_21341_;
    protected PathNavigation f_21344_;
    private final Sensing sensing = new Sensing(this);
    private final NonNullList<ItemStack> handItems = NonNullList.m_122780_(2, ItemStack.f_41583_);
    private final NonNullList<ItemStack> armorItems = NonNullList.m_122780_(4, ItemStack.f_41583_);
    @Nullable
    private LivingEntity target;
    private boolean persistenceRequired;
    private final Map<BlockPathTypes, Float> pathfindingMalus = new EnumMap<>(BlockPathTypes.class);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21342_ = new MoveControl(this);
        this.f_21341_ = new LookControl(this);
        this.f_21344_ = this.m_6037_(level);
        this.m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22266_(Attributes.f_22281_);
    }

    protected void m_8099_() {
    }

    protected PathNavigation m_6037_(Level level) {
        return new PathNavigation(this, level);
    }

    public PathNavigation m_21573_() {
        return f_21344_;
    }

    public MoveControl m_21566_() {
        return f_21342_;
    }

    /** aiStep: on the server the mob's AI runs, then it moves by its delta movement, which friction slows as on the ground. */
    @Override
    public void m_8107_() {
        super.m_8107_();
        if (!f_19853_.f_46443_) {
            m_6140_();
        }
        m_6478_(MoverType.SELF, m_20184_());
        // Every axis, the vertical one included, is scaled by 0.546, and no gravity is applied,
        // unlike the game, where mobs fall.
        m_20256_(m_20184_().m_82490_(0.546D));
    }

    /**
     * serverAiStep: every other tick the selectors stop and start goals and tick the running ones, in between only
     * goals that need every tick tick; then the navigation and the move control.
     */
    protected void m_6140_() {
        if (f_19797_ % 2 != 0 && f_19797_ > 1) {
            f_21346_.m_186081_(false);
            f_21345_.m_186081_(false);
        } else {
            f_21346_.m_25373_();
            f_21345_.m_25373_();
        }
        f_21344_.m_7638_();
        f_21342_.m_8126_();
    }

    public Sensing m_21574_() {
        return sensing;
    }

    public LookControl m_21563_() {
        return f_21341_;
    }

    public int m_8132_() {
        return 40;
    }

    @Nullable
    public LivingEntity m_5448_() {
        return target;
    }

    public void m_6710_(@Nullable LivingEntity target) {
        this.target = target;
    }

    public void m_21530_() {
        this.persistenceRequired = true;
    }

    public boolean m_6785_(double distanceToClosestPlayer) {
        return true;
    }

    public boolean m_8023_() {
        return false;
    }

    public void m_21441_(BlockPathTypes type, float malus) {
        pathfindingMalus.put(type, malus);
    }

    public boolean m_21525_() {
        return false;
    }

    public boolean m_21523_() {
        // Always false here; the game checks for a leash holder.
        return false;
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (!m_6084_()) {
            return InteractionResult.PASS;
        }
        return m_6071_(player, hand);
    }

    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    @Override
    public Iterable<ItemStack> m_6168_() {
        return armorItems;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        switch (slot) {
            case MAINHAND:
                return handItems.get(0);
            case OFFHAND:
                return handItems.get(1);
            default:
                return armorItems.get(slot.ordinal() - 2);
        }
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND:
                handItems.set(0, stack);
                break;
            case OFFHAND:
                handItems.set(1, stack);
                break;
            default:
                armorItems.set(slot.ordinal() - 2, stack);
                break;
        }
    }

    @Override
    public HumanoidArm m_5737_() {
        // Always the right arm here; the game can make a mob left-handed.
        return HumanoidArm.RIGHT;
    }
}
