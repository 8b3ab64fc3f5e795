/*
 * Block type whose only code passes its properties to Block unchanged.
 */
package com.talvalia.gravestones;

import net.minecraft.world.level.block.Block;

public class JackGravestoneBlock extends Block {
    public JackGravestoneBlock(Properties properties) {
        super(properties);
    }
}
