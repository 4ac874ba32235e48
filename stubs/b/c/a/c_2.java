// Stand-in, written for this project, for a tutorial target; it builds the served
// com.getkeepsafe.taptargetview TapTarget. This one points at the bounds e.
package b.c.a;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.getkeepsafe.taptargetview.TapTarget;

public class c_2 {
    protected final String title, description;
    public Rect e;
    public Drawable f;
    /** Target-circle and text colour resources; 0 keeps the library's. */
    public int j, k;
    public boolean p = true, r;
    private Float outerAlpha;

    public c_2(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public void b(float alpha) {
        outerAlpha = alpha;
    }

    /** The served target of the right kind, before the options are applied. */
    protected TapTarget target() {
        return TapTarget.forBounds(e, title, description);
    }

    public TapTarget a() {
        TapTarget t = target().cancelable(p).transparentTarget(r);
        if (j != 0) {
            t.targetCircleColor(j);
        }
        if (k != 0) {
            t.textColor(k);
        }
        if (outerAlpha != null) {
            t.outerCircleAlpha(outerAlpha);
        }
        if (f != null) {
            t.icon(f);
        }
        return t;
    }
}
