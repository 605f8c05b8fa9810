/*
 * Dialog variant with no ad view: load only stores manager and id and sends LoadSuccess at once,
 * without posting to the UI thread.
 */
package com.beldavan.ad;

import android.view.View;

public class AlertDialogDefault extends AlertDialogBase {
	
	// Default.
	public void load(String manager, String id, String params) {
		// Value Set
		this.manager = manager;
		this.id = id;
		
		loadExecute(0, 0, 0, 0);
	}

	@Override
	protected View loadExecute(int left, int top, int right, int bottom,
			String... params) {
		notifyLoadSuccess();
		return null;
	}

	@Override
	protected void showExecute() {
		notifyShow();
	}

	@Override
	protected void closeExecute(View view) {
		notifyClose();
	}
}
