/*
 * Drives base claiming end to end on a shared test server. Each test lays a floor, builds a base
 * center from its blueprint, then exercises the land manager through client packets, direct block
 * use and Forge events. The helpers chain together: send injects client packets into the server,
 * packetsTo records what the server sends back to one player, and events records what is posted on
 * the Forge bus. Each of these helpers puts its hook back in a finally block. Each test places its
 * players at its own x coordinate, 100 blocks from the next test's.
 */
package com.lorvolia.mod;

import static org.junit.jupiter.api.Assertions.*;

import com.lorvolia.mod.world.entity.player.BasePlayerHandler;
import com.lorvolia.mod.world.item.AddonItems;
import com.craftingdead.core.world.item.ModItems;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;
import com.lorvolia.mod.world.level.extension.LandManager;
import com.lorvolia.mod.world.level.extension.LegacyBase;
import com.lorvolia.mod.world.level.extension.LevelExtension;
import com.craftingdead.core.world.entity.extension.PlayerExtension;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import com.lorvolia.mod.api.event.base.BaseDestroyedEvent;
import com.lorvolia.mod.api.event.base.BaseOwnershipTransferredEvent;
import com.lorvolia.mod.network.packets.C2SBaseOwnershipTransferResponsePacket;
import com.lorvolia.mod.network.packets.S2COpenBaseOwnershipTransferScreenPacket;
import com.lorvolia.mod.api.event.base.BaseShieldActivatedEvent;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.C2SBaseMemberActionPacket;
import com.lorvolia.mod.network.packets.S2CBaseMembersPacket;
import com.lorvolia.mod.network.packets.S2CBaseWaypointsPacket;
import com.lorvolia.mod.world.inventory.BaseMenu;
import com.lorvolia.mod.world.level.extension.BaseMemberRole;
import com.lorvolia.mod.world.level.extension.BaseRemovalReason;
import com.lorvolia.mod.world.level.extension.LandClaim;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.LogicalSidedProvider;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.Test;

class BaseClaimJobsTest {

    /** A stone floor around (x, 64, z), the player standing on it two blocks south. */
    private static ServerPlayer standAt(String name, int x, int z) {
        var player = TestServer.join(name);
        var level = player.m_183503_();
        // dx and dz both run from -12 to 12 inclusive, so the floor is 25 by 25 blocks at y 64
        // centred on (x, z). Players in the same test get the same floor and the same standing
        // spot.
        for (int dx = -12; dx <= 12; dx++) {
            for (int dz = -12; dz <= 12; dz++) {
                level.m_46597_(new BlockPos(x + dx, 64, z + dz), Blocks.f_50069_.m_49966_());
            }
        }
        // The player ends up at the centre of the block two south of (x, 65, z), which keeps them
        // out of the block where claim puts the base center.
        player.m_6034_(x + 0.5, 65, z + 2.5);
        return player;
    }

    /** Claims a base: the base-center blueprint held on the floor at (x, 65, z) until the build is done. */
    private static BaseCenterBlockEntity claim(ServerPlayer player, int x, int z) {
        var pos = new BlockPos(x, 65, z);
        build(player, AddonItems.BLUEPRINT_BASE_CENTER.get(), pos, 105);
        // Returns null when no base center block entity exists at pos after the build ticks. Only
        // the first test asserts on this; the other callers ignore the result.
        return player.m_183503_().m_7702_(pos) instanceof BaseCenterBlockEntity center ? center : null;
    }

