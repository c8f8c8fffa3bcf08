/*
 * Robolectric tests that start from the launcher intent, the sign-up screen and the log-in screen
 * and check Firebase Auth, Firestore documents and the screens started. There is no set-up method:
 * tests that need an existing account make one with TestSupport.signedInUser, and tearDown resets
 * shared state after each test. launch resolves the launcher from the package manager and checks
 * that it is SignUpActivity before building it; submitSignUp and logIn fill the bound fields,
 * click submit and drain the main looper. await and next read results: await requires the task to
 * have succeeded, and next takes one started intent from the application-wide queue. shows looks
 * for an on-screen dialog by the binding class of its content.
 */
package com.solvivex.pornblocker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.TestSupport;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.databinding.LayoutConsentDialogBinding;
import com.solvivex.pornblocker.model.Device;
import com.solvivex.pornblocker.model.User;
import com.solvivex.pornblocker.ui.main.MainActivity;
import com.solvivex.pornblocker.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Jobs 1-3: the launcher, sign-up and log-in, each from its own start. */
@RunWith(RobolectricTestRunner.class)
public class StartAndAccountJobsTest {

    /**
     * The application as Robolectric built it from the manifest; tests check below that it is the
     * app's App class.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /** Job 1 (and the resource pipeline): the manifest's launcher shows consent to a new user. */
    @Test
    public void launcherShowsSignUpWithConsentToNewUser() {
        // The manifest, application class and string resources are checked first, so failures in
        // the resource pipeline show up here.
        assertEquals("gambling.site.blocker.goodbye.gambling", app.getPackageName());
        assertEquals(App.class.getName(), app.getApplicationInfo().className);
        assertTrue(app instanceof App);
        assertEquals("Site Blocker", app.getString(R.string.app_name));

        SignUpActivity activity = launch();

        assertFalse(activity.isFinishing());
        // A new user sees the consent dialog on the sign-up screen, and nothing else is started.
        assertTrue(shows(LayoutConsentDialogBinding.class));
        assertNull(next());
    }

    /** Job 1: Router.route on start sends a signed-in user from the launcher to the main screen. */
    @Test
    public void launcherRoutesSignedInUserToMain() {
        // An account is signed in before launch, so start-up routes away from sign-up.
        TestSupport.signedInUser(3, "inactive");

        SignUpActivity activity = launch();

        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(shows(LayoutConsentDialogBinding.class));
    }

