/*
 * Shows an Android AlertDialog whose buttons call back into Unity and which can carry an ad view
 * supplied by a subclass. load runs loadExecute on the UI thread with all-zero edges, since the
 * dialog places the view rather than the overlay. show builds a fresh dialog, moves the held view
 * into a LinearLayout container set as the dialog's custom view, and displays it. setViewInDialog
 * may also run after the dialog is up, in which case the view goes into the container already
 * attached. close runs AdBase.close and then dismisses the dialog.
 */
package com.beldavan.ad;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.unity3d.player.UnityPlayer;

public abstract class AlertDialogBase extends AdBase {

	/**
	 * Current dialog; replaced on each show and cleared on close.
	 */
	private AlertDialog alertDialog = null;
	/**
	 * Ad view most recently supplied, kept between load and show.
	 */
	private View view = null;
	/**
	 * Container used as the dialog's custom view; a separate field from AdBase's overlay of the
	 * same name.
	 */
	private LinearLayout parent = null;

	//
	// 広告のロード.
	//
	public void load(String manager, String id, final String params) {
		
		// Value Set
		this.manager = manager;
		this.id = id;

		// Null Check
		if (UnityPlayer.currentActivity == null) return;
		
		// Run
		try {
			// Unlike AdBase.load, manager and id are stored even when no activity exists, and no
			// position is taken.
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// RemoveView.
						removeView(view);
						// The old view is detached from its container before loadExecute supplies
						// a replacement.
						view = null;
						
						if (params != null && params.length() > 0) {
							// Zero edges are passed because the dialog, not the overlay, sizes the
							// view.
							view = loadExecute(0, 0, 0, 0, params.split(Split, -1));
						} else {
							view = loadExecute(0, 0, 0, 0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each of the three buttons takes a label plus the target object, method and value sent to
	 * Unity on click; a button with an empty label is left out.
	 */
	public void show(final int iconId, final String title, final String message, 
			final String positiveText, final String positiveGameObject, final String positiveMethod, final String positiveValue, 
			final String neutralText, final String neutralGameObject, final String neutralMethod, final String neutralValue, 
			final String negativeText, final String negativeGameObject, final String negativeMethod, final String negativeValue) {
		
		// Null Check
		if (UnityPlayer.currentActivity == null) return;
		
		// Run
		try {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// createDialog returns null when no button label is given, and then
						// nothing is shown.
						alertDialog = createDialog(iconId, title, message, positiveText, positiveGameObject, positiveMethod, positiveValue, neutralText, neutralGameObject, neutralMethod, neutralValue, negativeText, negativeGameObject, negativeMethod, negativeValue);
						
						if (alertDialog != null) {
							// Moves the held view into the new dialog before it shows, while
							// setView still applies.
							setViewInDialog(view, alertDialog);
							
							// Show.
							alertDialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//
	// override AdBase.
	//
	public void close() {
		// AdBase.close handles the overlay child; the dialog is dismissed separately on the UI
		// thread.
		super.close();
		
		if (alertDialog != null && UnityPlayer.currentActivity != null) {
			try {
				UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Checked again on the UI thread because the field may change between
						// posting and running.
						if (alertDialog != null) {
							alertDialog.dismiss();
						}
						
						alertDialog = null;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns null when there is no activity, no button label or the builder throws; only
	 * negativeText "OK" set yields a one-button dialog.
	 */
	private AlertDialog createDialog(int iconId, 
			final String title, final String message, 
			final String positiveText, final String positiveGameObject, final String positiveMethod, final String positiveValue,
			final String neutralText, final String neutralGameObject, final String neutralMethod, final String neutralValue,
			final String negativeText, final String negativeGameObject, final String negativeMethod, final String negativeValue) {
		AlertDialog result = null;
		if (UnityPlayer.currentActivity == null) return result;

		// A title or message alone is not enough; at least one button must be set before create is
		// called.
		boolean hasButton = false;
		try {
			Builder alertBuilder = new AlertDialog.Builder(UnityPlayer.currentActivity);
			
			// Cancelable.
			alertBuilder.setCancelable(true);
			
			// Icon.
			if (iconId > 0) {
				// The dialog is cancelable, so backing out sends no button message; an iconId of
				// zero or below means no icon.
				alertBuilder.setIcon(iconId);
			}
			
			// Title.
			if (title != null && title.length() > 0) {
				alertBuilder.setTitle(title);
			}
			
			// Message.
			if (message != null && message.length() > 0) {
				alertBuilder.setMessage(message);
			}
			
			// Positive.
			if (positiveText != null && positiveText.length() > 0) {
				alertBuilder.setPositiveButton(positiveText, new OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The value string goes to Unity unchanged as the message argument.
						UnityPlayer.UnitySendMessage(positiveGameObject, positiveMethod, positiveValue);
					}
				});
				hasButton = true;
			}
			
			// Neutral.
			if (neutralText != null && neutralText.length() > 0) {
				alertBuilder.setNeutralButton(neutralText, new OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UnityPlayer.UnitySendMessage(neutralGameObject, neutralMethod, neutralValue);
					}
				});	
				hasButton = true;
			}
			
			// Negative.
			if (negativeText != null && negativeText.length() > 0) {
				alertBuilder.setNegativeButton(negativeText, new OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UnityPlayer.UnitySendMessage(negativeGameObject, negativeMethod, negativeValue);
					}
				});
				hasButton = true;
			}
			
			if (hasButton) {
				result = alertBuilder.create();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Called by subclasses when their view becomes ready, which may be before or after show.
	 */
	protected void setViewInDialog(View view) {
		setViewInDialog(view, alertDialog);
	}

	private void setViewInDialog(View view, AlertDialog alertDialog) {
		
		// A null view keeps the one held earlier, so a later call still moves the stored view.
		if (view != null) this.view = view;
		if (UnityPlayer.currentActivity == null || alertDialog == null) return;

		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		
		parent = createParent();
		// setView only works before the dialog shows; a dialog already showing keeps the container
		// it was given.
		if (!alertDialog.isShowing()) {
			// Each dialog gets the container before it shows, taken out of any earlier dialog.
			removeView(parent);
			alertDialog.setView(parent);
		}
		
		final View viewInDialog = this.view;
		
		// Remove
		removeAd();
		
		// removeAd has emptied the container, so it holds at most this one view.
		if (viewInDialog != null) {
			viewInDialog.setLayoutParams(params);
			parent.addView(viewInDialog);
		}
	}

	/**
	 * Detaches a view from whatever ViewGroup holds it; no-op for a null or unattached view.
	 */
	private void removeView(View view) {
		if (view != null) {
			ViewGroup parent = (ViewGroup)view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
	}
	
	/**
	 * Empties the container, creating it first if absent; subclasses call it when an ad fails.
	 */
	protected void removeAd() {
		// NULL Check.
		if (parent == null) {
			parent = createParent();
			// view is null when the ad fails before any show.
			if (view != null) parent.addView(view);
		}
		
		// Remove AdView.
		parent.removeAllViews();
		parent.removeAllViewsInLayout();
	}

	/**
	 * Returns the stored container or creates and stores one, so all dialogs of this instance
	 * share one LinearLayout; creation needs a current activity.
	 */
	private LinearLayout createParent() {
		LinearLayout result = null;
		if (parent != null) {
			result = parent;
		} else {
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			parent = new LinearLayout(UnityPlayer.currentActivity);
			parent.setLayoutParams(params);
			result = parent;
		}
		return result;
	}
}
