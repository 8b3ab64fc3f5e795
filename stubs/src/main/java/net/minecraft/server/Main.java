// Stand-in for the host, for the example in README.md.
package net.minecraft.server;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;

public class Main {
    /**
     * Unlike Minecraft's server main, this reads item id and count pairs, kills a player holding
     * them, then breaks any grave and prints what happened.
     */
    public static void main(String[] args) {
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = new ServerLevel(server, Map.of());
        ServerPlayer player = new ServerPlayer(level, new BlockPos(0, 64, 0));
        for (int arg = 0, slot = 0; arg < args.length; arg += 2) {
            Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(args[arg]));
            for (int count = Integer.parseInt(args[arg + 1]), max = item.getDefaultMaxStackSize(); count > 0; count -= max) {
                player.getInventory().setItem(slot++, new ItemStack(item, Math.min(count, max)));
            }
        }
        player.die();
        for (int tick = 0; tick < 100 && level.blocks.isEmpty(); tick++) server.tickServer();
        System.out.println(level.blocks.isEmpty() ? "No grave was made." : "Gravestone at " + level.blocks.keySet());
        Set.copyOf(level.blocks.keySet()).forEach(player::breakBlock);
        System.out.println("Inventory: " + player.getInventory().getNonEquipmentItems().stream().filter(stack -> !stack.isEmpty()).toList());
        System.out.println("Dropped: " + level.entities.stream().map(ItemEntity::stack).toList());
    }
}
