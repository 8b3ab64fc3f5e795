// Stand-in for Fabric API.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public class ServerTickEvents {
    public static final Event<EndTick> END_SERVER_TICK = new Event<>(list -> server -> list.forEach(l -> l.onEndTick(server)));
    public static final Event<EndWorldTick> END_LEVEL_TICK = new Event<>(list -> level -> list.forEach(l -> l.onEndTick(level)));
    public interface EndTick { void onEndTick(MinecraftServer server); }
    public interface EndWorldTick { void onEndTick(ServerLevel level); }
}
