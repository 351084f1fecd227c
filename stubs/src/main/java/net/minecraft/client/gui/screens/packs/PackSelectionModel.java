// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.gui.screens.packs;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.packs.repository.Pack;

/** The packs of the pack selection screen: the selected ones in order. */
public class PackSelectionModel {
    final List<Pack> f_99903_ = new ArrayList<>();

    public Stream<Entry> getSelected() {
        return Stream.empty();
    }

    public void commit() {
    }

    /** One pack in the selection screen. */
    public interface Entry {
    }
}
