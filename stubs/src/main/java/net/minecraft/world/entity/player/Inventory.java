// Stand-in for Minecraft.
package net.minecraft.world.entity.player;

import java.util.*;
import java.util.stream.IntStream;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final Map<Integer, String> EQUIPMENT_SLOT_MAPPING = new TreeMap<>(Map.of(36, "feet", 37, "legs", 38, "chest", 39, "head", 40, "offhand"));
    public final Player player;
    private final ItemStack[] slots = Collections.nCopies(41, ItemStack.EMPTY).toArray(new ItemStack[41]);
    public Inventory(Player player) { this.player = player; }
    public List<ItemStack> getNonEquipmentItems() { return Arrays.asList(slots).subList(0, 36); }
    public ItemStack getItem(int slot) { return slots[slot]; }
    public void setItem(int slot, ItemStack stack) { slots[slot] = stack; }
    public void setChanged() {}
    public int getMaxStackSize(ItemStack stack) { return stack.item.getDefaultMaxStackSize(); }
    public int getSlotWithRemainingSpace(ItemStack stack) {
        // Matches by item only and tries the offhand, then slots 0 to 35; Minecraft also compares
        // components and tries the selected hotbar slot first.
        return IntStream.concat(IntStream.of(40), IntStream.range(0, 36)).filter(slot -> !slots[slot].isEmpty() && slots[slot].item == stack.item && slots[slot].getCount() < getMaxStackSize(stack)).findFirst().orElse(-1);
    }
    public int getFreeSlot() { return IntStream.range(0, 36).filter(slot -> slots[slot].isEmpty()).findFirst().orElse(-1); }
    public void dropAll() {
        ServerPlayer owner = (ServerPlayer) player;
        for (int slot = 0; slot < 41; slot++) {
            if (!slots[slot].isEmpty()) owner.level().addFreshEntity(new ItemEntity(owner.level(), owner.getX(), owner.getY(), owner.getZ(), slots[slot]));
            slots[slot] = ItemStack.EMPTY;
        }
    }
}
