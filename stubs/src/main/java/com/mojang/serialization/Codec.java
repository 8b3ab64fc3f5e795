// Stand-in for DataFixerUpper.
package com.mojang.serialization;

import java.util.List;
import java.util.function.Function;

public interface Codec<A> {
    Codec<Long> LONG = of(v -> v, v -> ((Number) v).longValue());
    /**
     * Returns a plain object, not a DataResult over DynamicOps as in DataFixerUpper.
     */
    Object encode(A value);
    A decode(Object value);
    static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, A> decoder) {
        return new Codec<>() {
            public Object encode(A value) { return encoder.apply(value); }
            public A decode(Object value) { return decoder.apply(value); }
        };
    }
    default Codec<List<A>> listOf() { return of(l -> l.stream().map(this::encode).toList(), v -> ((List<?>) v).stream().map(this::decode).toList()); }
    default MapCodec<A> fieldOf(String name) { return new MapCodec<>(this, name, null); }
    default MapCodec<A> optionalFieldOf(String name, A fallback) { return new MapCodec<>(this, name, fallback); }
}
