/*
 * Registers the gravestone block and its item, moves a dying player's inventory into a queued
 * grave, places queued graves on level ticks, and gives the items back when a gravestone is
 * broken. captureDeathInventory copies the non-empty slots into GravestoneSavedData's queue one
 * tick ahead and then empties those slots. tickLevel places each entry whose time has come and
 * whose chunk is loaded at a free spot found by findGravePos, then records it with putGrave. The
 * break handler calls returnItems, which removes the grave record, fills the player's inventory,
 * drops what does not fit and queues again any drops that could not spawn.
 */
package com.talvalia.gravestones;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.material.PushReaction;

import org.slf4j.Logger;

public final class JacksGravestones implements ModInitializer {
    public static final String MOD_ID = "jacksgravestones";

    private static final Logger LOGGER = LogUtils.getLogger();

    public static final ResourceKey<Block> GRAVESTONE_BLOCK_KEY = ResourceKey.create(Registries.BLOCK, id("gravestone"));
    public static final ResourceKey<Item> GRAVESTONE_ITEM_KEY = ResourceKey.create(Registries.ITEM, id("gravestone"));

    /**
     * Explosion resistance is Float.MAX_VALUE and the block cannot be pushed, so the block stays
     * at its recorded position. With no loot table, breaking it drops nothing by itself; the items
     * come from the saved data.
     */
    public static final JackGravestoneBlock GRAVESTONE = new JackGravestoneBlock(BlockBehaviour.Properties.of()
            .setId(GRAVESTONE_BLOCK_KEY)
            .strength(1.5F, Float.MAX_VALUE)
            .pushReaction(PushReaction.IMMOVEABLE)
            .noOcclusion()
            .noLootTable());

    @Override
    public void onInitialize() {
        Registry.register(BuiltInRegistries.BLOCK, id("gravestone"), GRAVESTONE);
        Registry.register(BuiltInRegistries.ITEM, id("gravestone"), new BlockItem(GRAVESTONE,
                new Item.Properties().setId(GRAVESTONE_ITEM_KEY)
        ));

        ServerTickEvents.END_LEVEL_TICK.register(JacksGravestones::tickLevel);
        ServerTickEvents.END_SERVER_TICK.register(DelayedGraveScheduler::tick);
        // Acts only if the broken state was a gravestone and the position no longer holds one
        // after the break, so items are returned only when the block is really gone.
        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> {
            if (state.is(GRAVESTONE) && level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer
                    && !serverLevel.getBlockState(pos).is(GRAVESTONE)) {
                returnItems(serverLevel, pos, serverPlayer);
            }
        });

