/*
 * Checks DialogPageActivity building a page from its intent extras, where "class" names a
 * DialogPage subclass and "args" is its Bundle. PageA and its empty subclasses PageB and PageC
 * each show a TextView naming the class and its args and ask for a 300 by 200 window. They also
 * log create and destroy to one static list. PageA keeps the latest PageManager in a static field
 * so tests can drive forward, backward and stack clearing through it. Tests read the shown text
 * from the content view's first child and compare the lifecycle log.
 */
package com.cyrorel.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogPageActivityTest {

    /** Shows its class name and its "text" arg; logs its lifecycle. */
    public static class PageA extends DialogPage {
        /**
         * Shared by all three page classes and static, so setUp clears it before each test.
         */
        static final List<String> log = new ArrayList<>();
        /**
         * Overwritten on every create, so it holds the manager of the most recently created page.
         */
        static PageManager manager;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            manager = getPageManager();
            log.add("create " + name());
        }

        @Override
        public View onCreateView() {
            TextView view = new TextView(getContext());
            view.setText(name());
            return view;
        }

        @Override
        public ViewGroup.LayoutParams getLayoutParams() {
            return new ViewGroup.LayoutParams(300, 200);
        }

        @Override
        public void onDestroy() {
            log.add("destroy " + name());
        }

        private String name() {
            Bundle args = getPageArgs();
            // For example, PageA with text "a" and result "+r" gives "PageA a+r"; a page opened
            // without args gives just "PageA".
            return getClass().getSimpleName() + (args == null ? "" : " " + args.getString("text") + args.getString("result", ""));
        }
    }

    public static class PageB extends PageA {
    }

    public static class PageC extends PageA {
    }

    private DialogPageActivity activity;

    @Before
    public void setUp() {
        PageA.log.clear();
        Bundle args = new Bundle();
        args.putString("text", "a");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogPageActivity.class)
                .putExtra("class", PageA.class.getName())
                .putExtra("args", args);
        activity = Robolectric.buildActivity(DialogPageActivity.class, intent).setup().get();
    }

    private String shown() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Expects the page's view to be the first child of the content frame and a TextView.
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    @Test
    public void opensThePageNamedByTheExtras() {
        assertEquals("PageA a", shown());
        // The page's 300 by 200 layout params end up as the window's width and height.
        assertEquals(300, activity.getWindow().getAttributes().width);
        assertEquals(200, activity.getWindow().getAttributes().height);
        assertSame(activity, MyEngine.getEngine().getActivity());
    }

    @Test
    public void forwardAndBackwardWithArgs() {
        Bundle args = new Bundle();
        args.putString("text", "b");
        PageA.manager.forward(PageB.class, args);
        assertEquals("PageB b", shown());

        // The result re-creates the page below with its own args joined by the result.
        Bundle result = new Bundle();
        result.putString("result", "+r");
        PageA.manager.backward(result);
        assertEquals("PageA a+r", shown());
        // PageA is destroyed only after PageB is created, and going back builds a new PageA from
        // its args plus the result rather than reusing the old one.
        assertEquals("[create PageA a, create PageB b, destroy PageA a, destroy PageB b, create PageA a+r]",
                PageA.log.toString());

        // Back press goes to the page, and closing the last page closes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearingTheStackAndForwardWithoutKeeping() {
        PageA.manager.forward(PageC.class);
        PageA.manager.forward(PageB.class);
        // With A, C and B stacked, clearing one entry makes backward from B land on A, so C is the
        // entry removed.
        PageA.manager.clearPageStack(1);
        PageA.manager.backward();
        assertEquals("PageA a", shown());

        PageA.manager.forward(PageC.class);
        PageA.manager.clearAllPageStack();
        PageA.manager.forward(PageB.class, false);
        // After all entries are cleared, a forward with false shows PageB without args and keeps
        // nothing below it, so backward closes the activity.
        assertEquals("PageB", shown());
        PageA.manager.backward();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forwardAfterFinishOpensTheSdkActivity() {
        // Once the activity is finishing, forward starts the engine's SDK activity with the page
        // class in the "class" extra instead of showing it in place.
        MyEngine.getEngine().setSDKActivityClass(DialogPageActivity.class);
        activity.finish();
        PageA.manager.forward(PageC.class);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DialogPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PageC.class.getName(), next.getStringExtra("class"));
    }
}
