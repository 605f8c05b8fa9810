/*
 * Places an ad view supplied by a subclass over the Unity activity and sends lifecycle events back
 * to Unity as messages. load, show and close each post their work to the UI thread. load asks
 * loadExecute for a view, wraps it in a centered LinearLayout inside a sized RelativeLayout, and
 * adds that to one full-screen RelativeLayout shared by every instance and created on first use.
 * Each instance holds at most one such child, which is removed before a new one is added and again
 * on close. The notify methods send the stored manager and id through UnitySendMessage, so they
 * stay silent until a load call has set manager.
 */
package com.beldavan.ad;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

public abstract class AdBase {

	/**
	 * Separator that splits the params string given to load into the varargs passed to
	 * loadExecute.
	 */
	protected static final String Split = "_";
	
	/**
	 * Static, so every instance draws into the same overlay, added to the activity once and not
	 * removed here.
	 */
	private static RelativeLayout parent = null;
	/**
	 * This instance's current wrapper inside parent; null when nothing is placed.
	 */
	private RelativeLayout child = null;

	/**
	 * Shared LayoutParams objects, reused for every view instead of being built per view.
	 */
	protected static final LayoutParams MATCH = createLinearLayoutLayoutParamsMatch();
	protected static final LayoutParams WRAP = createLinearLayoutLayoutParamsWrap();
	
	protected String manager = null;
	protected String id = null;

	/**
	 * Edges are in pixels: the child is sized right minus left by bottom minus top and offset by
	 * the left and top margins, so left 10, top 20, right 330, bottom 70 gives a 320 by 50 box at
	 * (10, 20). With no activity it returns before storing manager and id.
	 */
	public void load(String manager, String id, final int left, final int top, final int right, final int bottom, final String params) {

		// Null Check
		if (UnityPlayer.currentActivity == null) return;
		
		// Value Set
		this.manager = manager;
		this.id = id;
		
		// Run
		try {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						View view = null;
						if (params != null && params.length() > 0) {
							// Limit -1 keeps trailing empty fields, so "a_" yields ["a", ""]
							// rather than ["a"].
							view = loadExecute(left, top, right, bottom, params.split(Split, -1));
						} else {
							view = loadExecute(left, top, right, bottom);
						}
					
						if (view != null) {
							if (parent == null) {
								parent = getRelativeLayout();
							}
						
							// Drops the previous child first, so repeated loads replace the ad
							// instead of stacking copies.
							removeChild();
							
							// ChildLayout
							final RelativeLayout child = new RelativeLayout(UnityPlayer.currentActivity);
							final RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(right - left, bottom - top);
							childParams.setMargins(left, top, 0, 0);
							
							LinearLayout ll = new LinearLayout(UnityPlayer.currentActivity);
							MATCH.gravity = Gravity.CENTER;
							ll.setLayoutParams(MATCH);
			        		ll.setGravity(Gravity.CENTER);
		        		
							view.setLayoutParams(MATCH);
							ll.addView(view, MATCH);
		        		
							// AddView
							child.addView(ll);
							AdBase.this.child = child;
							// The child becomes visible as soon as it is added; show only calls
							// showExecute.
							parent.addView(AdBase.this.child, childParams);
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
	
	protected void notifyLoadSuccess() {
		methodNotify("LoadSuccess");
	}
	
	protected void notifyLoadFailure() {
		methodNotify("LoadFailure");
	}
	
	public void show() {
		if (UnityPlayer.currentActivity != null) {
			try {
				UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						showExecute();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	protected void notifyShow() {
		methodNotify("Show");
	}
	
	public void close() {
		
		// Nothing is posted if the shared overlay was never created; closeExecute receives the
		// wrapper, not the subclass's own view.
		if (UnityPlayer.currentActivity != null && parent != null) {
			try {
				UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Read on the UI thread, where load also assigns child, so both see the
						// same value.
						final RelativeLayout target = child;
						if (target != null) {
							closeExecute(target);
							
							// RemoveChild
							removeChild();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	
	protected void notifyClose() {
		methodNotify("Close");
	}
	
	protected RelativeLayout getRelativeLayout() {
		RelativeLayout result = null;
		if (UnityPlayer.currentActivity == null) return result;
		
		// Create
		result = new RelativeLayout(UnityPlayer.currentActivity);
		
		// AddView.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		UnityPlayer.currentActivity.addContentView(result, params);
		
		// Ret
		return result;
	}
	
	protected abstract View loadExecute(int left, int top, int right, int bottom, String... params);
	
	protected abstract void showExecute();
	
	protected abstract void closeExecute(View view);
	
	/**
	 * Skips silently when manager or method is empty, and swallows any exception from the Unity
	 * bridge.
	 */
	protected void methodNotify(String method) {
		
		if (manager == null || manager.length() <= 0) return;
		if (method == null || method.length() <= 0) return;
		
		try {
			UnityPlayer.UnitySendMessage(manager, method, id);
		} catch (Exception e) {
		}	
	}
	
	private void removeChild() {
		if (child != null) {
			child.setVisibility(View.INVISIBLE);
			parent.removeView(child);
			child = null; // GC
		}
	}

	/**
	 * Helper for subclasses; returns null when no activity exists.
	 */
	protected LinearLayout createMatchLinearLayout() {
		LinearLayout result = null;
		if (UnityPlayer.currentActivity == null) return result;
		
		result = new LinearLayout(UnityPlayer.currentActivity);
		result.setLayoutParams(MATCH);
		result.setGravity(Gravity.CENTER);
		
		return result;
	}

	private static LayoutParams createLinearLayoutLayoutParamsMatch() {
		LayoutParams result = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		result.gravity = Gravity.CENTER;
		return result;
	}

	private static LayoutParams createLinearLayoutLayoutParamsWrap() {
		LayoutParams result = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		result.gravity = Gravity.CENTER;
		return result;
	}
	
}
