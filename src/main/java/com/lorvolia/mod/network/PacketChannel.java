/*
 * Sets up the mod's network channels, with one enum constant per channel and only PLAY declared
 * here. Each constant's constructor builds a Forge SimpleChannel that accepts a peer only when its
 * protocol version string exactly equals NETWORK_VERSION. Creation and message registration are
 * separate steps: the channel exists once the enum class is initialized, but its packet types are
 * added only when loadChannels calls registerMessages on every constant. A static flag makes that
 * registration happen once. Callers then send and receive through getSimpleChannel, and each
 * packet class supplies the encode, decode and handle methods wired in here.
 */
package com.lorvolia.mod.network;

import com.lorvolia.mod.network.packets.C2SAutoCloseDoorPacket;
import com.lorvolia.mod.network.packets.C2SBaseMemberActionPacket;
import com.lorvolia.mod.network.packets.C2SBaseMenuPacket;
import com.lorvolia.mod.network.packets.C2SBaseOwnershipTransferResponsePacket;
import com.lorvolia.mod.network.packets.C2SBaseShieldPacket;
import com.lorvolia.mod.network.packets.C2SBaseStorageImportPacket;
import com.lorvolia.mod.network.packets.C2SBaseStorageStackExportPacket;
import com.lorvolia.mod.network.packets.C2SBlueprintRotationPacket;
import com.lorvolia.mod.network.packets.C2SChalkItemPacket;
import com.lorvolia.mod.network.packets.C2SChatTranslationPreferencePacket;
import com.lorvolia.mod.network.packets.C2SDedicatedStorageResetPacket;
import com.lorvolia.mod.network.packets.C2SFlyTargetPacket;
import com.lorvolia.mod.network.packets.C2SFriendActionPacket;
import com.lorvolia.mod.network.packets.C2SFriendRequestActionPacket;
import com.lorvolia.mod.network.packets.C2SGunAnimationPacket;
import com.lorvolia.mod.network.packets.C2SOpenFriendMenuPacket;
import com.lorvolia.mod.network.packets.C2SOpenInvSeeStoragePacket;
import com.lorvolia.mod.network.packets.C2SOpenInvSeeViewPacket;
import com.lorvolia.mod.network.packets.C2SPickupItemEntityPacket;
import com.lorvolia.mod.network.packets.C2SPlayerRecipePacket;
import com.lorvolia.mod.network.packets.C2SRaidProgressViewPacket;
import com.lorvolia.mod.network.packets.C2SSleepingBagRespawnPacket;
import com.lorvolia.mod.network.packets.C2SSortChestPacket;
import com.lorvolia.mod.network.packets.S2CBaseBreakHoldPacket;
import com.lorvolia.mod.network.packets.S2CBaseCenterRuntimePacket;
import com.lorvolia.mod.network.packets.S2CBaseMembersPacket;
import com.lorvolia.mod.network.packets.S2CBaseRecipeSyncPacket;
import com.lorvolia.mod.network.packets.S2CBaseRenderDistancePacket;
import com.lorvolia.mod.network.packets.S2CBaseWaypointsPacket;
import com.lorvolia.mod.network.packets.S2CChatTranslationPreferencePacket;
import com.lorvolia.mod.network.packets.S2CConcretePlacementWaterPacket;
import com.lorvolia.mod.network.packets.S2CCorpseDeathpointRemovalPacket;
import com.lorvolia.mod.network.packets.S2CFlyTargetMarkerPacket;
import com.lorvolia.mod.network.packets.S2CMailBoxStatusPacket;
import com.lorvolia.mod.network.packets.S2CNewbieProtectionPacket;
import com.lorvolia.mod.network.packets.S2COpenAutoCloseDoorScreenPacket;
import com.lorvolia.mod.network.packets.S2COpenBaseOwnershipTransferScreenPacket;
import com.lorvolia.mod.network.packets.S2COpenDedicatedStorageResetScreenPacket;
import com.lorvolia.mod.network.packets.S2COwnershipTransferHoldPacket;
import com.lorvolia.mod.network.packets.S2CParachuteSyncPacket;
import com.lorvolia.mod.network.packets.S2CPlayerRecipeSyncPacket;
import com.lorvolia.mod.network.packets.S2CProfanityFilterSyncPacket;
import com.lorvolia.mod.network.packets.S2CRaidConfigSyncPacket;
import com.lorvolia.mod.network.packets.S2CRecipeBookRecipeSyncPacket;
import com.lorvolia.mod.network.packets.S2CRegisterLandOwnerPacket;
import com.lorvolia.mod.network.packets.S2CRemoveLandOwnerPacket;
import com.lorvolia.mod.network.packets.S2CSleepingBagSyncPacket;
import com.lorvolia.mod.network.packets.S2CSpectatorGunAnimationPacket;
import com.lorvolia.mod.network.packets.S2CSpectatorPlayerStatePacket;
import com.lorvolia.mod.network.packets.S2CSyncFriendMenuPacket;
import com.lorvolia.mod.network.packets.S2CSyncFriendPacket;
import com.lorvolia.mod.network.packets.S2CSyncLandChunkPacket;
import com.lorvolia.mod.network.packets.S2CSyncLandManagerPacket;
import com.lorvolia.mod.network.packets.S2CSyncVanishedClientPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Each constant's body supplies its own registerMessages, so the abstract method below forces
 * every new channel to register its packets. The constructor argument is the channel's network
 * name.
 */
