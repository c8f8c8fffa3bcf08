/*
 * Inflates every layout in LAYOUTS under one plain AppCompatActivity and checks, for each, that
 * the root carries the data binding tag, that DataBindingUtil.bind gives the layout's own Impl
 * with all view fields set, and that the same binding is then registered on the root. assertBound
 * is package-visible so DialogLayoutsTest checks dialog layouts the same way.
 */
package com.solvivex.pornblocker.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Issue 5: every activity layout, in the processed form the hand-written mapper reads, binds on
 * the Robolectric host to its own Impl with every view field found.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLayoutsTest {

    /**
     * The consent footer is an included layout, not an activity's, but it binds the same way.
     */
    private static final int[] LAYOUTS = {
            R.layout.activity_main, R.layout.activity_accountability, R.layout.activity_custom_blacklist,
            R.layout.activity_customize_pin_protect, R.layout.activity_select_locked_app,
            R.layout.activity_settings, R.layout.activity_enter_pin, R.layout.activity_faq,
            R.layout.activity_login, R.layout.activity_signup, R.layout.activity_setup_app_lock,
            R.layout.activity_setup_pin, R.layout.activity_setup_thrive_panic_permission,
            R.layout.activity_site_blocking, R.layout.activity_streak_see_all,
            R.layout.activity_trial_over, R.layout.include_consent_footer};

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void everyActivityLayoutBindsThroughTheMapper() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        for (int layout : LAYOUTS) {
            // A null parent inflates the layout as it stands, without a container's layout
            // parameters.
            View root = LayoutInflater.from(activity).inflate(layout, null, false);
            String name = activity.getResources().getResourceEntryName(layout);
            // The root's tag is what the binding mapper matches on; for activity_main it is
            // "layout/activity_main_0".
            assertEquals(name, "layout/" + name + "_0", root.getTag());
            ViewDataBinding binding = DataBindingUtil.bind(root);
            assertBound(binding, name);
            // getBinding returning the same object shows bind stored the binding on the root view,
            // not only returned it.
            assertSame(name, binding, DataBindingUtil.getBinding(root));
        }
    }

    /**
     * The binding is the layout's own Impl (activity_main gives ActivityMainBindingImpl), every
     * public final field of its Binding is set, and its first pass of bindings runs.
     */
    static void assertBound(ViewDataBinding binding, String layoutName) throws IllegalAccessException {
        StringBuilder impl = new StringBuilder();
        // Snake case to camel case: "activity_setup_pin" splits into activity, setup and pin and
        // becomes ActivitySetupPin.
        for (String part : layoutName.split("_")) {
            impl.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        assertNotNull(layoutName, binding);
        assertEquals(impl + "BindingImpl", binding.getClass().getSimpleName());
        // The Impl extends the generated Binding class, which declares the view fields; static
        // fields are skipped because they belong to no single view.
        for (Field field : binding.getClass().getSuperclass().getDeclaredFields()) {
            int mod = field.getModifiers();
            if (Modifier.isPublic(mod) && Modifier.isFinal(mod) && !Modifier.isStatic(mod)) {
                assertNotNull(layoutName + "." + field.getName(), field.get(binding));
            }
        }
        // Any exception from the first pass of bindings fails the test.
        binding.executePendingBindings();
    }
}
