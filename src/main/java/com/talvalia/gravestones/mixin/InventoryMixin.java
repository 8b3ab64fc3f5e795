/*
 * Injects at the head of Inventory.dropAll, so the mod sees every slot before the drop loop. The
 * injection is not cancellable, so dropAll still runs on whatever the capture leaves.
 */
package com.talvalia.gravestones.mixin;

import com.talvalia.gravestones.JacksGravestones;

import net.minecraft.world.entity.player.Inventory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Hands a dying player's inventory to the mod before it is dropped.
@Mixin(Inventory.class)
public abstract class InventoryMixin {
    @Inject(method = "dropAll", at = @At("HEAD"))
    private void jacksgravestones$captureDeathInventory(CallbackInfo ci) {
        // The cast through Object lets javac accept this mixin instance as an Inventory.
        JacksGravestones.captureDeathInventory((Inventory) (Object) this);
    }
}
