// Stand-in, written for this project, for a queued task listener (in-app review): the listener
// and the executor it runs on.
package b.e.a.d.a.h;

import java.util.concurrent.Executor;

public final class g<T> {
    private final Executor executor;
    private final a_2 listener;

    public g(Executor executor, a_2 listener) {
        this.executor = executor;
        this.listener = listener;
    }

    void a(final r<T> task) {
        executor.execute(() -> listener.a(task));
    }
}
