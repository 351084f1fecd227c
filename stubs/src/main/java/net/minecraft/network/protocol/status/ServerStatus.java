// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.network.protocol.status;

import com.mojang.authlib.GameProfile;

public class ServerStatus {
    private Players players;

    /** getPlayers */
    public Players m_134914_() {
        return players;
    }

    /** setPlayers */
    public void m_134910_(Players players) {
        this.players = players;
    }

    public static class Players {
        private final int maxPlayers;
        private final int numPlayers;
        private GameProfile[] sample = new GameProfile[0];

        public Players(int maxPlayers, int numPlayers) {
            this.maxPlayers = maxPlayers;
            this.numPlayers = numPlayers;
        }

        /** getMaxPlayers */
        public int m_134917_() {
            return maxPlayers;
        }

        /** getNumPlayers */
        public int m_134922_() {
            return numPlayers;
        }

        /** getSample */
        public GameProfile[] m_134923_() {
            return sample;
        }

        /** setSample */
        public void m_134924_(GameProfile[] sample) {
            this.sample = sample;
        }
    }
}
