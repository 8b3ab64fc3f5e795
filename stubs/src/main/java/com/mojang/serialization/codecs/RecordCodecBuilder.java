// Stand-in for DataFixerUpper.
package com.mojang.serialization.codecs;

import com.mojang.serialization.*;
import java.util.*;
import java.util.function.*;

public record RecordCodecBuilder<O, F>(MapCodec<F> field, Function<O, F> getter) {
    private F get(Object map) { return field.decode((Map<?, ?>) map); }
    private void put(O value, Map<String, Object> map) { map.put(field.name(), field.codec().encode(getter.apply(value))); }
    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) { return builder.apply(new Instance<>()); }
    public static final class Instance<O> {
        /**
         * A two-field group reuses its second field as the third, so that field is encoded and
         * decoded twice; DataFixerUpper builds a two-field product.
         */
        public <A, B> Group<O, A, B, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) { return new Group<>(a, b, b); }
        public <A, B, C> Group<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) { return new Group<>(a, b, c); }
    }
    public record Group<O, A, B, C>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
        public Codec<O> apply(Instance<O> instance, BiFunction<A, B, O> constructor) { return apply(instance, (x, y, z) -> constructor.apply(x, y)); }
        public Codec<O> apply(Instance<O> instance, F3<A, B, C, O> constructor) {
            return Codec.of(value -> {
                Map<String, Object> map = new HashMap<>();
                List.of(a, b, c).forEach(field -> field.put(value, map));
                return map;
            }, map -> constructor.apply(a.get(map), b.get(map), c.get(map)));
        }
    }
    public interface F3<A, B, C, R> { R apply(A a, B b, C c); }
}
