// Stand-in for Minecraft.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;

public class Item {
    private final int maxStackSize;
    public Item(Properties properties) { maxStackSize = properties.maxStackSize; }
    public int getDefaultMaxStackSize() { return maxStackSize; }
    public static class Properties {
        private int maxStackSize = 64;
        public Properties stacksTo(int size) { maxStackSize = size; return this; }
        /**
         * Ignored here; Minecraft's Item constructor requires this id.
         */
        public Properties setId(ResourceKey<Item> id) { return this; }
    }
}
