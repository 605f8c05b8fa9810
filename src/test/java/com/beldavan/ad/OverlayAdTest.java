/*
 * Drives the overlay icon and banner classes and checks three results: the views they add inside
 * one RelativeLayout overlay on the activity's content, the calls logged under each ad SDK's own
 * tag, and the messages sent under "Unity". setUp clears AdBase's static overlay field by
 * reflection and clears DirectTap's shared starter. The overlay() and adIn() helpers rely on the
 * overlay being content's last child and on each ad sitting two levels inside its box.
 */
package com.beldavan.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OverlayAdTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		// The overlay and the DirectTap starter live for the process; each test gets a new one.
		Field parent = AdBase.class.getDeclaredField("parent");
		parent.setAccessible(true);
		// A null target is needed because the field is static.
		parent.set(null, null);
		DirectTapManager.starter = null;
	}

	static List<String> log(String tag) {
		List<String> result = new ArrayList<String>();
		// Messages come in the order they were logged. Robolectric clears ShadowLog between tests,
		// so each test sees only its own.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) result.add(item.msg);
		return result;
	}

	private ViewGroup content() {
		return (ViewGroup) activity.findViewById(android.R.id.content);
	}

	// The one overlay added to the activity, or null when none was added.
	private RelativeLayout overlay() {
		// With no children getChildAt(-1) gives null, and a last child that is not a
		// RelativeLayout also gives null.
		View last = content().getChildAt(content().getChildCount() - 1);
		return last instanceof RelativeLayout ? (RelativeLayout) last : null;
	}

	// The ad view inside the overlay box i.
	private View adIn(int box) {
		// The ad view is the first child of the box's first child.
		return ((ViewGroup) ((ViewGroup) overlay().getChildAt(box)).getChildAt(0)).getChildAt(0);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void nendIconLoadsIntoItsBoxShowsAndCloses() {
		NendIcon icon = new NendIcon();
		icon.load("AdManager", "nend1", 10, 20, 330, 120, "123_key");
		RelativeLayout.LayoutParams box = (RelativeLayout.LayoutParams) overlay().getChildAt(0).getLayoutParams();
		// Loading with 10, 20, 330, 120 gives a box 320 wide and 100 high, with margins of 10 on
		// the left and 20 on the top.
		assertEquals(Arrays.asList(320, 100, 10, 20), Arrays.asList(box.width, box.height, box.leftMargin, box.topMargin));

		icon.show();
		icon.close();
		// The spot id 123 is taken from before the underscore in "123_key". Only loading logs
		// anything under "nend".
		assertEquals(Arrays.asList("loadAd(123)"), log("nend"));
		// Close removes the box but leaves the overlay in place, now empty.
		assertEquals(0, overlay().getChildCount());
		assertEquals(Arrays.asList("AdManager.LoadSuccess(nend1)", "AdManager.Show(nend1)", "AdManager.Close(nend1)"), log("Unity"));
	}

	@Test
	public void reloadReplacesItsBoxAndInstancesKeepTheirOwn() {
		NendIcon first = new NendIcon();
		NendIcon second = new NendIcon();
		first.load("AdManager", "a", 0, 0, 50, 50, "1_key");
		first.load("AdManager", "a", 0, 0, 60, 60, "2_key");
		// Loading the same instance again replaces its box instead of adding one, and the new 60
		// width shows which box is left.
		assertEquals(1, overlay().getChildCount());
		assertEquals(60, overlay().getChildAt(0).getLayoutParams().width);

		second.load("AdManager", "b", 0, 0, 50, 50, "3_key");
		assertEquals(2, overlay().getChildCount());
		first.close();
		assertEquals(1, overlay().getChildCount());
		// Closing the first icon removes only its own box, so the second icon's 50-wide box
		// remains.
		assertEquals(50, overlay().getChildAt(0).getLayoutParams().width);
	}

	@Test
	public void nendSpotIdThatIsNotANumberLoadsNothing() {
		new NendIcon().load("AdManager", "nend1", 0, 0, 50, 50, "spot_key");
		// The part before the underscore is not a number, so the test expects no overlay and no
		// Unity message, not even LoadFailure.
		assertNull(overlay());
		assertEquals(0, log("Unity").size());
	}

	@Test
	public void asterIconStartsLoadingOnShowAndStopsOnClose() {
		AsterIcon icon = new AsterIcon();
		icon.load("AdManager", "aster1", 0, 0, 50, 50, "code");
		icon.show();
		icon.close();
		// Aster loads nothing on load: loading starts at show and stops at close, using the whole
		// parameter string as the code.
		assertEquals(Arrays.asList("startLoading(code)", "stopLoading(code)"), log("Aster"));
		assertEquals(Arrays.asList("AdManager.LoadSuccess(aster1)", "AdManager.Show(aster1)", "AdManager.Close(aster1)"), log("Unity"));
	}

	@Test
	public void directTapStartsOnceAndCapsTheIconSize() {
		DirectTapIcon big = new DirectTapIcon();
		big.load("AdManager", "dt1", 0, 0, 300, 200, "first");
		new DirectTapIcon().load("AdManager", "dt2", 0, 0, 80, 100, "second");
		// The starter starts once, with the first icon's code; "second" is never started. The size
		// passed to build is 124 for a 300×200 box and 100 for an 80×100 box.
		assertEquals(Arrays.asList("start(first)", "build(124)", "build(100)"), log("DirectTap"));

		// The icon stays invisible until show.
		assertEquals(View.INVISIBLE, adIn(0).getVisibility());
		big.show();
		assertEquals(View.VISIBLE, adIn(0).getVisibility());
		// The Show message is the third one, after each load's LoadSuccess.
		assertEquals("AdManager.Show(dt1)", log("Unity").get(2));
	}

	@Test
	public void gameFeatStartsWithTheIntervalAndStopsOnClose() {
		GameFeatIcon icon = new GameFeatIcon();
		// The number after the underscore, 30, becomes the refresh interval.
		icon.load("AdManager", "gf1", 0, 0, 50, 50, "x_30");
		icon.show();
		icon.close();
		assertEquals(Arrays.asList("startIconAd(30)", "stopIconAd()"), log("GameFeat"));
		assertEquals(Arrays.asList("AdManager.LoadSuccess(gf1)", "AdManager.Show(gf1)", "AdManager.Close(gf1)"), log("Unity"));
	}

	@Test
	public void gameFeatIntervalDefaultsTo60() {
		// No underscore, a non-number and a negative number each fall back to an interval of 60.
		for (String params : new String[] {"x", "x_abc", "x_-5"}) {
			GameFeatIcon icon = new GameFeatIcon();
			icon.load("AdManager", "gf", 0, 0, 50, 50, params);
			icon.show();
		}
		assertEquals(Arrays.asList("startIconAd(60)", "startIconAd(60)", "startIconAd(60)"), log("GameFeat"));
	}

	@Test
	public void mediationBannerTellsLoadAndOpen() {
		new MediationManager().load("AdManager", "banner1", 0, 0, 320, 50, "ca-app-pub-123/456");
		// Nothing is sent before idling, because the AdView answers the load later on the main
		// looper.
		assertEquals(0, log("Unity").size());
		idle();
		// The click opens the ad, which is expected to be sent as Show.
		adIn(0).performClick();
		assertEquals(Arrays.asList("AdManager.LoadSuccess(banner1)", "AdManager.Show(banner1)"), log("Unity"));
		// Comparing classes checks the exact AdView class, not a subclass.
		assertEquals(AdView.class, adIn(0).getClass());
	}

	@Test
	public void mediationBannerThatFailsTellsLoadFailure() {
		// This id fails the AdView's pattern, so only LoadFailure is sent.
		new MediationManager().load("AdManager", "banner1", 0, 0, 320, 50, "not-an-ad-unit");
		idle();
		assertEquals(Arrays.asList("AdManager.LoadFailure(banner1)"), log("Unity"));
	}

	@Test
	public void withoutActivityNothingHappensAndWithoutManagerNothingIsSent() {
		UnityPlayer.currentActivity = null;
		new NendIcon().load("AdManager", "nend1", 0, 0, 50, 50, "1_key");
		// With no activity, load adds no overlay.
		assertNull(overlay());

		UnityPlayer.currentActivity = activity;
		NendIcon icon = new NendIcon();
		// A null manager still loads and shows the ad, but no Unity message is sent.
		icon.load(null, "nend2", 0, 0, 50, 50, "1_key");
		icon.show();
		assertEquals(1, overlay().getChildCount());
		assertEquals(Arrays.asList("loadAd(1)"), log("nend"));
		assertEquals(0, log("Unity").size());
	}
}
