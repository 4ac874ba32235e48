/*
 * Abstract type whose subclasses report a long and a nullable s, and write into an e.f sink.
 */
package d;

import javax.annotation.Nullable;

public abstract class a0 {

    public abstract long a();

    @Nullable
    public abstract s b();

    public abstract void c(e.f sink);
}
