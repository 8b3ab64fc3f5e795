// Stand-in for Minecraft.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    public static final Codec<ItemStack> CODEC = Codec.of(ItemStack::toString, v -> {
        String[] countAndId = ((String) v).split(" ");
        return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(countAndId[1])), Integer.parseInt(countAndId[0]));
    });
    public final Item item;
    private int count;
    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }
    public int getCount() { return count; }
    public boolean isEmpty() { return item == null || count <= 0; }
    public ItemStack copy() { return new ItemStack(item, count); }
    public void grow(int amount) { count += amount; }
    public void shrink(int amount) { count -= amount; }
    /**
     * Takes the full amount even past the count; Minecraft splits off at most the current count.
     */
    public ItemStack split(int amount) { shrink(amount); return new ItemStack(item, amount); }
    public String toString() { return count + " " + BuiltInRegistries.ITEM.getKey(item); }
}
