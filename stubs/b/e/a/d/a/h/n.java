// Stand-in, written for this project, for the store's task source (in-app review): holds a fresh task.
package b.e.a.d.a.h;

public final class n<T> {
    public final r<T> a = new r<>();
}
