// Stand-in for DataFixerUpper.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Map;
import java.util.function.Function;

public record MapCodec<A>(Codec<A> codec, String name, A fallback) {
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return new RecordCodecBuilder<>(this, getter); }
    public A decode(Map<?, ?> map) {
        // Throws for a missing key; DataFixerUpper returns an error.
        if (!map.containsKey(name) && fallback == null) throw new IllegalStateException("No key " + name);
        return map.containsKey(name) ? codec.decode(map.get(name)) : fallback;
    }
}