    /** Uses the blueprint on the top face of the block below pos, then ticks until the build is done. */
    private static void build(ServerPlayer player, Item item, BlockPos pos, int ticks) {
        // The item is put in the main hand before use, so the context built with MAIN_HAND carries
        // it.
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(item));
        var hit = new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5),
                Direction.UP, pos.m_7495_(), false);
        item.m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
        // Each caller picks its own tick budget: 105 for the base center, 45 for a chest and 25
        // for a wood block.
        TestServer.tick(ticks);
    }

    private static LandManager lands(ServerPlayer player) {
        // Fails the test with IllegalStateException when the level has no extension, instead of
        // returning null.
        return LevelExtension.getOrThrow(player.m_183503_()).getLandManager();
    }

    /** The events of the type posted on the Forge bus while the work runs. */
    private static <E extends Event> List<E> events(Class<E> type, Runnable work) {
        List<E> seen = new ArrayList<>();
        Consumer<E> listener = seen::add;
        // The listener is removed in finally, so a failed assertion inside work cannot leave it
        // attached for later tests. Only events posted during work are collected.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, type, listener);
        try {
            work.run();
        } finally {
            MinecraftForge.EVENT_BUS.unregister(listener);
        }
        return seen;
    }

    /** The packets sent to the player's client while the work runs. */
    private static List<Object> packetsTo(ServerPlayer player, Runnable work) {
        return packetsTo(player.m_36316_().getName(), work);
    }

    /**
     * Players are matched by profile name rather than by object identity. After a player leaves
     * and joins again under the same name, the new player object still counts.
     */
    private static List<Object> packetsTo(String name, Runnable work) {
        List<Object> seen = new ArrayList<>();
        SimpleChannel.setSentListener((target, packet) -> {
            if (target.getTarget() instanceof ServerPlayer p && p.m_36316_().getName().equals(name)) seen.add(packet);
        });
        try {
            work.run();
        } finally {
            SimpleChannel.setSentListener(null);
        }
        return seen;
    }

    /** Sends a packet from the player's client to the server. */
    private static void send(ServerPlayer from, Object packet) {
        // Sets the player the channel treats as the sender, then clears it afterwards so it cannot
        // carry over into later sends.
        SimpleChannel.setLocalPlayer(() -> from);
        try {
            PacketChannel.PLAY.getSimpleChannel().sendToServer(packet);
        } finally {
            SimpleChannel.setLocalPlayer(null);
        }
    }

    /** Right-clicks the block at pos. */
    private static InteractionResult open(ServerPlayer player, BlockPos pos) {
        var state = player.m_183503_().m_8055_(pos);
        var hit = new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5), Direction.UP, pos, false);
        // Calls the block's own handler directly, without posting the RightClickBlock event that
        // rightClickRefused posts. That lets the tests check the block's rule and the event
        // listeners separately.
        return state.m_60734_().m_6227_(state, player.m_183503_(), pos, player, InteractionHand.MAIN_HAND, hit);
    }

    /** Posts the right-click the engine posts before using the block at pos; true when it is refused. */
    private static boolean rightClickRefused(ServerPlayer player, BlockPos pos) {
        var hit = new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5), Direction.UP, pos, false);
        // The Forge bus post returns true when a listener cancelled the event, so true here means
        // refused.
        return MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, hit));
    }

    private static boolean breakRefused(ServerPlayer player, BlockPos pos) {
        var level = player.m_183503_();
        // Only posts the event; no block is removed, whatever the result.
        return MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.m_8055_(pos), player));
    }

    private static LegacyBase baseAt(ServerPlayer player, BlockPos pos) {
        // Throws when no claim covers pos, and throws ClassCastException when the owner found
        // there is not a LegacyBase.
        return (LegacyBase) lands(player).getLandOwnerAt(pos).orElseThrow();
    }

    @Test
    void claimRegistersLandSavedAndFoundAfterRestart() {
        var alice = standAt("C_Alice", 4000, 4000);
        // A separate client level stands in for the player's client. Only deliveries aimed at
        // alice or at a chunk are run, so the claim's sync has to reach this mirror through those
        // routes.
        var mirror = new ClientLevel(Level.f_46428_);
        LogicalSidedProvider.setClientLevel(() -> mirror);
        SimpleChannel.setClientRouter((target, delivery) -> {
            if (target.getTarget() == alice || target.getTarget() instanceof LevelChunk) delivery.run();
        });
        List<BaseShieldActivatedEvent> shields;
        try {
            shields = events(BaseShieldActivatedEvent.class, () -> assertNotNull(claim(alice, 4000, 4000)));
        } finally {
            LogicalSidedProvider.setClientLevel(null);
            // Reset to a router that drops every delivery, so client-side effects stop for later
            // tests.
            SimpleChannel.setClientRouter((target, delivery) -> { });
        }
        // (4005, 65, 4005) is five blocks from the center on both x and z, so this lookup shows
        // that the claim covers more than the center block itself.
        var base = lands(alice).getLandOwnerAt(new BlockPos(4005, 65, 4005)).orElseThrow();
        assertInstanceOf(LegacyBase.class, base);
        assertEquals(alice.m_142081_(), base.getOwnerId());
        assertEquals(base.getId(), PlayerExtension.getOrThrow(alice).getHandlerOrThrow(BasePlayerHandler.TYPE).getBaseId().orElseThrow());
        assertEquals(base.getId(), LevelExtension.getOrThrow(mirror).getLandManager().getLandOwnerAt(new BlockPos(4005, 65, 4005)).orElseThrow().getId());
        // The claim must post a shield-activated event carrying the new base's id.
        assertTrue(shields.stream().anyMatch(e -> e.getBaseId().equals(base.getId())));

        MinecraftServer server = TestServer.get();
        server.m_129783_().m_8895_().m_78151_();
        // A second server is built over the first one's world folder. It has to find the same base
        // id at the same position, which depends on the land manager's NBT surviving the restart.
        var restarted = new MinecraftServer(server.m_129843_(LevelResource.f_78182_));
        var found = LevelExtension.getOrThrow(restarted.m_129783_()).getLandManager().getLandOwnerAt(new BlockPos(4005, 65, 4005));
        assertEquals(base.getId(), found.orElseThrow().getId());
    }

    @Test
    void baseScreenOpensForMembersOnly() {
        var owner = standAt("C_Opener", 4100, 4000);
        var stranger = standAt("C_Stranger", 4100, 4000);
        var pos = new BlockPos(4100, 65, 4000);
        claim(owner, 4100, 4000);
        open(owner, pos);
        assertInstanceOf(BaseMenu.class, owner.f_36096_);
        assertEquals(pos, ((BaseMenu) owner.f_36096_).getBaseCenterPos().orElseThrow());
        // The stranger tries the same center; a non-member must not end up with a BaseMenu.
        open(stranger, pos);
        assertFalse(stranger.f_36096_ instanceof BaseMenu);
    }

    @Test
    void membersAreAddedPromotedDemotedAndKicked() {
        var owner = standAt("C_Owner", 4200, 4000);
        var mate = standAt("C_Mate", 4200, 4000);
        var pos = new BlockPos(4200, 65, 4000);
        claim(owner, 4200, 4000);
        var base = baseAt(owner, pos);
        open(owner, pos);
        var sent = packetsTo(owner, () -> send(owner, C2SBaseMemberActionPacket.add("C_Mate")));
        assertEquals(BaseMemberRole.MEMBER, base.getRole(mate.m_142081_()));
        // Two entries means the owner plus the newly added mate.
        assertTrue(sent.stream().anyMatch(p -> p instanceof S2CBaseMembersPacket m && m.entries().size() == 2), sent.toString());
        // One PROMOTE takes MEMBER to TRUSTED and also pushes a waypoints packet to the promoted
        // player. A second PROMOTE gives ADMIN, and DEMOTE steps back one rank to TRUSTED.
        assertTrue(packetsTo(mate, () -> send(owner, C2SBaseMemberActionPacket.target(C2SBaseMemberActionPacket.Action.PROMOTE, mate.m_142081_())))
                .stream().anyMatch(S2CBaseWaypointsPacket.class::isInstance));
        assertEquals(BaseMemberRole.TRUSTED, base.getRole(mate.m_142081_()));
        send(owner, C2SBaseMemberActionPacket.target(C2SBaseMemberActionPacket.Action.PROMOTE, mate.m_142081_()));
        assertEquals(BaseMemberRole.ADMIN, base.getRole(mate.m_142081_()));
        send(owner, C2SBaseMemberActionPacket.target(C2SBaseMemberActionPacket.Action.DEMOTE, mate.m_142081_()));
        assertEquals(BaseMemberRole.TRUSTED, base.getRole(mate.m_142081_()));
        // The mate's handler is pointed at the base by hand, so the kick can be shown to clear it
        // back to empty.
        PlayerExtension.getOrThrow(mate).getHandlerOrThrow(BasePlayerHandler.TYPE).setBaseId(base.getId());
        send(owner, C2SBaseMemberActionPacket.target(C2SBaseMemberActionPacket.Action.KICK, mate.m_142081_()));
        assertFalse(base.containsPlayer(mate.m_142081_()));
        assertTrue(PlayerExtension.getOrThrow(mate).getHandlerOrThrow(BasePlayerHandler.TYPE).getBaseId().isEmpty());
    }

    @Test
    void memberRulesRefuseUnknownNamesAndLowerRanks() {
        var owner = standAt("C_Chief", 4300, 4000);
        var member = standAt("C_Peon", 4300, 4000);
        var other = standAt("C_Other", 4300, 4000);
        var pos = new BlockPos(4300, 65, 4000);
        claim(owner, 4300, 4000);
        var base = baseAt(owner, pos);
        open(owner, pos);
        // Refusal text goes to the sender, prefixed with their name in brackets.
        String out = TestServer.output(() -> send(owner, C2SBaseMemberActionPacket.add("C_NeverJoined")));
        assertTrue(out.contains("[C_Chief] No player named C_NeverJoined"), out);
        // "bad name!" contains a space and '!'. After this add and the unknown-name add, the
        // member list must still be empty.
        send(owner, C2SBaseMemberActionPacket.add("bad name!"));
        assertTrue(base.getMembers().isEmpty());
        send(owner, C2SBaseMemberActionPacket.add("C_Peon"));
        send(owner, C2SBaseMemberActionPacket.add("C_Other"));
        // A freshly added player is a plain member. Kicking a fellow member, kicking the owner and
        // promoting itself must all leave memberships and ownership unchanged.
        open(member, pos);
        send(member, C2SBaseMemberActionPacket.target(C2SBaseMemberActionPacket.Action.KICK, other.m_142081_()));
        send(member, C2SBaseMemberActionPacket.target(C2SBaseMemberActionPacket.Action.KICK, owner.m_142081_()));
        send(member, C2SBaseMemberActionPacket.target(C2SBaseMemberActionPacket.Action.PROMOTE, member.m_142081_()));
        assertTrue(base.getMembers().containsAll(List.of(member.m_142081_(), other.m_142081_())));
        assertTrue(base.isOwner(owner.m_142081_()));
    }

    @Test
    void removingTheCenterRemovesTheBaseAndPostsDestroyed() {
        var owner = standAt("C_Loser", 4400, 4000);
        var pos = new BlockPos(4400, 65, 4000);
        claim(owner, 4400, 4000);
        var base = baseAt(owner, pos);
        // The center is removed through the level rather than broken by a player. Exactly one
        // destroyed event is expected, with reason BLOCK_REMOVED.
        var destroyed = events(BaseDestroyedEvent.class, () -> owner.m_183503_().m_46961_(pos, false));
        assertTrue(lands(owner).getLandOwner(base.getId()).isEmpty());
        assertTrue(lands(owner).getLandOwnerAt(pos).isEmpty());
        assertTrue(PlayerExtension.getOrThrow(owner).getHandlerOrThrow(BasePlayerHandler.TYPE).getBaseId().isEmpty());
        assertEquals(List.of(BaseRemovalReason.BLOCK_REMOVED), destroyed.stream().map(BaseDestroyedEvent::getReason).toList());
    }

    @Test
    void ownerDisbandsTheBaseByHoldingBreak() throws InterruptedException {
        var owner = standAt("C_Quitter", 4500, 4000);
        var admin = standAt("C_Helper", 4500, 4000);
        var pos = new BlockPos(4500, 65, 4000);
        claim(owner, 4500, 4000);
        var base = baseAt(owner, pos);
        // Adding the helper and promoting twice makes it an admin, one rank below the owner.
        base.addMember(admin.m_142081_());
        base.promoteMember(admin.m_142081_());
        base.promoteMember(admin.m_142081_());
        open(admin, pos);
        // An admin starting the break must have no effect, since the base is still there after the
        // owner's attempts.
        send(admin, C2SBaseMemberActionPacket.breakBase(C2SBaseMemberActionPacket.Action.START_BREAK_BASE));
        open(owner, pos);
        send(owner, C2SBaseMemberActionPacket.breakBase(C2SBaseMemberActionPacket.Action.START_BREAK_BASE));
        // Completing straight after starting is refused, so the base stays.
        send(owner, C2SBaseMemberActionPacket.breakBase(C2SBaseMemberActionPacket.Action.COMPLETE_BREAK_BASE));
        assertTrue(lands(owner).getLandOwner(base.getId()).isPresent());
        send(owner, C2SBaseMemberActionPacket.breakBase(C2SBaseMemberActionPacket.Action.START_BREAK_BASE));
        // After a fresh start the test waits 10,050 ms of real time without ticking the server.
        // Then the admin's complete is still refused, and only the owner's removes the base.
        Thread.sleep(10_050);
        send(admin, C2SBaseMemberActionPacket.breakBase(C2SBaseMemberActionPacket.Action.COMPLETE_BREAK_BASE));
        assertTrue(lands(owner).getLandOwner(base.getId()).isPresent());
        var destroyed = events(BaseDestroyedEvent.class,
                () -> send(owner, C2SBaseMemberActionPacket.breakBase(C2SBaseMemberActionPacket.Action.COMPLETE_BREAK_BASE)));
        assertTrue(lands(owner).getLandOwner(base.getId()).isEmpty());
        assertTrue(owner.m_183503_().m_8055_(pos).m_60795_());
        // Disbanding also closes the owner's base screen and posts a single OWNER_BREAK event.
        assertFalse(owner.f_36096_ instanceof BaseMenu);
        assertEquals(List.of(BaseRemovalReason.OWNER_BREAK), destroyed.stream().map(BaseDestroyedEvent::getReason).toList());
    }

    @Test
    void chestsInAClaimOpenOnlyForMembersAndOperators() {
        var owner = standAt("C_Keeper", 4600, 4000);
        var thief = standAt("C_Thief", 4600, 4000);
        var op = standAt("C_Admin", 4600, 4000);
        claim(owner, 4600, 4000);
        var chest = new BlockPos(4602, 65, 4000);
        // The chest sits two blocks east of the center, inside the owner's claim.
        build(owner, AddonItems.BLUEPRINT_CHEST.get(), chest, 45);
        assertTrue(rightClickRefused(thief, chest));
        // The same non-member is refused by both the event and the chest's own handler.
        assertEquals(InteractionResult.FAIL, open(thief, chest));
        assertSame(thief.f_36095_, thief.f_36096_);
        assertFalse(rightClickRefused(owner, chest));
        assertEquals(InteractionResult.CONSUME, open(owner, chest));
        // After the op command the same kind of non-member passes both checks, so operator status
        // alone is enough.
        TestServer.run("op C_Admin");
        assertFalse(rightClickRefused(op, chest));
        assertEquals(InteractionResult.CONSUME, open(op, chest));
    }

    @Test
    void baseBlocksBreakOnlyForMembersWithTheRightTool() {
        TestServer.passLicence();
        var owner = standAt("C_Mason", 4700, 4000);
        var outsider = standAt("C_Vandal", 4700, 4000);
        var pos = new BlockPos(4700, 65, 4000);
        claim(owner, 4700, 4000);
        var wall = new BlockPos(4702, 65, 4000);
        build(owner, AddonItems.BLUEPRINT_WOOD_BLOCK.get(), wall, 25);
        assertTrue(breakRefused(outsider, wall));
        // The plain floor ten blocks south of the center, which was never built by a player, is
        // also refused for the outsider.
        assertTrue(breakRefused(outsider, new BlockPos(4700, 64, 4010)));
        // Even the owner is refused breaking the center block directly.
        assertTrue(breakRefused(owner, pos));
        String out = TestServer.output(() -> assertTrue(breakRefused(owner, wall)));
        assertTrue(out.contains("[C_Mason] You need the right tool to remove this block."), out);
        // The same break that was refused with a message passes once a hatchet is in the main
        // hand.
        owner.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.HATCHET.get()));
        assertFalse(breakRefused(owner, wall));
    }

    @Test
    void loginSendsWaypointsOfTheBasesThePlayerBelongsTo() {
        var owner = standAt("C_Mapper", 4800, 4000);
        var pos = new BlockPos(4800, 65, 4000);
        claim(owner, 4800, 4000);
        var base = baseAt(owner, pos);
        // The player leaves and joins again. packetsTo is given the name because the rejoined
        // player is a new object.
        TestServer.run("leave C_Mapper");
        var sent = packetsTo("C_Mapper", () -> TestServer.join("C_Mapper"));
        // The first waypoints packet after login must hold this base's center position, owner name
        // and OWNER role.
        var waypoints = sent.stream().filter(S2CBaseWaypointsPacket.class::isInstance).map(S2CBaseWaypointsPacket.class::cast).findFirst().orElseThrow();
        var entry = waypoints.entries().stream().filter(e -> e.baseId().equals(base.getId())).findFirst().orElseThrow();
        assertEquals(pos, entry.position());
        assertEquals("C_Mapper", entry.ownerName());
        assertEquals(BaseMemberRole.OWNER, entry.role());
    }

    @Test
    void ownershipMovesToAnAdminWhoAcceptsTheOffer() throws InterruptedException {
        var owner = standAt("C_Founder", 4900, 4000);
        var heir = standAt("C_Heir", 4900, 4000);
        var rival = standAt("C_Rival", 4900, 4100);
        var pos = new BlockPos(4900, 65, 4000);
        claim(owner, 4900, 4000);
        // The rival claims a base of its own 100 blocks south, so it already owns one when it is
        // offered this base.
        claim(rival, 4900, 4100);
        var base = baseAt(owner, pos);
        for (var admin : List.of(heir, rival)) {
            base.addMember(admin.m_142081_());
            base.promoteMember(admin.m_142081_());
            base.promoteMember(admin.m_142081_());
        }
        open(owner, pos);
        String out = TestServer.output(() -> send(owner, C2SBaseMemberActionPacket.promoteOwner(
                C2SBaseMemberActionPacket.Action.START_PROMOTE_OWNER, base.getId(), owner.m_142081_(), rival.m_142081_())));
        // Offering ownership to a player who already owns a base is refused, with a message to the
        // owner.
        assertTrue(out.contains("[C_Founder]") && out.contains("already owns"), out);
        send(owner, C2SBaseMemberActionPacket.promoteOwner(C2SBaseMemberActionPacket.Action.START_PROMOTE_OWNER, base.getId(), owner.m_142081_(), heir.m_142081_()));
        // The owner starts the transfer to the heir, then the test waits 10,050 ms of real time
        // before completing it.
        Thread.sleep(10_050);
        // Completing sends the heir a screen packet whose token the heir echoes back, with true,
        // to accept.
        var offer = (S2COpenBaseOwnershipTransferScreenPacket) packetsTo(heir, () -> send(owner, C2SBaseMemberActionPacket.promoteOwner(
                C2SBaseMemberActionPacket.Action.COMPLETE_PROMOTE_OWNER, base.getId(), owner.m_142081_(), heir.m_142081_())))
                .stream().filter(S2COpenBaseOwnershipTransferScreenPacket.class::isInstance).findFirst().orElseThrow();
        assertEquals("C_Founder", offer.ownerName());
        var transferred = events(BaseOwnershipTransferredEvent.class,
                () -> send(heir, new C2SBaseOwnershipTransferResponsePacket(offer.token(), true)));
        // After acceptance the roles swap: the heir owns the base and the former owner drops to
        // admin. The center block entity's owner id follows the change.
        assertTrue(base.isOwner(heir.m_142081_()));
        assertTrue(base.isAdmin(owner.m_142081_()));
        assertEquals(1, transferred.size());
        assertEquals(heir.m_142081_(), ((BaseCenterBlockEntity) owner.m_183503_().m_7702_(pos)).getOwnerId().getId());
    }

    @Test
    void startupDropsSavedBasesWhoseCenterIsGone() {
        var owner = standAt("C_Ghost", 5000, 4000);
        var level = owner.m_183503_();
        var pos = new BlockPos(5000, 65, 4000);
        // The base and its claim are registered by hand, with no center block ever built at pos.
        // validateLoadedBases must drop both and post INVALID_SAVED_DATA.
        var stale = new LegacyBase(owner.m_142081_(), pos, 9);
        lands(owner).registerLandOwner(stale);
        lands(owner).registerLandClaim(new LandClaim(BaseCenterBlockEntity.createClaimBox(level, pos), stale.getId()));
        var destroyed = events(BaseDestroyedEvent.class, () -> lands(owner).validateLoadedBases());
        assertTrue(lands(owner).getLandOwner(stale.getId()).isEmpty());
        assertTrue(lands(owner).getLandOwnerAt(pos).isEmpty());
        assertEquals(List.of(BaseRemovalReason.INVALID_SAVED_DATA), destroyed.stream().map(BaseDestroyedEvent::getReason).toList());
    }
}
