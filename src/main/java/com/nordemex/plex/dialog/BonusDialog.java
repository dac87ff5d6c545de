package com.nordemex.plex.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.nordemex.plex.dto.entity.MBonusDto;
import com.nordemex.plex.listener.CommonListener;

import java.util.List;

/**
 * PLACEHOLDER: compiles only; its issue completes it.
 */
public class BonusDialog extends Dialog {

	public BonusDialog(Activity activity, List<MBonusDto> list, CommonListener listener) {
		super(activity);
	}
}