    /** Job 2: a valid form makes the account, a 3-day inactive trial for this device, and routes on. */
    @Test
    public void signUpCreatesTrialUserAndOpensMain() {
        SignUpActivity activity = launch();
        // The e-mail is typed in mixed case and comes back lowercased in the user document.
        submitSignUp(activity, "New Person", "New@Mail.Example", "secret12");

        String uid = FirebaseAuth.getInstance().getUid();
        assertNotNull(uid);
        User user = await(App.getInstance().mFirestoreUsers.whereEqualTo("userId", uid).get())
                .getDocuments().get(0).toObject(User.class);
        assertEquals("New Person", user.getName());
        assertEquals("new@mail.example", user.getEmail());
        assertEquals("inactive", user.getStripeInfo().getStatus());
        assertEquals(Device.getThisDevice(), user.getDevices().get(0));
        // Hours to trial end are truncated: a trial made 2 seconds ago ends in 71h 59m 58s, which
        // toHours gives as 71, so a 72-hour trial passes the range (70, 72].
        long hours = TimeUnit.MILLISECONDS.toHours(user.getTrialEndDate().toDate().getTime() - System.currentTimeMillis());
        assertTrue("trial hours " + hours, hours > 70 && hours <= 72);
        DocumentSnapshot incidents = await(App.getInstance().mFirebaseFirestoreIncidents.document(uid).get());
        assertEquals(uid, incidents.getString("userId"));
        // Sign-up also records the streak start time in preferences.
        assertTrue(new PreferenceUtil().contain(app, "STREAK_START_TIME"));
        assertEquals("new@mail.example", App.getInstance().getUser_2().getEmail());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    /** Job 2: each bad field stops at its own error (a short password at auth's); nothing is made. */
    @Test
    public void signUpRefusesEachBadFieldAndCreatesNothing() {
        SignUpActivity activity = launch();
        String[][] cases = {
                {"", "a@mail.example", "secret12"},
                {"Name", "not-an-email", "secret12"},
                {"Name", "a@mail.example", ""},
        };
        // Each case's empty or bad field sits at the same index as its field and expected error.
        EditText[] fields = {activity.viewDataBinding.etName, activity.viewDataBinding.etEmail,
                activity.viewDataBinding.etPassword};
        String[] errors = {app.getString(R.string.input_name), app.getString(R.string.invalid_email),
                app.getString(R.string.input_password)};
        for (int i = 0; i < cases.length; i++) {
            for (EditText field : fields) {
                // Errors are cleared before each case so one left by an earlier case can't satisfy
                // the check.
                field.setError(null);
            }
            submitSignUp(activity, cases[i][0], cases[i][1], cases[i][2]);
            // getError gives a CharSequence or null; String.valueOf turns null into "null", which
            // then fails the comparison.
            assertEquals(errors[i], String.valueOf(fields[i].getError()));
        }
        // A short password passes the form; the auth service refuses it with its message.
        submitSignUp(activity, "Name", "a@mail.example", "abc");
        // Three characters pass the form's checks, so the refusal comes from the auth service's
        // message.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("at least 6 characters"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // No user document was written by any of the four attempts.
        assertTrue(await(App.getInstance().mFirestoreUsers.get()).isEmpty());
        assertNull(next());
    }

    /** Job 3: a known account signs in, its user document is loaded, and the main screen opens. */
    @Test
    public void logInLoadsUserAndOpensMain() {
        TestSupport.signedInUser(3, "inactive");
        // The account exists, but the app's user and the auth session are cleared, so log-in
        // starts signed out.
        App.getInstance().setUser(null);
        FirebaseAuth.getInstance().signOut();
        LogInActivity activity = Robolectric.buildActivity(LogInActivity.class).setup().get();

        activity.viewDataBinding.tvForgotPassword.performClick();
        // Forgot-password opens the reset page as a URL intent.
        assertEquals("https://user.service.example/reset-password", next().getDataString());
        activity.viewDataBinding.layoutConsentFooter.tvConsentFooterHypertext.performClick();
        assertEquals(Intent.ACTION_VIEW, next().getAction());

        logIn(activity, TestSupport.EMAIL, TestSupport.PASSWORD);

        // Logging in loads the user document into App before routing to the main screen.
        assertEquals(TestSupport.EMAIL, App.getInstance().getUser_2().getEmail());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Job 3: a wrong password or an unknown e-mail shows the auth message and stays signed out. */
    @Test
    public void logInRefusesWrongPasswordAndUnknownEmail() {
        TestSupport.signedInUser(3, "inactive");
        App.getInstance().setUser(null);
        FirebaseAuth.getInstance().signOut();
        LogInActivity activity = Robolectric.buildActivity(LogInActivity.class).setup().get();

        logIn(activity, TestSupport.EMAIL, "wrong-password");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("password is invalid"));
        logIn(activity, "nobody@mail.example", TestSupport.PASSWORD);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no user record"));

        // After both refusals nothing is signed in or loaded, and the screen stays open.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(App.getInstance().getUser_2());
        assertFalse(activity.isFinishing());
        assertNull(next());
    }

    private SignUpActivity launch() {
        // The intent is taken from the manifest's launcher entry, so the test follows the same
        // entry point as the device.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SignUpActivity.class.getName(), launch.getComponent().getClassName());
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class, launch).setup().get();
        // Drained so start-up routing and dialogs are done before the caller asserts.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void submitSignUp(SignUpActivity activity, String name, String email, String password) {
        activity.viewDataBinding.etName.setText(name);
        activity.viewDataBinding.etEmail.setText(email);
        activity.viewDataBinding.etPassword.setText(password);
        activity.viewDataBinding.btnSubmit.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void logIn(LogInActivity activity, String email, String password) {
        activity.viewDataBinding.etEmail.setText(email);
        activity.viewDataBinding.etPassword.setText(password);
        activity.viewDataBinding.btnSubmit.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static <T> T await(Task<T> task) {
        ShadowLooper.idleMainLooper();
        // A task that failed or never completed fails the test here instead of throwing from
        // getResult.
        assertTrue(task.isSuccessful());
        return task.getResult();
    }

    private static Intent next() {
        // The application-level queue records starts from any screen; each call removes one
        // intent, and null means none is left.
        return Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Whether a dialog whose content is bound by the given binding class is on screen. */
    static boolean shows(Class<? extends ViewDataBinding> binding) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The first child of the content view is the inflated layout root, which carries its
            // binding.
            ViewGroup content = dialog.findViewById(android.R.id.content);
            // Shown dialogs include dismissed ones, hence the isShowing check; a root with no
            // binding gives null, which isInstance rejects.
            if (dialog.isShowing() && content.getChildCount() > 0
                    && binding.isInstance(DataBindingUtil.getBinding(content.getChildAt(0)))) {
                return true;
            }
        }
        // No showing dialog is bound by that class.
        return false;
    }
}
