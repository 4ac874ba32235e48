// Stand-in, written for this project, for the store's task type (in-app review): completes once,
// then runs the listeners queued on b when c() is called or on completion.
package b.e.a.d.a.h;

import java.util.ArrayList;

public final class r<T> {

    /** The listener queue of this task. */
    public final class Listeners {
        private final ArrayList<g<T>> queued = new ArrayList<>();

        public void a(g<T> listener) {
            synchronized (r.this) {
                queued.add(listener);
            }
        }
    }

    public final Listeners b = new Listeners();
    private boolean complete, successful;
    private T result;

    public synchronized boolean e() {
        return complete && successful;
    }

    public synchronized T d() {
        return result;
    }

    /** Completes the task the first time only, then runs the queued listeners. */
    public void complete(boolean success, T value) {
        synchronized (this) {
            if (complete) {
                return;
            }
            complete = true;
            successful = success;
            result = value;
        }
        c();
    }

    /** Runs, once each, the listeners queued so far, if the task is complete. */
    public void c() {
        ArrayList<g<T>> run;
        synchronized (this) {
            if (!complete) {
                return;
            }
            run = new ArrayList<>(b.queued);
            b.queued.clear();
        }
        for (g<T> listener : run) {
            listener.a(this);
        }
    }
}
