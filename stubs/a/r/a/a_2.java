// Stand-in, written for this project, for an in-process broadcast registry (the role of androidx
// LocalBroadcastManager). MainActivity and AppUtils fill its maps and queue directly.
package a.r.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class a_2 {

    /** One registration: a filter and its receiver; c marks it while a broadcast is matched. */
    public static final class c_2 {
        public final IntentFilter a;
        public final BroadcastReceiver b;
        public boolean c;

        public c_2(IntentFilter filter, BroadcastReceiver receiver) {
            a = filter;
            b = receiver;
        }
    }

    /** A queued broadcast and the registrations it goes to. */
    public static final class b_2 {
        public final Intent a;
        public final ArrayList<c_2> b;

        public b_2(Intent intent, ArrayList<c_2> receivers) {
            a = intent;
            b = receivers;
        }
    }

    public static a_2 instance;

    public final Context c;
    /** Registrations by receiver; also the lock for d, e and f. */
    public final HashMap<BroadcastReceiver, ArrayList<c_2>> d = new HashMap<>();
    /** Registrations by action. */
    public final HashMap<String, ArrayList<c_2>> e = new HashMap<>();
    /** Broadcasts waiting for message 1. */
    public final ArrayList<b_2> f = new ArrayList<>();
    public final Handler g;

    private a_2(Context context) {
        c = context;
        g = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    deliver();
                } else {
                    super.handleMessage(msg);
                }
            }
        };
    }

    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new a_2(app != null ? app : context);
        }
        return instance;
    }

    /** Removes every registration of the receiver. */
    public void b(BroadcastReceiver receiver) {
        synchronized (d) {
            d.remove(receiver);
            for (Iterator<ArrayList<c_2>> it = e.values().iterator(); it.hasNext(); ) {
                ArrayList<c_2> records = it.next();
                for (int i = records.size() - 1; i >= 0; i--) {
                    if (records.get(i).b == receiver) {
                        records.remove(i);
                    }
                }
                if (records.isEmpty()) {
                    it.remove();
                }
            }
        }
    }

    /** Hands every queued broadcast to its receivers that are still registered. */
    private void deliver() {
        while (true) {
            b_2[] pending;
            synchronized (d) {
                if (f.isEmpty()) {
                    return;
                }
                pending = f.toArray(new b_2[0]);
                f.clear();
            }
            for (b_2 broadcast : pending) {
                for (c_2 record : broadcast.b) {
                    boolean registered;
                    synchronized (d) {
                        registered = d.containsKey(record.b);
                    }
                    if (registered) {
                        record.b.onReceive(c, broadcast.a);
                    }
                }
            }
        }
    }
}
