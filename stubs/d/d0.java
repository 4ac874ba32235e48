// Stand-in, written for this project, for the type d/c0.java extends; only has to compile.
package d;

public abstract class d0 {
    public abstract s M();

    public abstract e.g N();

    public abstract long a();
}
