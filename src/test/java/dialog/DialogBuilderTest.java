/*
 * Shows CommonDialog, MessageDialog, ProgressDialog and the ListDialog opened by SpinnerView in a
 * real AppCompatActivity, and reads back what each builder setting did to the window. show commits
 * the fragment, then runs the main looper so the dialog exists before it is inspected. Every test
 * gets a new activity from setUp, and tearDown closes it.
 */
package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import app.camera.mode.NamedValue;

import com.selrevio.imagetransmission.R;
import com.selrevio.imagetransmission.ui.fragment.SpinnerView;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The dialog builder's rules, through dialogs shown in an activity. */
@RunWith(RobolectricTestRunner.class)
public class DialogBuilderTest {
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup so it is in place when the activity is created and its
        // views are inflated.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
    }

    @After
    public void tearDown() {
        controller.close();
    }

    private Dialog show(DialogFragment fragment) {
        fragment.show(activity.getSupportFragmentManager(), "dialog");
        // DialogFragment.show only posts its transaction; until the looper runs it, getDialog
        // returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getDialog();
    }

    @Test
    public void sizeCancelableAndQueuedClickListenersApplyOnShow() {
        CommonDialog dialog = (CommonDialog) new CommonDialog.Builder()
                .setLayoutRes(R.layout.float_window_alert_view)
                .setCancelable(true)
                .setCancelableOutside(false)
                .setWidth(300)
                .setHeight(200)
                .build();
        AtomicBoolean clicked = new AtomicBoolean();
        // Registered before the dialog or its views exist; the click below shows the listener was
        // attached once the dialog was shown.
        dialog.setClickListener(R.id.float_window_positive, v -> clicked.set(true));

        Dialog shown = show(dialog);
        WindowManager.LayoutParams params = shown.getWindow().getAttributes();
        assertEquals(300, params.width);
        assertEquals(200, params.height);
        assertEquals(Gravity.CENTER, params.gravity);
        assertTrue(shadowOf(shown).isCancelable());
        assertFalse(shadowOf(shown).isCancelableOnTouchOutside());

        shown.findViewById(R.id.float_window_positive).performClick();
        assertTrue(clicked.get());
    }

    @Test
    public void noSizeWrapsContentAndAPositionPinsTheTopStartCorner() {
        CommonDialog.Builder builder = new CommonDialog.Builder();
        builder.setLayoutRes(R.layout.float_window_alert_view);
        // posX and posY are set as fields; any position makes the window's gravity START | TOP,
        // with these values as its offsets.
        builder.posX = 40;
        builder.posY = 30;
        Dialog shown = show((CommonDialog) builder.build());

        WindowManager.LayoutParams params = shown.getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, params.width);
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, params.height);
        assertEquals(Gravity.START | Gravity.TOP, params.gravity);
        assertEquals(40, params.x);
        assertEquals(30, params.y);
        // defaults: cancelable both ways
        assertTrue(shadowOf(shown).isCancelableOnTouchOutside());
    }

    @Test
    public void buildWithoutALayoutThrows() {
        try {
            new CommonDialog.Builder().build();
            // Reached only if build returns, so a build that does not throw fails the test.
            fail("a dialog without a layout must not build");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void messageAndProgressDialogsShowTheirTitleAndCannotBeCancelled() {
        Dialog message = show(new MessageDialog.Builder(new WeakReference<>(activity)).setTitle("Executing").build());
        assertEquals("Executing", ((TextView) message.findViewById(R.id.txt)).getText().toString());
        assertFalse(shadowOf(message).isCancelable());
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The message dialog is 40% of the screen width, cast down to an int: a 1000 px wide
        // display would give 400.
        assertEquals((int) (dm.widthPixels * 0.4), message.getWindow().getAttributes().width);
        // Dismissed before the progress dialog is shown, so only one dialog is open at a time.
        message.dismiss();

        ProgressDialog progress = new ProgressDialog.Builder(new WeakReference<>(activity))
                .setIndeterminate(true).setTitle("Formatting").build();
        Dialog shown = show(progress);
        // messageView and progressBar are read straight off the dialog object, with no view
        // lookup.
        assertEquals("Formatting", progress.messageView.getText().toString());
        assertTrue(progress.progressBar.isIndeterminate());
        assertFalse(shadowOf(shown).isCancelable());
    }

    @Test
    public void spinnerClickOpensItsListDialogWithTheItems() {
        SpinnerView spinner = new SpinnerView(activity, null);
        activity.setContentView(spinner);
        spinner.updateItems(Arrays.asList(new NamedValue("1080p"), new NamedValue("4K")));

        spinner.findViewById(R.id.spinner).performClick();
        // The click commits the list dialog's fragment transaction, which only runs when the
        // looper runs.
        shadowOf(Looper.getMainLooper()).idle();

        ListDialog dialog = (ListDialog) activity.getSupportFragmentManager().findFragmentByTag("SpinnerListDialog");
        ListView list = dialog.getDialog().findViewById(R.id.list);
        // One adapter row per item passed to updateItems, so two.
        assertEquals(2, list.getAdapter().getCount());
        // Unlike the message and progress dialogs, the spinner's list can be dismissed by touching
        // outside it.
        assertTrue(shadowOf(dialog.getDialog()).isCancelableOnTouchOutside());
    }
}
