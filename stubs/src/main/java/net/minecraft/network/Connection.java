// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.network;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import net.minecraft.util.LazyLoadedValue;

/** A player's connection; in this stand-in it only knows the remote address. */
public class Connection {
    /** NETWORK_WORKER_GROUP: no transport is started here. */
    public static final LazyLoadedValue<Object> f_129462_ = new LazyLoadedValue<>(Object::new);
    /** NETWORK_EPOLL_WORKER_GROUP */
    public static final LazyLoadedValue<Object> f_129463_ = new LazyLoadedValue<>(Object::new);
    /** LOCAL_WORKER_GROUP */
    public static final LazyLoadedValue<Object> f_129464_ = new LazyLoadedValue<>(Object::new);

    private final SocketAddress address;

    public Connection() {
        this(new InetSocketAddress("127.0.0.1", 0));
    }

    public Connection(SocketAddress address) {
        this.address = address;
    }

    /** getRemoteAddress */
    public SocketAddress m_129523_() {
        return address;
    }
}
