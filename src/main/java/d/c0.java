/*
 * Fixed holder extending d0 that keeps the s, length and e.g passed to its constructor and returns
 * them from M, N and a unchanged.
 */
package d;

import javax.annotation.Nullable;

public class c0 extends d0 {

    public final s b;

    public final long c;

    public final e.g d;

    public c0(s mediaType, long length, e.g source) {
        b = mediaType;
        c = length;
        d = source;
    }

    @Nullable
    @Override
    public s M() {
        return b;
    }

    @Override
    public e.g N() {
        return d;
    }

    @Override
    public long a() {
        return c;
    }

}
