// Stand-in for MrCrayfish's Furniture (optional mod): a plain replacement with only the members this project calls.
package com.mrcrayfish.furniture.core;

import com.craftingdead.core.util.Registration;
import com.mrcrayfish.furniture.block.ChairBlock;
import com.mrcrayfish.furniture.block.MailBoxBlock;
import com.mrcrayfish.furniture.tileentity.MailBoxBlockEntity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The furniture blocks the project uses (registered under "cfm"). */
public class ModBlocks {
    public static final RegistryObject<Block> MAIL_BOX_STRIPPED_OAK = Registration.register(ForgeRegistries.BLOCKS,
            "cfm", "stripped_oak_mail_box", () -> new MailBoxBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_)));

    public static final RegistryObject<Block> CHAIR_STRIPPED_SPRUCE = Registration.register(ForgeRegistries.BLOCKS,
            "cfm", "stripped_spruce_chair", () -> new ChairBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_)));

    public static final RegistryObject<BlockEntityType<MailBoxBlockEntity>> MAIL_BOX_BLOCK_ENTITY =
            Registration.register(ForgeRegistries.BLOCK_ENTITIES, "cfm", "mail_box",
                    () -> BlockEntityType.Builder.m_155273_(MailBoxBlockEntity::new, MAIL_BOX_STRIPPED_OAK.get()).m_58966_(null));
}
