// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

/** What a loot table is rolled with: the level, a random, luck and named parameters. */
public class LootContext {
    private final ServerLevel level;
    private final Random random;
    private final float luck;
    private final Map<LootContextParam<?>, Object> params;

    private LootContext(ServerLevel level, Random random, float luck, Map<LootContextParam<?>, Object> params) {
        this.level = level;
        this.random = random;
        this.luck = luck;
        this.params = params;
    }

    public ServerLevel level() {
        return level;
    }

    public Random random() {
        return random;
    }

    public float luck() {
        return luck;
    }

    @SuppressWarnings("unchecked")
    public <T> T getParam(LootContextParam<T> param) {
        return (T) params.get(param);
    }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();
        private Random random;
        private float luck;

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder m_78972_(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        public Builder m_78965_(long seed) {
            if (seed != 0L) this.random = new Random(seed);
            return this;
        }

        public Builder m_78963_(float luck) {
            this.luck = luck;
            return this;
        }

        /**
         * The parameter set is ignored in this stub, so missing required parameters pass, unlike
         * Minecraft, whose create throws when one is absent; with no seed and no level, a new
         * Random is used.
         */
        public LootContext m_78975_(LootContextParamSet set) {
            Random r = random != null ? random : (level != null ? level.f_46441_ : new Random());
            return new LootContext(level, r, luck, new HashMap<>(params));
        }
    }
}
