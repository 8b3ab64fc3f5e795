// Stand-in for Minecraft.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.level.gamerules.GameRules;

public class ServerPlayer extends Player {
    public boolean spectator;
    private boolean dead;
    private final Inventory inventory = new Inventory(this);
    private final ServerLevel level;
    private final BlockPos pos;
    public ServerPlayer(ServerLevel level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }
    public ServerLevel level() { return level; }
    public Inventory getInventory() { return inventory; }
    public double getX() { return pos.getX() + 0.5; }
    public double getY() { return pos.getY(); }
    public double getZ() { return pos.getZ() + 0.5; }
    public BlockPos blockPosition() { return pos; }
    public Component getName() { return new Component("Steve"); }
    public boolean isDeadOrDying() { return dead; }
    public boolean isSpectator() { return spectator; }
    public void die() {
        dead = true;
        if (!level.getGameRules().get(GameRules.KEEP_INVENTORY)) inventory.dropAll();
    }
    /**
     * Only removes the block and fires the after-break event; Minecraft and Fabric also fire the
     * before-break event and handle drops.
     */
    public void breakBlock(BlockPos pos) {
        var state = level.getBlockState(pos);
        level.blocks.remove(pos);
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, this, pos, state, null);
    }
}
