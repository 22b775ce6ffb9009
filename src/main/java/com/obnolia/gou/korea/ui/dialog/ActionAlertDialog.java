/*
 * Builds an AlertDialog whose title is always the operation string; the setItems override only
 * forwards to the builder.
 */
package com.obnolia.gou.korea.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obnolia.gou.korea.R;

public class ActionAlertDialog extends AlertDialog.Builder {

	public ActionAlertDialog(Context context) {
		super(context);
		this.setTitle(R.string.operation);
	}
	
	@Override
	public AlertDialog.Builder setItems(int itemsId,
			final DialogInterface.OnClickListener listener) {
		return super.setItems(itemsId, listener);
	}
}
