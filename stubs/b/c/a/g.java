// Stand-in, written for this project, for a tutorial target on a view (taptargetview's forView).
package b.c.a;

import android.view.View;

import com.getkeepsafe.taptargetview.TapTarget;

public class g extends c_2 {
    private final View view;

    public g(View view, String title, String description) {
        super(title, description);
        this.view = view;
    }

    @Override
    protected TapTarget target() {
        return TapTarget.forView(view, title, description);
    }
}
