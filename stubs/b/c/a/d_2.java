// Stand-in, written for this project, for a tutorial sequence; b() runs the served
// com.getkeepsafe.taptargetview TapTargetSequence over the queued targets.
package b.c.a;

import android.app.Activity;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.Queue;

public class d_2 {

    /** Told when the sequence ends (a), moves on (b) or is cancelled (c). */
    public interface b_2 {
        void a();

        void b(c_2 target, boolean clicked);

        void c(c_2 target);
    }

    private final Activity activity;
    public final Queue<c_2> b_4 = new LinkedList<>();
    public b_2 d;

    public d_2(Activity activity) {
        this.activity = activity;
    }

    public void b() {
        final IdentityHashMap<TapTarget, c_2> origin = new IdentityHashMap<>();
        ArrayList<TapTarget> targets = new ArrayList<>();
        for (c_2 target : b_4) {
            TapTarget built = target.a();
            origin.put(built, target);
            targets.add(built);
        }
        new TapTargetSequence(activity).targets(targets).listener(new TapTargetSequence.Listener() {
            @Override
            public void onSequenceFinish() {
                if (d != null) {
                    d.a();
                }
            }

            @Override
            public void onSequenceStep(TapTarget target, boolean clicked) {
                if (d != null) {
                    d.b(origin.get(target), clicked);
                }
            }

            @Override
            public void onSequenceCanceled(TapTarget target) {
                if (d != null) {
                    d.c(origin.get(target));
                }
            }
        }).start();
    }
}
