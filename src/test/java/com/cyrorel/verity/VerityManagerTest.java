/*
 * Tests VerityManager's verification dialog against StandInServer, with VerityRoutes switching
 * between an image-code challenge and a points challenge and giving each challenge's answer and
 * check. setUp builds the manager and points both hosts at the server. show() opens the dialog and
 * records each callback as "code uuid data". waitFor idles the main looper until a condition
 * holds, and the dialog is found by its fragment tag. A third test draws CircleImageView into real
 * bitmaps under native graphics.
 */
package com.cyrorel.verity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyrorel.verity.widget.CircleImageView;
import com.cyrorel.verity.widget.GraphicVerifyView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.VerityRoutes;

@RunWith(RobolectricTestRunner.class)
public class VerityManagerTest {

    /**
     * One entry per callback in order, so indexes 0, 1 and 2 match the first, second and third
     * button press.
     */
    private final List<String> results = new ArrayList<>();
    private Activity activity;
    private VerityManager manager;

    @Before
    public void setUp() {
        String host = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new VerityManager("1001", "1", "pwd", "seed", "7");
        // Both hosts get the same base so every request the dialog makes reaches the server.
        manager.setHost(host, host);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about five seconds.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private View dialogView() {
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("FullScreenDialog");
        return dialog == null ? null : dialog.getView();
    }

    private boolean shown(int id) {
        View root = dialogView();
        // A missing dialog or a hidden root counts as not shown.
        return root != null && root.getVisibility() == View.VISIBLE && root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void show() {
        manager.showVerityDialog(activity, (code, uuid, data, m) -> results.add(code + " " + uuid + " " + data));
    }

    @Test
    public void imageCodeIsAnsweredAndAWrongCodeGetsANewImage() throws Exception {
        VerityRoutes.usePoints(false);
        show();
        waitFor(() -> shown(R.id.iv_validate));
        // The uuid the dialog fetched its image with, needed to ask VerityRoutes for the answer
        // and to check a typed code.
        String uuid = StandInServer.last("/kaptcha/api").param("uuid");

        ((EditText) dialogView().findViewById(R.id.et_checkcode_dialog5)).setText("wrong");
        dialogView().findViewById(R.id.btn_verity_agree).performClick();
        // Agree reports code 1 with the uuid and the typed text, whether or not the text is right.
        assertEquals("1 " + uuid + " wrong", results.get(0));
        assertFalse(VerityRoutes.check(uuid, "wrong"));

        manager.refreshVerity();
        // Waits for a different uuid as well as a visible image, so the old image is not mistaken
        // for the refreshed one.
        waitFor(() -> !uuid.equals(StandInServer.last("/kaptcha/api").param("uuid")) && shown(R.id.iv_validate));
        String next = StandInServer.last("/kaptcha/api").param("uuid");
        String answer = VerityRoutes.answer(next);
        ((EditText) dialogView().findViewById(R.id.et_checkcode_dialog5)).setText(answer);
        dialogView().findViewById(R.id.btn_verity_agree).performClick();
        assertEquals("1 " + next + " " + answer, results.get(1));
        assertTrue(VerityRoutes.check(next, answer));

        dialogView().findViewById(R.id.btn_verity_refuse).performClick();
        // Refuse reports -1 with empty uuid and data, hence two spaces after -1.
        assertEquals("-1  ", results.get(2));
    }

    @Test
    public void pointsChallengeIsAnsweredByTappingTheCellsInOrder() throws Exception {
        VerityRoutes.usePoints(true);
        show();
        // The token is read from the last image request, so that request must have happened before
        // going on.
        waitFor(() -> shown(R.id.view_graphic_verify) && StandInServer.last("/graphic/image") != null);
        String token = StandInServer.last("/graphic/image").param("token");
        GraphicVerifyView view = dialogView().findViewById(R.id.gv_graphic_verify);
        // tap works out coordinates from the view's size, so it needs a laid-out height.
        waitFor(() -> view.getHeight() > 0);

        tap(view, "0");
        dialogView().findViewById(R.id.btn_verity_agree).performClick();
        String wrong = results.get(0).split(" ")[2];
        // Points answers are checked without a uuid, so null is passed.
        assertFalse(VerityRoutes.check(null, wrong));

        manager.refreshVerity();
        // Waits for a new token and an emptied selection so taps from the first try do not mix
        // into the second answer.
        waitFor(() -> !token.equals(StandInServer.last("/graphic/image").param("token")) && view.getResult().isEmpty());
        String next = StandInServer.last("/graphic/image").param("token");
        String answer = VerityRoutes.answer(next);
        tap(view, answer);
        dialogView().findViewById(R.id.btn_verity_agree).performClick();
        String data = results.get(1).split(" ")[2];
        assertNotEquals(wrong, data);
        assertTrue(VerityRoutes.check(null, data));
        // Resets the route mode so later tests start with the image challenge.
        VerityRoutes.usePoints(false);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void circleImageDrawsAnyDrawableAndCropsTheSourceCentre() {
        CircleImageView view = new CircleImageView(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.setImageDrawable(new ColorDrawable(Color.RED));
        view.layout(0, 0, 100, 100);
        view.draw(new Canvas(out));

        // A 200 by 100 source in a 100 by 100 view is centre-cropped: (50, 90) lies inside the
        // circle and is red, while the corner (5, 95) lies outside it and stays transparent.
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        view.setImageBitmap(photo);
        // Cleared first so the corner check sees only the second draw.
        out.eraseColor(Color.TRANSPARENT);
        view.layout(0, 0, 100, 100);
        view.draw(new Canvas(out));
        assertEquals(Color.RED, out.getPixel(50, 90));
        assertEquals(0, Color.alpha(out.getPixel(5, 95)));

        // After laying out at a new size, drawing must not leave a new layout request pending.
        view.layout(0, 0, 100, 50);
        view.draw(new Canvas(out));
        assertFalse(view.isLayoutRequested());
    }

    private static void tap(GraphicVerifyView view, String cells) {
        // cells is a comma-separated list of indexes into a 4-column, 2-row grid, each tapped at
        // its cell centre; index 5 on a 400 by 200 view gives column 1, row 1 and x = y = 150.
        for (String cell : cells.split(",")) {
            int index = Integer.parseInt(cell);
            float x = (index % 4 + 0.5f) * view.getWidth() / 4;
            float y = (index / 4 + 0.5f) * view.getHeight() / 2;
            long now = SystemClock.uptimeMillis();
            // Only an ACTION_UP event is sent, so the view has to count a lone up event as a tap.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        }
    }
}
