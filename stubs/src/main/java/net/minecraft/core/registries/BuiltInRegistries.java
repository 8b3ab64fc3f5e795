// Stand-in for Minecraft.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>();
    public static final Registry<Item> ITEM = new Registry<>();
    public static final Block AIR = block("air", Properties.of().replaceable());
    public static final Block STONE = block("stone", Properties.of());
    public static final Block SHORT_GRASS = block("short_grass", Properties.of().replaceable());
    /**
     * Dirt is a plain Item here, not a BlockItem as in Minecraft.
     */
    public static final Item DIRT = item("dirt", 64);
    public static final Item ENDER_PEARL = item("ender_pearl", 16);
    public static final Item DIAMOND_SWORD = item("diamond_sword", 1);
    private static Block block(String id, Properties properties) { return Registry.register(BLOCK, Identifier.parse(id), new Block(properties)); }
    private static Item item(String id, int maxStackSize) { return Registry.register(ITEM, Identifier.parse(id), new Item(new Item.Properties().stacksTo(maxStackSize))); }
}
