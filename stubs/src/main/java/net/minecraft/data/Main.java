// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.data;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.forge.event.lifecycle.GatherDataEvent;

/**
 * The data generation run: loads the mods, posts GatherDataEvent on their buses and runs the providers they add.
 * Arguments: --output DIR (default src/generated/resources), --server, --client, --all.
 */
public class Main {
    public static void main(String[] args) throws IOException {
        List<String> options = List.of(args);
        int output = options.indexOf("--output");
        Path folder = Path.of(output >= 0 && output + 1 < args.length ? args[output + 1] : "src/generated/resources");
        boolean all = options.contains("--all");
        DataGenerator generator = new DataGenerator(folder, Set.of());
        ModLoader.load(Dist.DEDICATED_SERVER);
        ModLoader.postModBus(new GatherDataEvent(generator, new ExistingFileHelper(),
                all || options.contains("--server"), all || options.contains("--client")));
        generator.m_123917_();
        System.out.println("Wrote " + generator.providers().size() + " data providers' files to " + folder);
    }
}
