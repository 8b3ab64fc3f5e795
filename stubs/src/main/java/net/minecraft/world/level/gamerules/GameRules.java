// Stand-in for Minecraft.
package net.minecraft.world.level.gamerules;

import java.util.HashMap;

public class GameRules {
    public static final String KEEP_INVENTORY = "keepInventory";
    public final HashMap<String, Boolean> rules = new HashMap<>();
    public boolean get(String rule) { return rules.getOrDefault(rule, false); }
}
