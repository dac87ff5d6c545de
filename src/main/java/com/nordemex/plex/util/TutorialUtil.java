/*
 * Shows a tutorial dialog once per number; the stored row's tutorialN field, found by reflection,
 * records whether it was shown.
 */
package com.nordemex.plex.util;

import android.app.Activity;

import com.nordemex.plex.dao.entity.TTutorialDao;
import com.nordemex.plex.dialog.TutorialDialog;
import com.nordemex.plex.dto.entity.TTutorialDto;

import java.lang.reflect.Field;

/**
 * チュートリアル表示（番号ごとに一度だけ）
 */
public class TutorialUtil {

	/**
	 * 未表示ならチュートリアルを表示して表示済みにする（T_TUTORIALのTUTORIAL_番号）
	 */
	public static void showTutorialDialog(Activity activity, int no, int drawableId, int stringId) {
		try {
			TTutorialDao tTutorialDao = new TTutorialDao(activity.getApplicationContext());
			// A number with no such field throws into the catch, so nothing shows.
			Field field = TTutorialDto.class.getField("tutorial" + no);
			Integer flg = (Integer) field.get(tTutorialDao.selectAll(null).get(0));
			if (flg != null && flg == 1) {
				return;
			}

			new TutorialDialog(activity, drawableId, stringId).show();

			TTutorialDto tTutorialDto = new TTutorialDto();
			// The number is marked shown as soon as show() returns, not when the dialog closes.
			field.set(tTutorialDto, 1);
			tTutorialDao.update(null, tTutorialDto);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
