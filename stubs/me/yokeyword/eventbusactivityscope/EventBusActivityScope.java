/* Stand-in, not the real thing: part of Fragmentation (me.yokeyword), not served by Maven Central (see the class comment). */
package me.yokeyword.eventbusactivityscope;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * One EventBus per activity, held weakly so it goes with the activity.
 */
public class EventBusActivityScope {
    /**
     * A bus leaves this map only when its activity is garbage collected, unlike the library, which
     * drops an activity's bus when that activity is destroyed.
     */
    private static final Map<Activity, EventBus> BUSES = new WeakHashMap<>();

    public static synchronized EventBus getDefault(Activity activity) {
        if (activity == null) {
            return EventBus.getDefault();
        }
        EventBus bus = BUSES.get(activity);
        if (bus == null) {
            bus = new EventBus();
            BUSES.put(activity, bus);
        }
        return bus;
    }
}
