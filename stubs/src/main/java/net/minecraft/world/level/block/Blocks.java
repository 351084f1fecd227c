// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.Material;

/** The vanilla blocks the project names. Plain blocks, with the properties the project reads. */
public class Blocks {
    public static final Block f_152499_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    /** water */
    public static final Block f_49990_ = fluidBlock(Fluids.f_76193_);
    /** lava */
    public static final Block f_49991_ = fluidBlock(Fluids.f_76195_);
    public static final Block f_49994_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_49996_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_49999_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50000_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50001_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50002_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50003_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50004_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50005_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50006_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50007_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50008_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50009_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50010_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50015_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    /** air */
    public static final Block f_50016_ = new Block(props(Material.AIR).air());
    /** bed */
    public static final Block f_50026_ = new BedBlock(props(Material.SOLID).m_60978_(0.2F).m_60955_());
    /** plant */
    public static final Block f_50034_ = new Block(props(Material.REPLACEABLE).m_60910_().m_60966_());
    /** plant */
    public static final Block f_50035_ = new Block(props(Material.REPLACEABLE).m_60910_().m_60966_());
    public static final Block f_50062_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50069_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50070_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50071_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50075_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50083_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50084_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50086_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50087_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    /** furnace */
    public static final Block f_50094_ = new FurnaceBlock(props(Material.SOLID).m_60978_(3.5F));
    public static final Block f_50095_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50099_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50111_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50112_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50113_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50114_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50115_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50116_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50117_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50118_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50119_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50120_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50121_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50122_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    /** snow layer */
    public static final Block f_50125_ = new SnowLayerBlock(props(Material.REPLACEABLE).m_60978_(0.1F));
    public static final Block f_50128_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    /** fence */
    public static final Block f_50132_ = new FenceBlock(props(Material.SOLID).m_60913_(2.0F, 3.0F));
    /** door */
    public static final Block f_50154_ = new DoorBlock(props(Material.SOLID).m_60978_(3.0F).m_60955_());
    /** ladder */
    public static final Block f_50155_ = new Block(props(Material.SOLID).m_60978_(0.4F).m_60955_());
    public static final Block f_50158_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50184_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    /** fence gate */
    public static final Block f_50192_ = new FenceGateBlock(props(Material.SOLID).m_60913_(2.0F, 3.0F));
    public static final Block f_50228_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50330_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50334_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    /** double plant */
    public static final Block f_50359_ = doublePlant();
    /** double plant */
    public static final Block f_50360_ = doublePlant();
    public static final Block f_50440_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50450_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50494_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50495_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50496_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50497_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50498_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50499_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50500_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50501_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50502_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50503_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50504_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50505_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50542_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50543_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50544_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50545_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50599_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50618_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50635_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50681_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    /** campfire */
    public static final Block f_50683_ = new CampfireBlock(true, 1, props(Material.SOLID).m_60978_(2.0F).m_60955_());
    /** campfire */
    public static final Block f_50684_ = new CampfireBlock(false, 2, props(Material.SOLID).m_60978_(2.0F).m_60955_());
    public static final Block f_50705_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block f_50752_ = new Block(props(Material.SOLID).m_60978_(1.5F));
    public static final Block FIRE = new BaseFireBlock(props(Material.REPLACEABLE).m_60910_().m_60966_());

    static {
        // Registered under their field names (the names the stand-in's vanilla tags use too).
        for (java.lang.reflect.Field field : Blocks.class.getFields()) {
            try {
                if (field.get(null) instanceof Block block) {
                    // Registry ids here are the lower-cased field names, such as f_50016_, unlike
                    // Minecraft, which registers each block under its own game id.
                    net.minecraft.core.Registry.m_122961_(net.minecraft.core.Registry.f_122824_, field.getName().toLowerCase(java.util.Locale.ROOT), block);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static BlockBehaviour.Properties props(Material material) {
        return BlockBehaviour.Properties.m_60939_(material);
    }

    private static Block fluidBlock(Fluid fluid) {
        // Fluid blocks here are plain Blocks with no properties, and their fluid state is always
        // the fluid's default. In Minecraft they are LiquidBlock instances with a level property,
        // and the fluid state follows that level.
        return new Block(props(Material.REPLACEABLE).m_60910_().m_60978_(100.0F)) {
            @Override
            public FluidState m_5888_(BlockState state) {
                return fluid.defaultFluidState();
            }
        };
    }

    private static Block doublePlant() {
        return new Block(props(Material.REPLACEABLE).m_60910_().m_60966_()) {
            @Override
            protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
                builder.m_61104_(BlockStateProperties.f_61401_);
            }
        };
    }
}
