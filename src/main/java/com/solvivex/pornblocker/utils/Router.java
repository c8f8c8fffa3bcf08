package com.solvivex.pornblocker.utils;

import android.app.Activity;
import android.content.Intent;

import com.solvivex.pornblocker.model.User;
import com.solvivex.pornblocker.ui.LogInActivity;
import com.solvivex.pornblocker.ui.SignUpActivity;
import com.solvivex.pornblocker.ui.main.MainActivity;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Date;

/**
 * Decides which screen a user may be on: a signed-out user only on the sign-up and log-in
 * screens, a signed-in user never on them.
 */
public class Router {

    private Router() {
    }

    /**
     * Called on every start of a BaseActivity and after log-in or sign-up. Signed out: moves to
     * the sign-up screen unless already on sign-up or log-in. Signed in on sign-up or log-in:
     * moves to MainActivity. Otherwise nothing happens.
     *
     * @param finish whether the current screen is closed when moving away
     */
    public static void route(Activity activity, boolean finish) {
        boolean signedIn = FirebaseAuth.getInstance().getCurrentUser() != null;
        boolean onAccountScreen = activity instanceof SignUpActivity || activity instanceof LogInActivity;
        if (!signedIn && !onAccountScreen) {
            goActivity(activity, SignUpActivity.class, finish);
        } else if (signedIn && onAccountScreen) {
            goActivity(activity, MainActivity.class, finish);
        }
    }

    /**
     * With finish, the new screen replaces the whole task: SignUpActivity closes itself when it
     * is not the task's root, and no screen of the previous account stays behind.
     */
    public static void goActivity(Activity activity, Class<?> target, boolean finish) {
        Intent intent = new Intent(activity, target);
        if (finish) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }

    /**
     * True when the user's trial has ended and the subscription is not active, i.e. the paid
     * features are closed to this user. A user whose data is not loaded yet (null) is not
     * judged.
     */
    public static boolean isTrialOver(User user) {
        if (user == null || user.getTrialEndDate() == null) {
            return false;
        }
        boolean trialEnded = user.getTrialEndDate().toDate().before(new Date());
        boolean active = user.getStripeInfo() != null && "active".equals(user.getStripeInfo().getStatus());
        return trialEnded && !active;
    }
}
