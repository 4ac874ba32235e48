// Stand-in, written for this project, for a type d/a0.java or d/c0.java names; only has to compile.
package e;

public interface f {
}
