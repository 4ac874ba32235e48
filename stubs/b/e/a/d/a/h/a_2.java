// Stand-in, written for this project, for the store's task-completion listener (in-app review).
package b.e.a.d.a.h;

public interface a_2 {
    void a(r<?> task);
}
