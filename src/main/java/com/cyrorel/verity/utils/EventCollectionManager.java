/*
 * Keeps a process-wide trail of which activity, fragments and custom objects are currently shown,
 * and turns it into one breadcrumb string. A lazily created singleton holds one EventInfo per live
 * activity, in creation order. Activity lifecycle calls add and remove entries. Fragment calls
 * always go to the newest entry, while the custom-info calls find an entry by activity identity.
 * getEventInfo walks the entries oldest first, so the string reads from the bottom of the back
 * stack to the top. createActivity must run before any fragment call.
 */
package com.cyrorel.verity.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventCollectionManager {

    private static final String TAG = "@CyroRel.Http";

    /**
     * One entry per activity passed to createActivity and not yet destroyed, in creation order;
     * the last element is treated as the foreground activity.
     */
    private List<EventInfo> list = new ArrayList<>();

    private static volatile EventCollectionManager instance;

    public static EventCollectionManager getInstance() {

        // Double-checked locking; the volatile field keeps another thread from seeing the
        // reference before construction has finished.
        if (instance == null) {
            synchronized (EventCollectionManager.class) {
                if (instance == null) {
                    instance = new EventCollectionManager();
                }
            }
        }

        return instance;
    }

    public void createActivity(Activity activity) {
        if (activity == null) {
            return;
        }

        // A fresh entry is appended even if this activity is already recorded; getInfo and
        // clearEvent act only on the first match.
        EventInfo eventInfo = new EventInfo(activity);
        list.add(eventInfo);
    }

    public void destroyActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Drops the entry's fragments and objects, then the entry itself, so later lookups for
        // this activity return null and its custom calls become no-ops.
        clearEvent(activity);
    }

    public void attachFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }

        // Fragments are charged to the newest entry, not to the fragment's own host activity, so
        // at least one createActivity call must have happened first.
        EventInfo info = list.get(list.size() - 1);
        info.attachFragment(fragment);
    }

    public void detachFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }

        EventInfo info = list.get(list.size() - 1);
        info.destroyFragment(fragment);
        // Also drops any labels keyed by the fragment itself, so a fragment that registered
        // through addCustomInfoMap stops appearing in the trail.
        info.removeCustomInfoMap(fragment);
    }

    public void addCustomInfo(Activity activity, Object object) {
        if (activity == null || object == null) {
            return;
        }

        // An activity that was never created here has no entry, and the object is silently
        // ignored.
        EventInfo info = getInfo(activity);
        if (info == null) {
            return;
        }
        info.addCustomInfo(object);
    }

    public void removeCustomInfo(Activity activity, Object object) {
        if (activity == null || object == null) {
            return;
        }

        EventInfo info = getInfo(activity);
        if (info == null) {
            return;
        }
        info.removeCustomInfo(object);
        // Removing an object clears both its slot in the object list and every label recorded
        // under it.
        info.removeCustomInfoMap(object);
    }

    public void addCustomInfoMap(Activity activity, Object object, String name) {
        if (activity == null || object == null || TextUtils.isEmpty(name)) {
            return;
        }

        EventInfo info = getInfo(activity);
        if (info == null) {
            return;
        }
        info.addCustomInfoMap(object, name);
    }

    public void removeCustomInfoMap(Activity activity, Object object) {
        if (activity == null || object == null) {
            return;
        }

        EventInfo info = getInfo(activity);
        if (info == null) {
            return;
        }
        info.removeCustomInfoMap(object);
    }

    /**
     * Compares by reference, not equals, and returns the first match, or null when the activity
     * has no entry.
     */
    private EventInfo getInfo(Context context) {

        EventInfo result = null;
        for (EventInfo info : list) {
            if (context == info.activityContext) {
                result = info;
                break;
            }
        }

        return result;
    }

    private void clearEvent(Context context) {

        EventInfo result = null;
        Iterator<EventInfo> it = list.iterator();
        while (it.hasNext()) {
            EventInfo info = it.next();
            // The loop only locates the entry; removal happens after the break through
            // list.remove, so the iterator is never used after the list changes.
            if (context == info.activityContext) {
                result = info;
                break;
            }
        }

        if (result != null) {
            result.clear();
            list.remove(result);
        }
    }

    /**
     * Each entry is followed by "==>>", e.g. activity A, then activity B with fragment F, gives
     * "A==>>B-->F==>>"; with no entries the result is "", which UDDUtils uses to leave the field
     * out.
     */
    public String getEventInfo() {
        String eventInfo = "";
        for (EventInfo info : list) {
            eventInfo = eventInfo + info.getEventInfo() + "==>>";
        }

        Log.i(TAG, "-----eventInfo = " + eventInfo);
        return eventInfo;
    }

    /**
     * Per-activity record: the activity plus its attached fragments, custom objects and labels,
     * each kept newest-last.
     */
    public class EventInfo {

        private Context activityContext;
        /**
         * Top-level fragments, with the most recently attached one last.
         */
        private List<Fragment> parentFragments = new ArrayList<Fragment>();
        /**
         * Nested fragments grouped by their parent; a group is dropped when its parent is
         * destroyed.
         */
        private Map<Fragment, List<Fragment>> childFragment = new HashMap<Fragment, List<Fragment>>();
        private List<Object> customInfo = new ArrayList<Object>();
        /**
         * Insertion-ordered, so labels come out in the order their objects were last registered.
         */
        private Map<Object, List<String>> customInfoMap = new LinkedHashMap<>();

        public EventInfo(Context context) {
            activityContext = context;
        }

        public void destroyFragment(Fragment fragment) {
            if (fragment == null) {
                return;
            }
            // A fragment is filed under its parent's group, or among the top-level fragments when
            // it has no parent, mirroring attachFragment.
            Fragment parent = fragment.getParentFragment();
            if (parent != null) {
                List<Fragment> childList = childFragment.get(parent);
                if (childList != null) {
                    childList.remove(fragment);
                }
            } else {
                parentFragments.remove(fragment);
            }
            // Discards the fragment's own child group, so its nested fragments leave the trail
            // with it.
            childFragment.remove(fragment);
        }

        public void attachFragment(Fragment fragment) {
            if (fragment == null) {
                return;
            }

            Fragment parent = fragment.getParentFragment();
            if (parent == null) {
                // Removing before adding moves a re-attached fragment to the end, so it appears
                // once and counts as the newest.
                parentFragments.remove(fragment);
                parentFragments.add(fragment);
            } else {
                // child fragments are grouped under their parent fragment
                List<Fragment> fragments = childFragment.get(parent);
                if (fragments == null) {
                    fragments = new ArrayList<Fragment>();
                    childFragment.put(parent, fragments);
                }
                // Same move-to-end rule inside the parent's child group.
                fragments.remove(fragment);
                fragments.add(fragment);
            }
        }

        public void addCustomInfo(Object object) {
            if (object == null) {
                return;
            }
            // Move-to-end again: re-adding an object makes it the newest, which getEventInfo
            // reports.
            customInfo.remove(object);
            customInfo.add(object);
        }

        public void removeCustomInfo(Object object) {
            if (object == null) {
                return;
            }
            customInfo.remove(object);
        }

        public void addCustomInfoMap(Object object, String name) {
            if (object == null || TextUtils.isEmpty(name)) {
                return;
            }

            List<String> infoList = customInfoMap.get(object);
            if (infoList == null) {
                infoList = new ArrayList<>();
            }
            infoList.add(name);

            // LinkedHashMap.put on an existing key keeps the old position, so the key is removed
            // and put back to move it last; e.g. A:[x], then B:[y], then A gets z gives B:[y],
            // A:[x, z] and the output "-->y-->x-->z".
            customInfoMap.remove(object);
            customInfoMap.put(object, infoList);
        }

        public void removeCustomInfoMap(Object object) {
            if (object == null) {
                return;
            }
            customInfoMap.remove(object);
        }

        public void clear() {

            customInfoMap.clear();
            customInfo.clear();
            childFragment.clear();
            parentFragments.clear();
        }

        /**
         * Reports only the newest top-level fragment and that fragment's newest child, then the
         * newest custom object, then every label, e.g.
         * "com.a.Main-->com.a.Home-->com.a.Tab-->com.a.Obj-->label"; class names are fully
         * qualified.
         */
        public String getEventInfo() {
            String eventInfo = "";
            eventInfo = eventInfo + activityContext.getClass().getName();
            if (parentFragments.size() > 0) {
                Fragment lastFragment = parentFragments.get(parentFragments.size() - 1);
                eventInfo = eventInfo + "-->" + lastFragment.getClass().getName();

                if (childFragment.size() > 0) {
                    // Children of earlier top-level fragments are never reported, only those under
                    // the last one.
                    List<Fragment> childs = childFragment.get(lastFragment);
                    if (childs != null && childs.size() > 0) {
                        Fragment child = childs.get(childs.size() - 1);
                        eventInfo = eventInfo + "-->" + child.getClass().getName();
                    }
                }
            }

            if (customInfo.size() > 0) {
                Object object = customInfo.get(customInfo.size() - 1);
                eventInfo = eventInfo + "-->" + object.getClass().getName();
            }

            if (customInfoMap.size() > 0) {
                List<List<String>> valueList = new ArrayList<>(customInfoMap.values());
                for (int i = 0; i < valueList.size(); i++) {
                    List<String> stringList = valueList.get(i);
                    for (int j = 0; j < stringList.size(); j++) {
                        eventInfo = eventInfo + "-->" + stringList.get(j);
                    }
                }

            }
            return eventInfo;
        }
    }

}
