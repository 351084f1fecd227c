// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.registries;

/** Settings of a new registry (DeferredRegister.makeRegistry). */
public class RegistryBuilder<T> {
    private Class<?> type = Object.class;

    public RegistryBuilder() {
    }

    public RegistryBuilder<T> setType(Class<T> type) {
        this.type = type;
        return this;
    }

    public Class<?> getType() {
        return type;
    }
}
