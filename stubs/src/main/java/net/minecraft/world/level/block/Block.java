// Stand-in for Minecraft.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.*;

public class Block extends BlockBehaviour {
    private final BlockState state = new BlockState(this);
    public Block(Properties properties) { super(properties); }
    public BlockState defaultBlockState() { return state; }
}
