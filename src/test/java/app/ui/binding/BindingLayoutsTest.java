/*
 * Both tests build a themed AppCompatActivity and inflate through its context. The first walks all
 * bindings and pins a few ids and parents. The second checks the exception a binding raises when
 * its views are absent.
 */
package app.ui.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrevio.imagetransmission.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Each layout binds through its binding class: a missing or mistyped view would make bind throw. */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {

    private static LayoutInflater themedInflater(ActivityController<AppCompatActivity> controller) {
        // The theme is set on the activity before setup() runs its creation, so the activity and
        // the inflater taken from it resolve the app's theme attributes when layouts are inflated.
        controller.get().setTheme(R.style.AppTheme);
        return LayoutInflater.from(controller.setup().get());
    }

    @Test
    public void everyLayoutBindsThroughItsBinding() {
        try (ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class)) {
            LayoutInflater inflater = themedInflater(controller);
            FrameLayout parent = new FrameLayout(controller.get());

            // Inflated with no parent and not attached; assertNotNull mostly documents the call,
            // since a binding whose views are missing throws before it returns.
            assertNotNull(ConstraintDetailBinding.inflate(inflater, null, false));
            assertNotNull(OptionsBinding.inflate(inflater, null, false));
            assertNotNull(PagerProgressBinding.inflate(inflater, null, false));
            assertNotNull(ParamDialogBinding.inflate(inflater, null, false));
            assertNotNull(ParamFormBinding.inflate(inflater, null, false));
            assertNotNull(PreviewOverlayBinding.inflate(inflater, null, false));
            assertNotNull(ProgressListBinding.inflate(inflater, null, false));
            assertNotNull(RadioGroupBinding.inflate(inflater, null, false));
            assertNotNull(RadioPanelBinding.inflate(inflater, null, false));
            assertNotNull(RadioPanelLightBinding.inflate(inflater, null, false));
            assertNotNull(ScrollDetailBinding.inflate(inflater, null, false));
            assertNotNull(ScrollFormBinding.inflate(inflater, null, false));
            assertNotNull(ScrollSimpleBinding.inflate(inflater, null, false));
            assertNotNull(SettingsBinding.inflate(inflater, null, false));
            assertNotNull(SettingsItemBinding.inflate(inflater, null, false));
            assertNotNull(SettingsScrollBinding.inflate(inflater, null, false));
            assertNotNull(SpinnerPanelBinding.inflate(inflater, null, false));
            assertNotNull(StatusItemBinding.inflate(inflater, null, false));
            assertNotNull(SwitchSettingsBinding.inflate(inflater, null, false));
            assertNotNull(ToolbarLayoutBinding.inflate(inflater, null, false));
            assertNotNull(UrlSettingsBinding.inflate(inflater, null, false));
            assertNotNull(SettingMainBinding.inflate(inflater, null, false));
            // These three are inflated into parent and attached to it; the last assertion of the
            // test checks that such a root ends up with parent as its parent.
            assertNotNull(SpinnerViewBinding.inflate(inflater, parent, true));
            assertNotNull(UrlSettingViewBinding.inflate(inflater, parent, true));
            assertNotNull(OsdViewBinding.inflate(inflater, parent, true));
            // Bound from an already inflated view rather than through inflate.
            assertNotNull(LeftControlBinding.bind(inflater.inflate(R.layout.left_control, null, false)));

            // The camera controls are an include whose root repeats its id on the nested content.
            View focus = inflater.inflate(R.layout.camera_focus, null, false);
            CameraFocusBinding cameraFocus = CameraFocusBinding.bind(focus);
            // The content field is pinned to a fixed id value, and focusThree must carry
            // R.id.zoom_in.
            assertEquals(2131361908, cameraFocus.content.getId());
            assertEquals(R.id.zoom_in, cameraFocus.focusThree.getId());
            assertSame(parent, SpinnerViewBinding.inflate(inflater, parent, true).getRoot().getParent());
        }
    }

    @Test
    public void bindNamesTheFirstMissingView() {
        try (ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class)) {
            // Called only for its effects on the controller, the theme and the created activity;
            // the inflater it returns is unused.
            themedInflater(controller);
            // An empty ConstraintLayout has none of the required views, so bind throws
            // NullPointerException with a message naming the first missing view's resource. fail
            // throws AssertionError, which this catch does not take, so a bind that returns fails
            // the test.
            StatusItemBinding.bind(new ConstraintLayout(controller.get()));
            fail("bind of an empty layout must throw");
        } catch (NullPointerException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("id/close"));
        }
    }
}
