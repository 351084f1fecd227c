// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.network.chat;

import java.util.Arrays;

public class TranslatableComponent extends BaseComponent {
    private final String key;
    private final Object[] args;

    public TranslatableComponent(String key) {
        this(key, new Object[0]);
    }

    public TranslatableComponent(String key, Object... args) {
        this.key = key;
        this.args = args == null ? new Object[0] : args;
    }

    /** getKey */
    public String m_131328_() {
        return key;
    }

    /** getArgs */
    public Object[] m_131329_() {
        return args;
    }

    /** The key rendered through the English language file, with the arguments substituted. */
    @Override
    public String m_6111_() {
        return Language.render(key, args);
    }

    @Override
    public TranslatableComponent m_6879_() {
        Object[] copied = new Object[args.length];
        for (int i = 0; i < args.length; i++) copied[i] = args[i] instanceof Component c ? c.m_6881_() : args[i];
        return new TranslatableComponent(key, copied);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableComponent t && t.key.equals(key) && Arrays.equals(t.args, args) && super.equals(o);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * super.hashCode() + key.hashCode()) + Arrays.hashCode(args);
    }
}
