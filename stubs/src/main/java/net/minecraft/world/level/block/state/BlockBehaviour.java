// Stand-in for Minecraft.
package net.minecraft.world.level.block.state;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.PushReaction;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected BlockBehaviour(Properties properties) { this.properties = properties; }
    public static class Properties {
        boolean replaceable;
        public static Properties of() { return new Properties(); }
        /**
         * setId, strength, pushReaction, noOcclusion and noLootTable are ignored here; Minecraft
         * applies each.
         */
        public Properties setId(ResourceKey<Block> id) { return this; }
        public Properties strength(float destroyTime, float explosionResistance) { return this; }
        public Properties pushReaction(PushReaction reaction) { return this; }
        public Properties noOcclusion() { return this; }
        public Properties noLootTable() { return this; }
        public Properties replaceable() { replaceable = true; return this; }
    }
}
