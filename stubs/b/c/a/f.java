// Stand-in, written for this project, for a tutorial target on a toolbar (taptargetview's
// forToolbarOverflow / forToolbarNavigationIcon / forToolbarMenuItem).
package b.c.a;

import androidx.appcompat.widget.Toolbar;

import com.getkeepsafe.taptargetview.TapTarget;

public class f extends c_2 {
    private final Toolbar toolbar;
    private final boolean navigationIcon;
    /** The menu item, or 0 for the overflow or navigation icon. */
    private final int itemId;

    /** The overflow button, or the navigation icon when navigationIcon is true. */
    public f(Toolbar toolbar, boolean navigationIcon, String title, String description) {
        super(title, description);
        this.toolbar = toolbar;
        this.navigationIcon = navigationIcon;
        this.itemId = 0;
    }

    public f(Toolbar toolbar, int itemId, String title, String description) {
        super(title, description);
        this.toolbar = toolbar;
        this.navigationIcon = false;
        this.itemId = itemId;
    }

    @Override
    protected TapTarget target() {
        if (itemId != 0) {
            return TapTarget.forToolbarMenuItem(toolbar, itemId, title, description);
        }
        return navigationIcon ? TapTarget.forToolbarNavigationIcon(toolbar, title, description)
                : TapTarget.forToolbarOverflow(toolbar, title, description);
    }
}
