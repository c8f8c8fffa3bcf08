/*
 * Robolectric test that opens FaqActivity for a signed-in user and checks the URL handed to its
 * WebView, the SENDTO mail intent with the support subject, and that go back finishes the screen.
 */
package com.solvivex.pornblocker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.TestSupport;
import com.solvivex.pornblocker.base.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 32: the FAQ screen asks its WebView for the FAQ page (Robolectric's WebView loads none, so
 * nothing leaves this machine), mails support and goes back.
 */
@RunWith(RobolectricTestRunner.class)
public class FaqJobTest {

    @After
    public void tearDown() {
        // The activity is not kept in Grants' list, so only TestSupport's shared state is reset
        // here.
        TestSupport.reset();
    }

    @Test
    public void faqLoadsPageMailsSupportAndGoesBack() {
        App app = App.getInstance();
        TestSupport.signedInUser(3, "inactive");
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class, new Intent(app, FaqActivity.class)).setup().get();

        // The WebView's shadow records the last URL passed to it, so the check needs no network.
        assertEquals("https://docs.example/faq", shadowOf(faq.viewDataBinding.wvFAQ).getLastLoadedUrl());

        faq.viewDataBinding.tvSupport.performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@helpdesk.example", mail.getDataString());
        // The subject extra must equal the string resource itself, so a changed resource still
        // passes.
        assertEquals(app.getString(R.string.email_support_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        faq.viewDataBinding.tvGoBack.performClick();
        assertTrue(faq.isFinishing());
    }
}
