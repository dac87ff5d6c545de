package com.nordemex.plex.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.nordemex.plex.listener.CommonListener;

/**
 * PLACEHOLDER: compiles only; its issue completes it.
 */
public class MailDialog extends Dialog {

	public MailDialog(Activity activity, CommonListener listener) {
		super(activity);
	}
}
