/*
 * Drives the dialog classes as a Unity script would and checks three results: the AlertDialog they
 * build, the messages sent to Unity (read from the "Unity" log tag through OverlayAdTest.log), and
 * which dialog holds an AdMob banner. Helpers run the main looper before reading anything, because
 * showing a dialog and the AdView's load answer both wait there.
 */
package com.beldavan.ad;

import static com.beldavan.ad.OverlayAdTest.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {

	@Before
	public void setUp() {
		// Each test gets a new activity in UnityPlayer.currentActivity, set the way Unity sets it.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static void idle() {
		// Robolectric's main looper runs posted tasks only when told to, so this runs every queued
		// task, such as a posted show or an AdView load answer.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog shown() {
		// Idling first matters: if the show is posted, reading without idling could give null or a
		// dialog from before.
		idle();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void show(AlertDialogBase dialog, String positiveText) {
		// Only the positive button has a target (Game.OnOk with "ok"). The neutral button has
		// empty text and null targets, and the negative button has empty text.
		dialog.show(0, "Title", "Message", positiveText, "Game", "OnOk", "ok", "", null, null, null, "", null, null, null);
	}

	// The banner in a view tree, or null.
	private static AdView banner(View view) {
		// A depth-first search that gives the first AdView met, or null when the tree holds none.
		if (view instanceof AdView) return (AdView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				AdView found = banner(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	private static AdView bannerIn(AlertDialog dialog) {
		// The decor view is the root of the dialog's window, so the search covers every view the
		// dialog shows.
		return banner(dialog.getWindow().getDecorView());
	}

	@Test
	public void defaultDialogButtonsSendTheirMessages() {
		AlertDialogDefault dialog = new AlertDialogDefault();
		dialog.load("DialogManager", "d1", "");
		dialog.show(0, "Title", "Message", "Yes", "Game", "OnYes", "1", "Later", "Game", "OnLater", "2", "No", "Menu", "OnNo", "3");
		AlertDialog alert = shown();
		assertTrue(alert.isShowing());
		assertEquals("Title", shadowOf(alert).getTitle().toString());
		assertEquals("Message", shadowOf(alert).getMessage().toString());

		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// An empty third argument to load still gives LoadSuccess.
		assertEquals(Arrays.asList("DialogManager.LoadSuccess(d1)", "Game.OnYes(1)", "Game.OnLater(2)", "Menu.OnNo(3)"), log("Unity"));

		show(dialog, "OK");
		alert = shown();
		dialog.close();
		idle();
		// Close dismisses the dialog that is showing.
		assertFalse(alert.isShowing());
	}

	@Test
	public void dialogWithoutButtonTextIsNotBuilt() {
		show(new AlertDialogDefault(), "");
		// Empty positive text is expected to build no dialog at all, so the latest dialog stays
		// null.
		assertNull(shown());
	}

	@Test
	public void adMobBannerGoesIntoEveryDialog() {
		AdMobDialog dialog = new AdMobDialog();
		// The ad unit id comes before the underscore and the size's string form after it. This id
		// matches the pattern that the AdView in the stubs folder accepts, so it loads.
		dialog.load("DialogManager", "ad1", "ca-app-pub-1/2_" + AdMobDialog.Size.MEDIUM_RECTANGLE);
		idle();
		show(dialog, "OK");
		AdView first = bannerIn(shown());
		assertNotNull(first);
		first.performClick();

		// Closed and shown again: the new dialog holds the banner.
		dialog.close();
		idle();
		show(dialog, "OK");
		// assertSame shows that the very same AdView is moved into the new dialog.
		assertSame(first, bannerIn(shown()));

		// Loaded again while the dialog shows: the new banner goes into that dialog.
		dialog.load("DialogManager", "ad1", "ca-app-pub-1/3_" + AdMobDialog.Size.BANNER);
		AlertDialog alert = shown();
		assertNotNull(bannerIn(alert));
		// The reload makes a new AdView rather than reusing the first.
		assertFalse(first == bannerIn(alert));
		// One message for each load and one for the click; closing and showing again send nothing.
		assertEquals(Arrays.asList("DialogManager.LoadSuccess(ad1)", "DialogManager.Show(ad1)", "DialogManager.LoadSuccess(ad1)"), log("Unity"));
	}

	@Test
	public void adMobDialogThatFailsBeforeShowTellsUnityAndShowsWithoutAd() {
		AdMobDialog dialog = new AdMobDialog();
		dialog.load("DialogManager", "ad1", "bad_0");
		idle();
		// "bad_0" fails the ad-unit pattern, so the load answers onAdFailedToLoad. LoadSuccess is
		// still sent first, then LoadFailure.
		assertEquals(Arrays.asList("DialogManager.LoadSuccess(ad1)", "DialogManager.LoadFailure(ad1)"), log("Unity"));

		show(dialog, "OK");
		AlertDialog alert = shown();
		assertTrue(alert.isShowing());
		// After a failed load the dialog shows with no banner.
		assertNull(bannerIn(alert));
	}
}
