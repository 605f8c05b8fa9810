package com.beldavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import com.beldavan.ad.AlertDialogDefault;
import com.beldavan.ad.NendIcon;
import com.beldavan.utility.UserData;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Does Unity's part under Robolectric: sets the activity and calls the plugin as a Unity script
 * would, then prints the messages the plugin sent to Unity. Run: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() {
		// The plugin reads its activity from this field, which Unity sets in a real game.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();

		// An overlay icon ad: load at a rectangle, show, close.
		NendIcon icon = new NendIcon();
		// Asked for 330 by 120 at (10, 20), the icon gets a 320 by 100 box, as OverlayAdTest
		// checks.
		icon.load("AdManager", "icon1", 10, 20, 330, 120, "12345_apikey");
		icon.show();
		icon.close();

		// A native dialog whose positive button sends a message, clicked as a player would.
		AlertDialogDefault dialog = new AlertDialogDefault();
		dialog.load("DialogManager", "dialog1", "");
		dialog.show(0, "Rate us", "Do you like the game?", "Yes", "GameController", "OnRate", "5",
				"", null, null, null, "No", "GameController", "OnRate", "0");
		// The dialog is built on the main looper, so idle runs that work before the button is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("UserData.getPackageName() = " + UserData.getPackageName());
		// The Unity stub logs each message under this tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			System.out.println("Unity message: " + item.msg);
		}
	}
}
