// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.data;

import java.io.IOException;

public interface DataProvider {
    /** run */
    void m_6865_(HashCache cache) throws IOException;

    /** getName */
    String m_6055_();
}
