// Stand-in for Minecraft.
package net.minecraft.server.level;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.saveddata.*;

public class ServerLevel extends Level {
    public final Map<BlockPos, BlockState> blocks = new HashMap<>();
    public final Set<List<Integer>> unloadedChunks = new HashSet<>();
    public final List<ItemEntity> entities = new ArrayList<>();
    public long gameTime;
    private final GameRules gameRules = new GameRules();
    private final Map<Identifier, Object> saved;
    private final Map<SavedDataType<SavedData>, SavedData> loaded = new HashMap<>();
    public ServerLevel(MinecraftServer server, Map<Identifier, Object> saved) {
        this.saved = new HashMap<>(saved);
        server.levels.add(this);
    }
    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, BuiltInRegistries.AIR.defaultBlockState()); }
    /**
     * Stores the state with no neighbour updates or block entities, unlike Minecraft.
     */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return !isOutsideBuildHeight(pos) && blocks.put(pos, state) != state; }
    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < getMinY() || pos.getY() > getMaxY(); }
    public int getMinY() { return -64; }
    public int getMaxY() { return 319; }
    /**
     * Every chunk counts as loaded unless listed in unloadedChunks; Minecraft asks its chunk
     * source.
     */
    public boolean hasChunkAt(BlockPos pos) { return !unloadedChunks.contains(List.of(pos.getX() >> 4, pos.getZ() >> 4)); }
    public long getGameTime() { return gameTime; }
    public GameRules getGameRules() { return gameRules; }
    public boolean addFreshEntity(ItemEntity entity) { return entities.add(entity); }
    public ResourceKey<Level> dimension() { return new ResourceKey<>(Identifier.parse("overworld")); }
    public ServerLevel getDataStorage() { return this; }
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) loaded.computeIfAbsent((SavedDataType<SavedData>) type, t -> saved.containsKey(t.id()) ? t.codec().decode(saved.get(t.id())) : t.constructor().get());
    }
    /**
     * Keeps saved data in memory instead of writing files as Minecraft does.
     */
    public Map<Identifier, Object> save() {
        loaded.forEach((type, data) -> {
            if (data.dirty) saved.put(type.id(), type.codec().encode(data));
            data.dirty = false;
        });
        return saved;
    }
}
