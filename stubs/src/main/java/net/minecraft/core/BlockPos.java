// Stand-in for Minecraft.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.util.List;

public record BlockPos(int x, int y, int z) {
    public static final Codec<BlockPos> CODEC = Codec.of(p -> List.of(p.x, p.y, p.z), v -> {
        List<?> xyz = (List<?>) v;
        return new BlockPos((int) xyz.get(0), (int) xyz.get(1), (int) xyz.get(2));
    });
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
    public BlockPos immutable() { return this; }
}
