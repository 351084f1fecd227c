// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * The stand-in's network channel. Every message sent is encoded into a real FriendlyByteBuf, decoded again and handed
 * to its handler in this process: to the server side (with the sending player, see {@link #setLocalPlayer}) for
 * sendToServer, and through {@link #setClientRouter the client router} for packets to clients. By default a packet to
 * a client is handled on this process's client side when the program runs as a client, else dropped after decoding.
 */
public class SimpleChannel {
    private static Supplier<ServerPlayer> localPlayer = () -> null;
    private static BiConsumer<PacketDistributor.PacketTarget, Runnable> clientRouter =
            (target, delivery) -> {
                if (FMLEnvironment.dist == Dist.CLIENT) delivery.run();
            };

    private final ResourceLocation name;
    private final Map<Class<?>, Registration<?>> byClass = new HashMap<>();
    private final Map<Integer, Registration<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    /** Hook for the client start: the server-side player that this process's client packets come from. */
    public static void setLocalPlayer(Supplier<ServerPlayer> player) {
        localPlayer = player == null ? () -> null : player;
    }

    /**
     * Hook for the client start: gets each server-to-client packet (its target, and a runnable that runs the decoded
     * packet's handler with a client-side context) and decides whether this process's client receives it.
     */
    public static void setClientRouter(BiConsumer<PacketDistributor.PacketTarget, Runnable> router) {
        clientRouter = router;
    }

    private static BiConsumer<PacketDistributor.PacketTarget, Object> sentListener = (target, message) -> {
    };

    /** Sees each server-to-client packet as it goes on the wire (its target and the decoded packet). */
    public static void setSentListener(BiConsumer<PacketDistributor.PacketTarget, Object> listener) {
        sentListener = listener == null ? (target, message) -> {
        } : listener;
    }

    public ResourceLocation getName() {
        return name;
    }

    private static final class Registration<M> {
        final int id;
        final Class<M> type;
        final Optional<NetworkDirection> direction;
        final BiConsumer<M, FriendlyByteBuf> encoder;
        final Function<FriendlyByteBuf, M> decoder;
        final BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        Registration(int id, Class<M> type, Optional<NetworkDirection> direction, BiConsumer<M, FriendlyByteBuf> encoder,
                     Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.id = id;
            this.type = type;
            this.direction = direction;
            this.encoder = encoder;
            this.decoder = decoder;
            this.handler = handler;
        }
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        registerMessage(index, messageType, encoder, decoder, messageConsumer, Optional.empty());
    }

    public synchronized <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                                 Function<FriendlyByteBuf, M> decoder,
                                                 BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
                                                 Optional<NetworkDirection> networkDirection) {
        if (byId.containsKey(index)) {
            throw new IllegalArgumentException("Duplicate message id " + index + " on channel " + name);
        }
        if (byClass.containsKey(messageType)) {
            throw new IllegalArgumentException("Message class " + messageType.getName() + " registered twice on channel " + name);
        }
        Registration<M> r = new Registration<>(index, messageType, networkDirection, encoder, decoder, messageConsumer);
        byId.put(index, r);
        byClass.put(messageType, r);
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) {
        return new MessageBuilder<>(this, type, id, Optional.empty());
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, Optional.of(direction));
    }

    /** Client to server: handled on the (integrated) server with the local player as sender. */
    public <M> void sendToServer(M message) {
        Object decoded = roundTrip(message, NetworkDirection.PLAY_TO_SERVER);
        deliver(decoded, NetworkDirection.PLAY_TO_SERVER, localPlayer.get());
    }

    /** Server to the target's clients (or to the server for PacketDistributor.SERVER). */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        NetworkDirection dir = target.getDirection();
        Object decoded = roundTrip(message, dir);
        if (dir == NetworkDirection.PLAY_TO_SERVER) {
            deliver(decoded, dir, localPlayer.get());
        } else {
            sentListener.accept(target, decoded);
            clientRouter.accept(target, () -> deliver(decoded, dir, null));
        }
    }

    @SuppressWarnings("unchecked")
    private <M> Registration<M> registration(Object message) {
        Registration<M> r;
        synchronized (this) {
            r = (Registration<M>) byClass.get(message.getClass());
        }
        if (r == null) {
            throw new IllegalArgumentException("Unregistered message class " + message.getClass().getName() + " on channel " + name);
        }
        return r;
    }

    /** Encodes the message into a real buffer and decodes it back (as the receiving side would). */
    private <M> M roundTrip(M message, NetworkDirection dir) {
        Registration<M> r = registration(message);
        if (r.direction.isPresent() && r.direction.get() != dir) {
            throw new IllegalStateException("Message " + r.type.getSimpleName() + " is registered for " + r.direction.get()
                    + " but was sent " + dir);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        if (r.encoder != null) r.encoder.accept(message, buf);
        return r.decoder != null ? r.decoder.apply(buf) : message;
    }

    private <M> void deliver(M decoded, NetworkDirection dir, ServerPlayer sender) {
        Registration<M> r = registration(decoded);
        if (r.handler == null) return;
        NetworkEvent.Context context = new NetworkEvent.Context(dir, sender);
        r.handler.accept(decoded, () -> context);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final Optional<NetworkDirection> direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, Optional<NetworkDirection> direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumer(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            channel.registerMessage(id, type, encoder, decoder, consumer, direction);
        }
    }
}
