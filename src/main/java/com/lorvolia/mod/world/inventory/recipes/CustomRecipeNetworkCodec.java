/*
 * Writes recipe lists into a network buffer and reads them back. Decode must read in exactly the
 * order encode writes. Each recipe is written as name, output, sort, a count-prefixed list of
 * additional outputs, then a count-prefixed list of inputs. A stack travels only as its registry
 * id string and an int count. The caller's Factory builds the concrete recipe type on the
 * receiving side.
 */
package com.lorvolia.mod.world.inventory.recipes;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class CustomRecipeNetworkCodec {
    public static void encode(List<? extends CustomRecipe> recipes, FriendlyByteBuf buffer) {
        buffer.writeInt(recipes.size());

        for (CustomRecipe recipe : recipes) {
            buffer.m_130070_(recipe.name);
            writeStack(buffer, recipe.output);
            buffer.writeInt(recipe.sortRecipes);

            buffer.writeInt(recipe.getAdditionalOutputs().size());
            for (ItemStack additionalOutput : recipe.getAdditionalOutputs()) {
                writeStack(buffer, additionalOutput);
            }

            buffer.writeInt(recipe.inputs.size());
            for (ItemStack input : recipe.inputs) {
                writeStack(buffer, input);
            }
        }
    }

    public static <T extends CustomRecipe> List<T> decode(FriendlyByteBuf buffer, Factory<T> factory) {
        // The recipe count and list sizes are read from the buffer as written; they are not
        // checked here.
        int size = buffer.readInt();
        ArrayList<T> recipes = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            String name = buffer.m_130277_();
            ItemStack output = readStack(buffer);
            int sort = buffer.readInt();

            int additionalOutputSize = buffer.readInt();
            ArrayList<ItemStack> additionalOutputs = new ArrayList<>();
            for (int j = 0; j < additionalOutputSize; j++) {
                additionalOutputs.add(readStack(buffer));
            }

            int inputSize = buffer.readInt();
            // Array order matches the write order, so inputs keep their original sequence.
            ItemStack[] inputs = new ItemStack[inputSize];
            for (int j = 0; j < inputSize; j++) {
                inputs[j] = readStack(buffer);
            }

            recipes.add(factory.create(name, output, additionalOutputs, sort, inputs));
        }

        return recipes;
    }

    private static void writeStack(FriendlyByteBuf buffer, ItemStack stack) {
        // Only the id and count are written, so any other stack data is not sent. An item with no
        // registry key throws here.
        buffer.m_130070_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(stack.m_41720_())).toString());
        buffer.writeInt(stack.m_41613_());
    }

    private static ItemStack readStack(FriendlyByteBuf buffer) {
        // An id that resolves to null throws instead of yielding an empty stack. The count is used
        // as read, with no clamping.
        Item item = Objects.requireNonNull(ForgeRegistries.ITEMS.getValue(new ResourceLocation(buffer.m_130277_())));
        int count = buffer.readInt();
        return new ItemStack(item, count);
    }

    /**
     * Parameters follow the CustomRecipe constructor's order, and the array fits its varargs
     * inputs.
     */
    @FunctionalInterface
    public interface Factory<T extends CustomRecipe> {
        T create(String name, ItemStack output, List<ItemStack> additionalOutputs, int sort, ItemStack[] inputs);
    }
}
