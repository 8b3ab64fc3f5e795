// Stand-in for Minecraft.
package net.minecraft.server;

import java.util.*;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.level.ServerLevel;

public class MinecraftServer {
    public final List<ServerLevel> levels = new ArrayList<>();
    private int tickCount;
    public int getTickCount() { return tickCount; }
    /**
     * Only counters advance and events fire here; Minecraft also ticks chunks and entities.
     */
    public void tickServer() {
        tickCount++;
        for (ServerLevel level : levels) {
            level.gameTime++;
            ServerTickEvents.END_LEVEL_TICK.invoker().onEndTick(level);
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
