/*
 * Keeps, for one level, the graves already placed (a map from position to stored item stacks) and
 * a queue of graves still waiting to be placed, and saves both through a codec under the mod's
 * "graves" id. Items enter through addPending. A tick loop walks pendingIterator, and once a block
 * is set it calls putGrave and removes the entry. removeGrave takes a grave's items out.
 * recoverMissingGraves sends placed graves whose block has vanished back into the queue. Each
 * mutator calls setDirty so the level saves the change.
 */
package com.talvalia.gravestones;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class GravestoneSavedData extends SavedData {
    /**
     * Saved form of one entry of the graves map, written as "Pos" and "Items".
     */
    private record Grave(BlockPos pos, List<ItemStack> stacks) {
        private static final Codec<Grave> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                BlockPos.CODEC.fieldOf("Pos").forGetter(Grave::pos),
                ItemStack.CODEC.listOf().fieldOf("Items").forGetter(Grave::stacks)
        ).apply(instance, Grave::new));
    }

    /**
     * spawnAtGameTime is the level game time at or after which a placement attempt may begin.
     */
    public record PendingGrave(BlockPos pos, List<ItemStack> stacks, long spawnAtGameTime) {
        private static final Codec<PendingGrave> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                BlockPos.CODEC.fieldOf("Pos").forGetter(PendingGrave::pos),
                ItemStack.CODEC.listOf().fieldOf("Items").forGetter(PendingGrave::stacks),
                Codec.LONG.fieldOf("SpawnAt").forGetter(PendingGrave::spawnAtGameTime)
        ).apply(instance, PendingGrave::new));
    }

    /**
     * Both lists are optional and default to empty, so data stored without either key loads as an
     * empty list rather than failing. The pending getter hands over the live list.
     */
    private static final Codec<GravestoneSavedData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Grave.CODEC.listOf().optionalFieldOf("Graves", List.of()).forGetter(GravestoneSavedData::graveList),
            PendingGrave.CODEC.listOf().optionalFieldOf("Pending", List.of()).forGetter(data -> data.pending)
    ).apply(instance, GravestoneSavedData::new));

    private static final SavedDataType<GravestoneSavedData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath(JacksGravestones.MOD_ID, "graves"),
            GravestoneSavedData::new,
            CODEC,
            null
    );

    /**
     * Keys are immutable positions, and each value holds only non-empty copies made by copyStacks.
     */
    private final Map<BlockPos, List<ItemStack>> graves = new HashMap<>();
    private final List<PendingGrave> pending = new ArrayList<>();

    private GravestoneSavedData() {
    }

    /**
     * Saved graves that share a position merge into one list; for example, entries of 2 and 3
     * stacks at the same position load as 5 stacks.
     */
    private GravestoneSavedData(List<Grave> saved, List<PendingGrave> pendingGraves) {
        for (Grave grave : saved) {
            graves.computeIfAbsent(grave.pos(), ignored -> new ArrayList<>()).addAll(copyStacks(grave.stacks()));
        }
        for (PendingGrave grave : pendingGraves) {
            pending.add(new PendingGrave(grave.pos().immutable(), copyStacks(grave.stacks()), grave.spawnAtGameTime()));
        }
    }

    /**
     * Turns the map into records for encoding. The order follows HashMap iteration, and the lists
     * are shared with the map rather than copied.
     */
    private List<Grave> graveList() {
        List<Grave> result = new ArrayList<>(graves.size());
        graves.forEach((pos, stacks) -> result.add(new Grave(pos, stacks)));
        return result;
    }

    public static GravestoneSavedData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    /**
     * Both the position and the stacks are copied, so the caller changing its own objects later
     * cannot alter the queued entry.
     */
    public void addPending(BlockPos pos, List<ItemStack> stacks, long spawnAtGameTime) {
        pending.add(new PendingGrave(pos.immutable(), copyStacks(stacks), spawnAtGameTime));
        setDirty();
    }

    public boolean hasGrave(BlockPos pos) {
        return graves.containsKey(pos);
    }

    /**
     * If a grave already exists at this position, the new stacks are appended rather than
     * replacing the old ones.
     */
    public void putGrave(BlockPos pos, List<ItemStack> stacks) {
        graves.computeIfAbsent(pos.immutable(), ignored -> new ArrayList<>()).addAll(copyStacks(stacks));
        setDirty();
    }

    /**
     * Returns null when no grave is recorded here, and the data is only marked dirty when
     * something was actually removed.
     */
    public List<ItemStack> removeGrave(BlockPos pos) {
        List<ItemStack> removed = graves.remove(pos);
        if (removed != null) {
            setDirty();
        }
        return removed;
    }

    public void recoverMissingGraves(ServerLevel level) {
        Iterator<Map.Entry<BlockPos, List<ItemStack>>> iterator = graves.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<BlockPos, List<ItemStack>> grave = iterator.next();
            BlockPos pos = grave.getKey();
            // Graves in unloaded chunks are skipped, so they are not mistaken for missing ones.
            if (!level.hasChunkAt(pos)) {
                continue;
            }
            // A recorded grave whose block is no longer a gravestone goes back into the queue with
            // a 20-tick delay. It is removed through the iterator so the map can change during the
            // loop.
            if (!level.getBlockState(pos).is(JacksGravestones.GRAVESTONE)) {
                addPending(pos, grave.getValue(), level.getGameTime() + 20L);
                iterator.remove();
                setDirty();
            }
        }
    }

    /**
     * Returns the live list, so removing through this iterator changes the saved queue; the caller
     * must call setDirty itself.
     */
    public Iterator<PendingGrave> pendingIterator() {
        return pending.iterator();
    }

    /**
     * Empty stacks are dropped; for example, [3 dirt, empty, 1 sword] becomes two copies.
     */
    private static List<ItemStack> copyStacks(List<ItemStack> stacks) {
        List<ItemStack> copies = new ArrayList<>(stacks.size());
        for (ItemStack stack : stacks) {
            if (!stack.isEmpty()) {
                copies.add(stack.copy());
            }
        }
        return copies;
    }
}
