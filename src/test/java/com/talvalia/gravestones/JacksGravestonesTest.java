/*
 * Runs the gravestone mod against the stubbed server. Each test fills and kills a player with
 * dies(), advances time with ticks(), then reads the level's block map and item-entity list. JUnit
 * makes a new instance per test, so every test has its own server and level. Registries and
 * tick-event listeners are static and shared across tests.
 */
package com.talvalia.gravestones;

import static com.talvalia.gravestones.JacksGravestones.GRAVESTONE;
import static net.minecraft.core.registries.BuiltInRegistries.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.*;
import net.minecraft.world.level.gamerules.GameRules;

import org.junit.jupiter.api.Test;

class JacksGravestonesTest {
    private static final BlockPos DEATH = new BlockPos(0, 64, 0);
    private final MinecraftServer server = new MinecraftServer();
    private final ServerLevel level = new ServerLevel(server, Map.of());

    // The second stack is worn.
    private ServerPlayer dies(int x, int y, ItemStack... stacks) {
        ServerPlayer player = new ServerPlayer(level, new BlockPos(x, y, 0));
        // Slot 39 is the head slot in Inventory's equipment mapping, and a third stack lands in
        // slot 2, which leaves slot 1 empty.
        for (int i = 0; i < stacks.length; i++) player.getInventory().setItem(i == 1 ? 39 : i, stacks[i]);
        player.die();
        return player;
    }

    private void ticks(int count) {
        // Each call advances every level's game time, then fires the level end-tick event and then
        // the server end-tick event.
        for (int i = 0; i < count; i++) server.tickServer();
    }

    private boolean graveAt(int x, int y) {
        return level.getBlockState(new BlockPos(x, y, 0)).is(GRAVESTONE);
    }

    @Test
    void modRegistersGravestoneBlockAndItem() {
        Identifier id = Identifier.parse("jacksgravestones:gravestone");
        assertSame(GRAVESTONE, BLOCK.getValue(id));
        assertSame(GRAVESTONE, ((BlockItem) ITEM.getValue(id)).block);
    }

    @Test
    void noGraveUnderKeepInventoryForASpectatorOrForAnEmptyInventory() {
        level.getGameRules().rules.put(GameRules.KEEP_INVENTORY, true);
        // die() skips dropAll under keepInventory, so the test calls it directly. The expected
        // result is a plain dirt drop and no grave.
        dies(0, 64, new ItemStack(DIRT, 1)).getInventory().dropAll();
        // Game rules default to false, so clearing the map turns keepInventory off again.
        level.getGameRules().rules.clear();
        // A death with an empty inventory must give neither a grave nor a drop.
        ServerPlayer spectator = dies(0, 64);
        spectator.spectator = true;
        spectator.getInventory().setItem(0, new ItemStack(DIRT, 1));
        spectator.die();
        ticks(1);
        assertEquals(Map.of(), level.blocks);
        // The two entities are the dirt from the keepInventory case and the spectator's dirt.
        assertEquals(2, level.entities.size());
    }

    @Test
    void searchStartsInTheBuildRangeGoesAboveATakenSpotAndWaitsForTheChunk() {
        // y -100 is below the level minimum of -64, so the grave is expected at -64. x 40 falls in
        // chunk (2, 0), outside the unloaded chunk (0, 0).
        dies(40, -100, new ItemStack(DIRT, 1));
        // Stone takes the death spot and its chunk is unloaded, so the second grave must wait,
        // then go one block up to y 65.
        level.setBlockAndUpdate(DEATH, STONE.defaultBlockState());
        level.unloadedChunks.add(List.of(0, 0));
        dies(0, 64, new ItemStack(DIRT, 1));
        ticks(2);
        assertTrue(graveAt(40, -64));
        assertFalse(graveAt(0, 65));
        level.unloadedChunks.clear();
        // One tick after the chunk loads, the waiting grave must be placed.
        ticks(1);
        assertTrue(graveAt(0, 65));
    }