public enum PacketChannel {
    /**
     * Creates the channel named "tcdeuaddons:play". Every gameplay packet below goes through it,
     * and the server and client must register the same table for the discriminators to line up.
     */
    PLAY(new ResourceLocation("tcdeuaddons", "play")) {

        // Registers every packet this channel carries, as a class, a discriminator id, a direction
        // and three method references. Forge writes the id in front of each message and uses it on
        // the other side to choose the decoder, so an id must be unique within this channel and
        // map to the same class on both client and server.
        @Override
        public void registerMessages(SimpleChannel simpleChannel) {
            // Post-increment counter used only by the first eight registrations, so they get ids 0
            // through 7 in the order written. After the registration for
            // S2CSyncVanishedClientPacket the counter holds 8 and is not read again, because later
            // entries use literal ids.
            int id = 0;
            // Gets id 0 and travels only from client to server. encode writes the packet into the
            // buffer, decode rebuilds it from the bytes on the server, and handle runs with the
            // network context on the receiving side.
            simpleChannel.messageBuilder(C2SPickupItemEntityPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                    .encoder(C2SPickupItemEntityPacket::encode)
                    .decoder(C2SPickupItemEntityPacket::decode)
                    .consumer(C2SPickupItemEntityPacket::handle)
                    .add();

            // Gets id 1 and travels from server to client, so decode and handle run on the client.
            simpleChannel.messageBuilder(S2CParachuteSyncPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                    .encoder(S2CParachuteSyncPacket::encode)
                    .decoder(S2CParachuteSyncPacket::decode)
                    .consumer(S2CParachuteSyncPacket::handle)
                    .add();

            // Gets id 2 and is sent from client to server.
            simpleChannel.messageBuilder(C2SBaseMenuPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                    .encoder(C2SBaseMenuPacket::encode)
                    .decoder(C2SBaseMenuPacket::decode)
                    .consumer(C2SBaseMenuPacket::handle)
                    .add();

            // Gets id 3 and goes from server to client.
            simpleChannel.messageBuilder(S2CBaseRecipeSyncPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                    .encoder(S2CBaseRecipeSyncPacket::encode)
                    .decoder(S2CBaseRecipeSyncPacket::decode)
                    .consumer(S2CBaseRecipeSyncPacket::handle)
                    .add();

            // Gets id 4 and is a client-to-server request.
            simpleChannel.messageBuilder(C2SSortChestPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                    .encoder(C2SSortChestPacket::encode)
                    .decoder(C2SSortChestPacket::decode)
                    .consumer(C2SSortChestPacket::handle)
                    .add();

            // Gets id 5 and goes from client to server.
            simpleChannel.messageBuilder(C2SChalkItemPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                    .encoder(C2SChalkItemPacket::encode)
                    .decoder(C2SChalkItemPacket::decode)
                    .consumer(C2SChalkItemPacket::handle)
                    .add();

            // Gets id 6 and is sent server to client.
            simpleChannel.messageBuilder(S2CProfanityFilterSyncPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                    .encoder(S2CProfanityFilterSyncPacket::encode)
                    .decoder(S2CProfanityFilterSyncPacket::decode)
                    .consumer(S2CProfanityFilterSyncPacket::handle)
                    .add();

            // The last counter-based entry, with id 7. After this line id is 8. A new id++
            // registration added here would take 8, and a tenth one would reach 17 and clash with
            // the fixed id on the next line.
            simpleChannel.messageBuilder(S2CSyncVanishedClientPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                    .encoder(S2CSyncVanishedClientPacket::encode)
                    .decoder(S2CSyncVanishedClientPacket::decode)
                    .consumer(S2CSyncVanishedClientPacket::handle)
                    .add();

            // From here on, ids are written as literals rather than taken from the counter. This
            // one is 17, so 8 through 16 are not registered on this channel. A literal must not
            // repeat any id already used above or below.
            simpleChannel.messageBuilder(C2SFriendActionPacket.class, 17, NetworkDirection.PLAY_TO_SERVER)
                    .encoder(C2SFriendActionPacket::encode)
                    .decoder(C2SFriendActionPacket::decode)
                    .consumer(C2SFriendActionPacket::handle)
                    .add();
            // Id 18, client to server, next to the other friend packet at 17.
            simpleChannel.messageBuilder(C2SFriendRequestActionPacket.class, 18, NetworkDirection.PLAY_TO_SERVER)
                    .encoder(C2SFriendRequestActionPacket::encode)
                    .decoder(C2SFriendRequestActionPacket::decode)
                    .consumer(C2SFriendRequestActionPacket::handle)
                    .add();
            // Id 19, client to server.
            simpleChannel.messageBuilder(C2SOpenFriendMenuPacket.class, 19, NetworkDirection.PLAY_TO_SERVER)
                    .encoder(C2SOpenFriendMenuPacket::encode)
                    .decoder(C2SOpenFriendMenuPacket::decode)
                    .consumer(C2SOpenFriendMenuPacket::handle)
                    .add();
            // Id 20, server to client.
            simpleChannel.messageBuilder(S2CSyncFriendMenuPacket.class, 20, NetworkDirection.PLAY_TO_CLIENT)
                    .encoder(S2CSyncFriendMenuPacket::encode)
                    .decoder(S2CSyncFriendMenuPacket::decode)
                    .consumer(S2CSyncFriendMenuPacket::handle)
                    .add();
            // Id 21, server to client. None of the ids 22 through 37 are registered on this
            // channel.
            simpleChannel.messageBuilder(S2CSyncFriendPacket.class, 21, NetworkDirection.PLAY_TO_CLIENT)
                    .encoder(S2CSyncFriendPacket::encode)
                    .decoder(S2CSyncFriendPacket::decode)
                    .consumer(S2CSyncFriendPacket::handle)
                    .add();

            // Id 38 starts the land-ownership group, which runs through 41, with all of them going
            // from server to client.
            simpleChannel.messageBuilder(S2CRegisterLandOwnerPacket.class, 38, NetworkDirection.PLAY_TO_CLIENT)
                    .encoder(S2CRegisterLandOwnerPacket::encode)
                    .decoder(S2CRegisterLandOwnerPacket::decode)
                    .consumer(S2CRegisterLandOwnerPacket::handle)
                    .add();
            // Id 39, server to client.
            simpleChannel.messageBuilder(S2CRemoveLandOwnerPacket.class, 39, NetworkDirection.PLAY_TO_CLIENT)
                    .encoder(S2CRemoveLandOwnerPacket::encode)
                    .decoder(S2CRemoveLandOwnerPacket::decode)
                    .consumer(S2CRemoveLandOwnerPacket::handle)
                    .add();
            // Id 40, server to client.
            simpleChannel.messageBuilder(S2CSyncLandChunkPacket.class, 40, NetworkDirection.PLAY_TO_CLIENT)
                    .encoder(S2CSyncLandChunkPacket::encode)
                    .decoder(S2CSyncLandChunkPacket::decode)
                    .consumer(S2CSyncLandChunkPacket::handle)
                    .add();
            // Id 41, server to client.
            simpleChannel.messageBuilder(S2CSyncLandManagerPacket.class, 41, NetworkDirection.PLAY_TO_CLIENT)
                    .encoder(S2CSyncLandManagerPacket::encode)
                    .decoder(S2CSyncLandManagerPacket::decode)
                    .consumer(S2CSyncLandManagerPacket::handle)
                    .add();
            // Id 42, client to server, paired with the members packet at 43 that goes the other
            // way.
            simpleChannel.messageBuilder(C2SBaseMemberActionPacket.class, 42, NetworkDirection.PLAY_TO_SERVER)
                    .encoder(C2SBaseMemberActionPacket::encode)
                    .decoder(C2SBaseMemberActionPacket::decode)
                    .consumer(C2SBaseMemberActionPacket::handle)
                    .add();
            // Id 43, server to client.
            simpleChannel.messageBuilder(S2CBaseMembersPacket.class, 43, NetworkDirection.PLAY_TO_CLIENT)
                    .encoder(S2CBaseMembersPacket::encode)
                    .decoder(S2CBaseMembersPacket::decode)
                    .consumer(S2CBaseMembersPacket::handle)
                    .add();

            // Id 44, client to server. Literal ids from here through 78 go up by one with no gaps.
            simpleChannel.messageBuilder(C2SPlayerRecipePacket.class, 44, NetworkDirection.PLAY_TO_SERVER)
                    .encoder(C2SPlayerRecipePacket::encode)
                    .decoder(C2SPlayerRecipePacket::decode)
                    .consumer(C2SPlayerRecipePacket::handle)
                    .add();

            // Id 45, server to client.
            simpleChannel.messageBuilder(S2CPlayerRecipeSyncPacket.class, 45, NetworkDirection.PLAY_TO_CLIENT)
                    .encoder(S2CPlayerRecipeSyncPacket::encode)
                    .decoder(S2CPlayerRecipeSyncPacket::decode)
                    .consumer(S2CPlayerRecipeSyncPacket::handle)
                    .add();

            // Id 46, client to server.
            simpleChannel.messageBuilder(C2SBaseStorageImportPacket.class, 46, NetworkDirection.PLAY_TO_SERVER)
                    .encoder(C2SBaseStorageImportPacket::encode)
                    .decoder(C2SBaseStorageImportPacket::decode)
                    .consumer(C2SBaseStorageImportPacket::handle)
                    .add();
            // Id 47, client to server.
            simpleChannel.messageBuilder(C2SBaseShieldPacket.class, 47, NetworkDirection.PLAY_TO_SERVER)
                    .encoder(C2SBaseShieldPacket::encode)
                    .decoder(C2SBaseShieldPacket::decode)
                    .consumer(C2SBaseShieldPacket::handle)
                    .add();
            // Id 48, server to client.
            simpleChannel.messageBuilder(S2CSleepingBagSyncPacket.class, 48, NetworkDirection.PLAY_TO_CLIENT)
                    .encoder(S2CSleepingBagSyncPacket::encode)
                    .decoder(S2CSleepingBagSyncPacket::decode)
                    .consumer(S2CSleepingBagSyncPacket::handle)
                    .add();
            // Id 49, client to server.
            simpleChannel.messageBuilder(C2SSleepingBagRespawnPacket.class, 49, NetworkDirection.PLAY_TO_SERVER)
                    .encoder(C2SSleepingBagRespawnPacket::encode)
                    .decoder(C2SSleepingBagRespawnPacket::decode)
                    .consumer(C2SSleepingBagRespawnPacket::handle)
                    .add();
            // Id 50, client to server.
            simpleChannel.messageBuilder(C2SBlueprintRotationPacket.class, 50, NetworkDirection.PLAY_TO_SERVER)
                    .encoder(C2SBlueprintRotationPacket::encode)
                    .decoder(C2SBlueprintRotationPacket::decode)
                    .consumer(C2SBlueprintRotationPacket::handle)
                    .add();
            // Id 51, server to client.
            simpleChannel.messageBuilder(S2CRaidConfigSyncPacket.class, 51, NetworkDirection.PLAY_TO_CLIENT)
                    .encoder(S2CRaidConfigSyncPacket::encode)
                    .decoder(S2CRaidConfigSyncPacket::decode)
                    .consumer(S2CRaidConfigSyncPacket::handle)
                    .add();
            // Id 52, server to client.
            simpleChannel.messageBuilder(S2COwnershipTransferHoldPacket.class, 52, NetworkDirection.PLAY_TO_CLIENT)
                    .encoder(S2COwnershipTransferHoldPacket::encode)
                    .decoder(S2COwnershipTransferHoldPacket::decode)
                    .consumer(S2COwnershipTransferHoldPacket::handle)
                    .add();
            // Id 53, server to client. The ownership transfer response is registered next at 54
            // for the opposite direction.
            simpleChannel.messageBuilder(S2COpenBaseOwnershipTransferScreenPacket.class, 53, NetworkDirection.PLAY_TO_CLIENT)
                    .encoder(S2COpenBaseOwnershipTransferScreenPacket::encode)
                    .decoder(S2COpenBaseOwnershipTransferScreenPacket::decode)
                    .consumer(S2COpenBaseOwnershipTransferScreenPacket::handle)
                    .add();
            // Id 54, client to server.
            simpleChannel.messageBuilder(C2SBaseOwnershipTransferResponsePacket.class, 54, NetworkDirection.PLAY_TO_SERVER)
                    .encoder(C2SBaseOwnershipTransferResponsePacket::encode)
                    .decoder(C2SBaseOwnershipTransferResponsePacket::decode)
                    .consumer(C2SBaseOwnershipTransferResponsePacket::handle)
                    .add();
            // Id 55, server to client.
            simpleChannel.messageBuilder(S2CBaseCenterRuntimePacket.class, 55, NetworkDirection.PLAY_TO_CLIENT)
                    .encoder(S2CBaseCenterRuntimePacket::encode)
                    .decoder(S2CBaseCenterRuntimePacket::decode)
                    .consumer(S2CBaseCenterRuntimePacket::handle)
                    .add();

            // Id 56, server to client.
            simpleChannel.messageBuilder(S2CConcretePlacementWaterPacket.class, 56, NetworkDirection.PLAY_TO_CLIENT)
                    .encoder(S2CConcretePlacementWaterPacket::encode)
                    .decoder(S2CConcretePlacementWaterPacket::decode)
                    .consumer(S2CConcretePlacementWaterPacket::handle)
                    .add();

            // Id 57, client to server, followed at 58 by the marker packet sent back to clients.
            simpleChannel.messageBuilder(C2SFlyTargetPacket.class, 57, NetworkDirection.PLAY_TO_SERVER)
                    .encoder(C2SFlyTargetPacket::encode)
                    .decoder(C2SFlyTargetPacket::decode)
                    .consumer(C2SFlyTargetPacket::handle)
                    .add();
            // Id 58, server to client.
            simpleChannel.messageBuilder(S2CFlyTargetMarkerPacket.class, 58, NetworkDirection.PLAY_TO_CLIENT)
                    .encoder(S2CFlyTargetMarkerPacket::encode)
                    .decoder(S2CFlyTargetMarkerPacket::decode)
                    .consumer(S2CFlyTargetMarkerPacket::handle)
                    .add();
            // Id 59, server to client.
            simpleChannel.messageBuilder(S2CBaseWaypointsPacket.class, 59, NetworkDirection.PLAY_TO_CLIENT)
                    .encoder(S2CBaseWaypointsPacket::encode)
                    .decoder(S2CBaseWaypointsPacket::decode)
                    .consumer(S2CBaseWaypointsPacket::handle)
                    .add();

            // Id 60, client to server. The same preference has a separate server-to-client class
            // at 61, because each class here is bound to a single direction.
            simpleChannel.messageBuilder(C2SChatTranslationPreferencePacket.class, 60, NetworkDirection.PLAY_TO_SERVER)
                    .encoder(C2SChatTranslationPreferencePacket::encode)
                    .decoder(C2SChatTranslationPreferencePacket::decode)
                    .consumer(C2SChatTranslationPreferencePacket::handle)
                    .add();

            // Id 61, server to client.
            simpleChannel.messageBuilder(S2CChatTranslationPreferencePacket.class, 61, NetworkDirection.PLAY_TO_CLIENT)
                    .encoder(S2CChatTranslationPreferencePacket::encode)
                    .decoder(S2CChatTranslationPreferencePacket::decode)
                    .consumer(S2CChatTranslationPreferencePacket::handle)
                    .add();

            // Id 62, server to client.
            simpleChannel.messageBuilder(S2CMailBoxStatusPacket.class, 62, NetworkDirection.PLAY_TO_CLIENT)
                    .encoder(S2CMailBoxStatusPacket::encode)
                    .decoder(S2CMailBoxStatusPacket::decode)
                    .consumer(S2CMailBoxStatusPacket::handle)
                    .add();

            // Id 63, server to client.
            simpleChannel.messageBuilder(S2CBaseBreakHoldPacket.class, 63, NetworkDirection.PLAY_TO_CLIENT)
                    .encoder(S2CBaseBreakHoldPacket::encode)
                    .decoder(S2CBaseBreakHoldPacket::decode)
                    .consumer(S2CBaseBreakHoldPacket::handle)
                    .add();

            // Id 64, server to client.
            simpleChannel.messageBuilder(S2CCorpseDeathpointRemovalPacket.class, 64, NetworkDirection.PLAY_TO_CLIENT)
                    .encoder(S2CCorpseDeathpointRemovalPacket::encode)
                    .decoder(S2CCorpseDeathpointRemovalPacket::decode)
                    .consumer(S2CCorpseDeathpointRemovalPacket::handle)
                    .add();

            // Id 65, client to server.
            simpleChannel.messageBuilder(C2SOpenInvSeeStoragePacket.class, 65, NetworkDirection.PLAY_TO_SERVER)
                    .encoder(C2SOpenInvSeeStoragePacket::encode)
                    .decoder(C2SOpenInvSeeStoragePacket::decode)
                    .consumer(C2SOpenInvSeeStoragePacket::handle)
                    .add();

            // Id 66, client to server.
            simpleChannel.messageBuilder(C2SOpenInvSeeViewPacket.class, 66, NetworkDirection.PLAY_TO_SERVER)
                    .encoder(C2SOpenInvSeeViewPacket::encode)
                    .decoder(C2SOpenInvSeeViewPacket::decode)
                    .consumer(C2SOpenInvSeeViewPacket::handle)
                    .add();

            // Id 67, client to server, paired with the screen-opening packet at 68 that the server
            // sends.
            simpleChannel.messageBuilder(C2SAutoCloseDoorPacket.class, 67, NetworkDirection.PLAY_TO_SERVER)
                    .encoder(C2SAutoCloseDoorPacket::encode)
                    .decoder(C2SAutoCloseDoorPacket::decode)
                    .consumer(C2SAutoCloseDoorPacket::handle)
                    .add();

            // Id 68, server to client.
            simpleChannel.messageBuilder(S2COpenAutoCloseDoorScreenPacket.class, 68, NetworkDirection.PLAY_TO_CLIENT)
                    .encoder(S2COpenAutoCloseDoorScreenPacket::encode)
                    .decoder(S2COpenAutoCloseDoorScreenPacket::decode)
                    .consumer(S2COpenAutoCloseDoorScreenPacket::handle)
                    .add();

            // Id 69, server to client.
            simpleChannel.messageBuilder(S2CBaseRenderDistancePacket.class, 69, NetworkDirection.PLAY_TO_CLIENT)
                    .encoder(S2CBaseRenderDistancePacket::encode)
                    .decoder(S2CBaseRenderDistancePacket::decode)
                    .consumer(S2CBaseRenderDistancePacket::handle)
                    .add();

            // Id 70, server to client.
            simpleChannel.messageBuilder(S2CSpectatorPlayerStatePacket.class, 70, NetworkDirection.PLAY_TO_CLIENT)
                    .encoder(S2CSpectatorPlayerStatePacket::encode)
                    .decoder(S2CSpectatorPlayerStatePacket::decode)
                    .consumer(S2CSpectatorPlayerStatePacket::handle)
                    .add();

            // Id 71, client to server, with the spectator counterpart at 72 going the other way.
            simpleChannel.messageBuilder(C2SGunAnimationPacket.class, 71, NetworkDirection.PLAY_TO_SERVER)
                    .encoder(C2SGunAnimationPacket::encode)
                    .decoder(C2SGunAnimationPacket::decode)
                    .consumer(C2SGunAnimationPacket::handle)
                    .add();

            // Id 72, server to client.
            simpleChannel.messageBuilder(S2CSpectatorGunAnimationPacket.class, 72, NetworkDirection.PLAY_TO_CLIENT)
                    .encoder(S2CSpectatorGunAnimationPacket::encode)
                    .decoder(S2CSpectatorGunAnimationPacket::decode)
                    .consumer(S2CSpectatorGunAnimationPacket::handle)
                    .add();

            // Id 73, server to client.
            simpleChannel.messageBuilder(S2CRecipeBookRecipeSyncPacket.class, 73, NetworkDirection.PLAY_TO_CLIENT)
                    .encoder(S2CRecipeBookRecipeSyncPacket::encode)
                    .decoder(S2CRecipeBookRecipeSyncPacket::decode)
                    .consumer(S2CRecipeBookRecipeSyncPacket::handle)
                    .add();

            // Id 74, client to server.
            simpleChannel.messageBuilder(C2SBaseStorageStackExportPacket.class, 74, NetworkDirection.PLAY_TO_SERVER)
                    .encoder(C2SBaseStorageStackExportPacket::encode)
                    .decoder(C2SBaseStorageStackExportPacket::decode)
                    .consumer(C2SBaseStorageStackExportPacket::handle)
                    .add();

            // Id 75, client to server.
            simpleChannel.messageBuilder(C2SRaidProgressViewPacket.class, 75, NetworkDirection.PLAY_TO_SERVER)
                    .encoder(C2SRaidProgressViewPacket::encode)
                    .decoder(C2SRaidProgressViewPacket::decode)
                    .consumer(C2SRaidProgressViewPacket::handle)
                    .add();

            // Id 76, server to client.
            simpleChannel.messageBuilder(S2CNewbieProtectionPacket.class, 76, NetworkDirection.PLAY_TO_CLIENT)
                    .encoder(S2CNewbieProtectionPacket::encode)
                    .decoder(S2CNewbieProtectionPacket::decode)
                    .consumer(S2CNewbieProtectionPacket::handle)
                    .add();

            // Id 77, client to server, paired with the screen packet at 78 sent by the server.
            simpleChannel.messageBuilder(C2SDedicatedStorageResetPacket.class, 77, NetworkDirection.PLAY_TO_SERVER)
                    .encoder(C2SDedicatedStorageResetPacket::encode)
                    .decoder(C2SDedicatedStorageResetPacket::decode)
                    .consumer(C2SDedicatedStorageResetPacket::handle)
                    .add();

            // Id 78 is the highest id registered here. A new packet can take 79, or any id not
            // already listed above.
            simpleChannel.messageBuilder(S2COpenDedicatedStorageResetScreenPacket.class, 78, NetworkDirection.PLAY_TO_CLIENT)
                    .encoder(S2COpenDedicatedStorageResetScreenPacket::encode)
                    .decoder(S2COpenDedicatedStorageResetScreenPacket::decode)
                    .consumer(S2COpenDedicatedStorageResetScreenPacket::handle)
                    .add();
        }
    };

    /**
     * The protocol version shared by both sides. Both acceptance predicates compare with equals,
     * so a peer that reports any other string, or does not have this channel at all, fails the
     * check. Changing the value therefore separates new clients from old servers and the reverse.
     */
    private static final String NETWORK_VERSION = "0.0.8";
    /**
     * Guards loadChannels so the registration pass over all constants runs only once. It is static
     * and has no synchronization, so it only stops repeat calls that begin after the first call
     * has set it.
     */
    private static boolean loaded;

    /**
     * Each constant owns its own channel, built once in the constructor and never replaced.
     */
    private final SimpleChannel simpleChannel;

    /**
     * Runs once for each constant when the enum class is first initialized, so merely referring to
     * PacketChannel creates and names the channel with Forge. The three version settings use the
     * same constant: the string this side advertises, and the predicates that check what the
     * client and server report.
     */
    PacketChannel(ResourceLocation channelName) {
        this.simpleChannel = NetworkRegistry
                .ChannelBuilder.named(channelName)
                .clientAcceptedVersions(NETWORK_VERSION::equals)
                .serverAcceptedVersions(NETWORK_VERSION::equals)
                .networkProtocolVersion(() -> NETWORK_VERSION)
                .simpleChannel();
    }

    /**
     * Each constant fills its own channel with message types here. loadChannels passes in the
     * constant's own channel, so an implementation registers only on the channel it is given.
     */
    protected abstract void registerMessages(SimpleChannel simpleChannel);

    /**
     * Returns the channel whether or not loadChannels has run yet. Packets sent before
     * registration have no encoder or id on this channel.
     */
    public SimpleChannel getSimpleChannel() {
        return simpleChannel;
    }

    /**
     * Registers the messages of every channel in a single pass. Later calls do nothing, which
     * keeps the same ids from being added to the same channel twice.
     */
    public static void loadChannels() {
        if (!loaded) {
            // values() lists the constants in declaration order. Here that is only PLAY, so one
            // channel gets its full packet table.
            for (PacketChannel channel : PacketChannel.values()) {
                channel.registerMessages(channel.simpleChannel);
            }
            // Set only after every constant has registered without throwing. If a registration
            // fails partway through, the flag stays false.
            loaded = true;
        }
    }
}
