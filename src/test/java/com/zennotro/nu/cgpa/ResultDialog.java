/*
 * Helpers for the Robolectric screen tests. serve() must run before an activity is built, since
 * the Firebase database classes read the file each time a listener is added. idle() then delivers
 * the snapshot they post, and latest() and text() read the most recently shown dialog.
 * checkShareAndRate() runs the caller's show before each of its three paths, because sharing
 * closes the result dialog and rating goes through a dialog of its own.
 */
package com.zennotro.nu.cgpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.RatingBar;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Helpers shared by the screens that read the database and show the result dialog. */
final class ResultDialog {

    private ResultDialog() {
    }

    /** Writes the database stand-in's JSON tree and points it at the file. */
    static void serve(File folder, String json) throws IOException {
        // The file lives in the test's TemporaryFolder, which deletes it afterwards; the tests
        // clear the property in @After.
        File file = new File(folder, "database.json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database.file", file.getPath());
    }

    static void idle() {
        // Runs every task queued on the main looper so far.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog latest() {
        // Null while no dialog has been shown.
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Share starts a chooser for the shared text; Rate Us opens the rating dialog, where 4.5 opens
     * the store page and 4 only thanks. show() must bring up the result dialog again.
     */
    static void checkShareAndRate(Activity activity, Runnable show, String sharedText) {
        show.run();
        Dialog result = latest();
        result.findViewById(R.id.buttonShare).performClick();
        idle();
        assertFalse(result.isShowing());
        // Each call takes the next started intent off the queue, so the later checks see only what
        // rating starts.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only a contained match is required, so callers may pass just part of the text.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(sharedText));

        rate(activity, show, 4.5f);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.zennotro.nu.cgpa",
                store.getDataString());

        rate(activity, show, 4f);
        // At 4 stars no activity is started, only a toast.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals("Thanks For Your Rating. Your Rating is : 4.0", ShadowToast.getTextOfLatestToast());
    }

    private static void rate(Activity activity, Runnable show, float rating) {
        show.run();
        latest().findViewById(R.id.buttonRateUs).performClick();
        idle();
        // Rate Us has just opened the rating dialog, so it is now the latest.
        AlertDialog rate = (AlertDialog) latest();
        ((RatingBar) rate.findViewById(R.id.ratingBarD)).setRating(rating);
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