        LOGGER.info("[Jack's Gravestones] v1.0.12 Fabric initialized");
    }

    public static void captureDeathInventory(Inventory inventory) {
        // Only a server player who is dying and not a spectator is handled, and nothing is
        // captured when keepInventory is on.
        if (!(inventory.player instanceof ServerPlayer player) || !player.isDeadOrDying() || player.isSpectator()) {
            return;
        }

        ServerLevel level = player.level();
        if (level.getGameRules().get(GameRules.KEEP_INVENTORY)) {
            return;
        }

        // The set removes any slot index that appears both in the main slots and in the equipment
        // mapping, and keeps insertion order so the stacks follow slot order.
        Set<Integer> candidates = new LinkedHashSet<>();
        for (int slot = 0; slot < inventory.getNonEquipmentItems().size(); slot++) {
            candidates.add(slot);
        }
        for (int slot : Inventory.EQUIPMENT_SLOT_MAPPING.keySet()) {
            candidates.add(slot);
        }

        List<Integer> occupied = new ArrayList<>();
        List<ItemStack> stacks = new ArrayList<>();
        for (int slot : candidates) {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.isEmpty()) {
                occupied.add(slot);
                stacks.add(stack.copy());
            }
        }
        if (stacks.isEmpty()) {
            return;
        }

        BlockPos death = player.blockPosition();
        // Y is clamped to the level's height range; for example, a death at y -80 in a level whose
        // minimum is -64 starts the search at -64.
        BlockPos start = new BlockPos(death.getX(), Math.max(level.getMinY(), Math.min(death.getY(), level.getMaxY())), death.getZ());
        // The copies are queued before the slots are emptied, so the items are held in the grave
        // record once they leave the inventory.
        GravestoneSavedData.get(level).addPending(start, stacks, level.getGameTime() + 1L);
        for (int slot : occupied) {
            inventory.setItem(slot, ItemStack.EMPTY);
        }
        inventory.setChanged();
        LOGGER.info("[Jack's Gravestones] Captured {} death stacks from {}", stacks.size(), player.getName().getString());
    }

    private static void tickLevel(ServerLevel level) {
        GravestoneSavedData data = GravestoneSavedData.get(level);
        // Runs recovery only on game times that are multiples of 100; for example, it runs at 300
        // but not at 301.
        if (level.getGameTime() % 100L == 0L) {
            data.recoverMissingGraves(level);
        }
        Iterator<GravestoneSavedData.PendingGrave> iterator = data.pendingIterator();
        while (iterator.hasNext()) {
            GravestoneSavedData.PendingGrave pending = iterator.next();
            // If no free spot is found or setting the block fails, the entry stays in the queue
            // and is tried again on the next tick.
            if (level.getGameTime() >= pending.spawnAtGameTime() && level.hasChunkAt(pending.pos())) {
                BlockPos pos = findGravePos(level, data, pending.pos());
                if (pos != null && level.setBlockAndUpdate(pos, GRAVESTONE.defaultBlockState())) {
                    data.putGrave(pos, pending.stacks());
                    LOGGER.info("[Jack's Gravestones] Placed grave at {} in {} with {} stacks", pos, level.dimension(), pending.stacks().size());
                    iterator.remove();
                    data.setDirty();
                }
            }
        }
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    /**
     * Searches square rings of radius 0 to 4 around start, testing only columns on the ring's edge
     * (where the larger of |dx| and |dz| equals radius); radius 1 covers 8 columns, and 81 columns
     * in all. Each column is checked upward from dy 0 to 16 and then downward from 1 to 8. Returns
     * null when no position is free.
     */
    private static BlockPos findGravePos(ServerLevel level, GravestoneSavedData data, BlockPos start) {
        for (int radius = 0; radius <= 4; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) {
                        continue;
                    }
                    for (int dy = 0; dy <= 16; dy++) {
                        BlockPos pos = start.offset(dx, dy, dz);
                        if (isFree(level, data, pos)) {
                            return pos;
                        }
                    }
                    for (int dy = 1; dy <= 8; dy++) {
                        BlockPos pos = start.offset(dx, -dy, dz);
                        if (isFree(level, data, pos)) {
                            return pos;
                        }
                    }
                }
            }
        }
        return null;
    }

    private static boolean isFree(ServerLevel level, GravestoneSavedData data, BlockPos pos) {
        // A position already recorded as a grave is refused even if its block is gone, which keeps
        // two graves' items from merging there.
        if (level.isOutsideBuildHeight(pos) || !level.hasChunkAt(pos) || data.hasGrave(pos)) {
            return false;
        }
        BlockState state = level.getBlockState(pos);
        return !state.is(GRAVESTONE) && (state.isAir() || state.canBeReplaced());
    }

    public static void returnItems(ServerLevel level, BlockPos pos, ServerPlayer player) {
        GravestoneSavedData data = GravestoneSavedData.get(level);
        List<ItemStack> stacks = data.removeGrave(pos);
        // A null result means there is no grave record here, so nothing is returned.
        if (stacks == null) {
            return;
        }

        List<ItemStack> failedDrops = new ArrayList<>();
        for (ItemStack stack : stacks) {
            ItemStack copy = stack.copy();
            Inventory inventory = player.getInventory();
            // Tops up a partly filled matching slot first and falls back to an empty slot; the
            // loop stops when neither exists.
            while (!copy.isEmpty()) {
                int slot = inventory.getSlotWithRemainingSpace(copy);
                if (slot < 0) {
                    slot = inventory.getFreeSlot();
                }
                if (slot < 0) {
                    break;
                }
                ItemStack existing = inventory.getItem(slot);
                // Example: max size 64, existing 60, copy 10 gives space 4 and moved 4, so copy
                // keeps 6 and the loop tries another slot.
                int space = inventory.getMaxStackSize(copy) - existing.getCount();
                if (space <= 0) {
                    break;
                }
                int moved = Math.min(space, copy.getCount());
                if (existing.isEmpty()) {
                    // For an empty slot, split takes the moved count out of copy as a new stack
                    // placed in that slot.
                    inventory.setItem(slot, copy.split(moved));
                } else {
                    existing.grow(moved);
                    copy.shrink(moved);
                }
            }
            inventory.setChanged();
            if (!copy.isEmpty()) {
                // Anything left over is dropped at the player's position. A drop the level refuses
                // to add is queued again as a new grave at this position after 20 ticks.
                ItemEntity dropped = new ItemEntity(level, player.getX(), player.getY(), player.getZ(), copy);
                dropped.setDefaultPickUpDelay();
                if (!level.addFreshEntity(dropped)) {
                    failedDrops.add(copy);
                }
            }
        }

        if (!failedDrops.isEmpty()) {
            data.addPending(pos, failedDrops, level.getGameTime() + 20L);
        }
    }
}
