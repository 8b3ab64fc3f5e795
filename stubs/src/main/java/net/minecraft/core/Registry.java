// Stand-in for Minecraft.
package net.minecraft.core;

import java.util.HashMap;
import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final HashMap<Identifier, T> values = new HashMap<>();
    private final HashMap<T, Identifier> ids = new HashMap<>();
    public static <T> T register(Registry<? super T> registry, Identifier id, T value) {
        // A repeated id overwrites here; Minecraft throws.
        registry.values.put(id, value);
        registry.ids.put(value, id);
        return value;
    }
    public T getValue(Identifier id) { return values.get(id); }
    public Identifier getKey(T value) { return ids.get(value); }
}