    @Test
    void deathFillsAGravestoneAndBreakingItFillsPartialStacksThenFreeSlotsThenDropsTheRestOnce() {
        // The stacks go to slots 0, 39 and 2, for 100 dirt and 3 ender pearls in all.
        ServerPlayer player = dies(0, 64, new ItemStack(DIRT, 64), new ItemStack(ENDER_PEARL, 3), new ItemStack(DIRT, 36));
        Inventory inventory = player.getInventory();
        // Empty slots and no item entities straight after death mean the stacks were taken before
        // dropAll's loop reached them.
        assertTrue(inventory.getItem(0).isEmpty() && inventory.getItem(39).isEmpty() && level.entities.isEmpty());
        ticks(1);
        assertTrue(graveAt(0, 64));
        // Slot 0 is left 4 short of 64, slots 1 to 34 hold full one-item swords, and slot 35 is
        // the only free main slot.
        inventory.setItem(0, new ItemStack(DIRT, 60));
        for (int slot = 1; slot < 35; slot++) inventory.setItem(slot, new ItemStack(DIAMOND_SWORD, 1));
        // Expected: the 100 dirt tops slot 0 up to 64, fills free slot 35 with 64, and the last 32
        // drop. The pearls find no partial stack or free slot and drop.
        player.breakBlock(DEATH);
        assertEquals("64 minecraft:dirt, 64 minecraft:dirt", inventory.getItem(0) + ", " + inventory.getItem(35));
        assertEquals("[32 minecraft:dirt, 3 minecraft:ender_pearl]", level.entities.stream().map(drop -> drop.stack()).toList().toString());
        // Breaking a gravestone placed by hand at the emptied spot must add no drops.
        level.setBlockAndUpdate(DEATH, GRAVESTONE.defaultBlockState());
        player.breakBlock(DEATH);
        assertEquals(2, level.entities.size());
    }

    @Test
    void graveWhoseBlockWasReplacedStandsAgainAfterTheCheckAndItsWait() {
        dies(0, 64, new ItemStack(DIRT, 1));
        ticks(1);
        // Stone replaces the grave after its first tick. The grave must be back at y 65, above the
        // stone, on the 120th tick counted from death and not on the 119th.
        level.setBlockAndUpdate(DEATH, STONE.defaultBlockState());
        ticks(118);
        assertFalse(graveAt(0, 65));
        ticks(1);
        assertTrue(graveAt(0, 65));
    }

    @Test
    void gravesAndPendingGravesSurviveASaveAndReload() {
        dies(0, 64, new ItemStack(DIRT, 64));
        ticks(1);
        // The dirt grave is placed before saving, while the pearl death is saved still pending,
        // with no tick run.
        dies(40, 64, new ItemStack(ENDER_PEARL, 3));
        // The restarted server only ticks the reloaded level, so both graves must come back from
        // level.save().
        MinecraftServer restarted = new MinecraftServer();
        ServerLevel reloaded = new ServerLevel(restarted, level.save());
        restarted.tickServer();
        restarted.tickServer();
        assertTrue(reloaded.getBlockState(new BlockPos(40, 64, 0)).is(GRAVESTONE));
        // removeGrave must hand back exactly the stored dirt stack at DEATH.
        assertEquals("[64 minecraft:dirt]", GravestoneSavedData.get(reloaded).removeGrave(DEATH).toString());
    }

    @Test
    void scheduledTasksRunOnceOnTheirTickEvenAfterATaskThatThrows() {
        List<Integer> ran = new ArrayList<>();
        // Expected: delays 0 and -1 both run on the first tick in scheduling order, and the
        // exception from the delay-0 task does not stop the next one. Delay 2 runs on the second
        // tick, and no task runs twice.
        DelayedGraveScheduler.schedule(server, 2, () -> ran.add(2));
        DelayedGraveScheduler.schedule(server, 0, () -> {
            ran.add(0);
            throw new IllegalStateException();
        });
        DelayedGraveScheduler.schedule(server, -1, () -> ran.add(-1));
        ticks(1);
        assertEquals(List.of(0, -1), ran);
        ticks(1);
        assertEquals(List.of(0, -1, 2), ran);
    }
}
