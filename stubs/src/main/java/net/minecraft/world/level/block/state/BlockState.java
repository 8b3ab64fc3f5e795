// Stand-in for Minecraft.
package net.minecraft.world.level.block.state;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;

public record BlockState(Block block) {
    public boolean is(Block other) { return block == other; }
    /**
     * Only BuiltInRegistries.AIR counts here; Minecraft also treats cave and void air as air.
     */
    public boolean isAir() { return block == BuiltInRegistries.AIR; }
    public boolean canBeReplaced() { return block.properties.replaceable; }
}
