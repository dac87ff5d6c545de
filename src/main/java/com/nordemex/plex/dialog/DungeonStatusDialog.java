/*
 * Shows a confirmation dialog for buying one dungeon status boost with either coin or gem, and
 * records the purchase in the database. The constructor builds the message from the first positive
 * stat of the boost, shows both prices, and checks the balance in Global.tUserDto before
 * showActionDialog opens a second ActionDialog. Confirming that dialog lowers the chosen currency
 * and inserts the status row in one transaction, reloads the user, calls commonListener with an
 * empty string and closes both dialogs. Only one ActionDialog is shown at a time.
 */
package com.nordemex.plex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.nordemex.plex.R;
import com.nordemex.plex.dao.entity.TDungeonStatusDao;
import com.nordemex.plex.dao.entity.TUserDao;
import com.nordemex.plex.dto.DungeonStatusDto;
import com.nordemex.plex.dto.entity.TDungeonStatusDto;
import com.nordemex.plex.dto.entity.TUserDto;
import com.nordemex.plex.helper.DBConnection;
import com.nordemex.plex.listener.CommonListener;
import com.nordemex.plex.util.ButtonUtil;
import com.nordemex.plex.util.CacheUtil;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.SoundUtil;
import com.nordemex.plex.util.ToastUtil;

import net.sqlcipher.database.SQLiteDatabase;

public class DungeonStatusDialog extends Dialog {

	/**
	 * Application context, used for resources, toasts and database access; the Activity is kept
	 * separately because ActionDialog is built from it.
	 */
	private Context context;
	private Activity activity;
	private RelativeLayout root;
	/**
	 * The confirmation dialog currently or last shown; showActionDialog checks it to refuse a
	 * second one while it is visible.
	 */
	private ActionDialog actionDialog;
	/**
	 * Called with an empty string after a purchase is written, before the dialogs close.
	 */
	private CommonListener commonListener;
	
	// 自身の作成
	public DungeonStatusDialog(final Activity activity, final DungeonStatusDto dungeonStatusDto, CommonListener commonListener) {
		super(activity, R.style.theme_dialog_4);

		this.activity = activity;
		this.context = activity.getApplicationContext();
		
        this.getWindow().setGravity(Gravity.CENTER);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.dlg_dungeon_status);
		
        root = (RelativeLayout) findViewById(R.id.root);
        root.setLayoutParams(new FrameLayout.LayoutParams(Global.width, Global.height));
        
        // アニメーション
        findViewById(R.id.crd_main).startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale));
        
        this.commonListener = commonListener;
        
        // Only the first positive stat is named, in the order hp, ap, pAtk, mAtk, pDef, mDef, hit,
        // avd, crt; e.g. hp 0 and ap 5 give "AP +5" even if pAtk is also positive. If none is
        // positive the message gets an empty string.
        String str = "";
        if (dungeonStatusDto.mDungeonStatusDto.hp > 0) {
        	str = "HP +" + dungeonStatusDto.mDungeonStatusDto.hp;
        } else if (dungeonStatusDto.mDungeonStatusDto.ap > 0) {
        	str = "AP +" + dungeonStatusDto.mDungeonStatusDto.ap;
        } else if (dungeonStatusDto.mDungeonStatusDto.pAtk > 0) {
        	str = context.getResources().getString(R.string.p_atk) + " +" + dungeonStatusDto.mDungeonStatusDto.pAtk;
        } else if (dungeonStatusDto.mDungeonStatusDto.mAtk > 0) {
        	str = context.getResources().getString(R.string.m_atk) + " +" + dungeonStatusDto.mDungeonStatusDto.mAtk;
        } else if (dungeonStatusDto.mDungeonStatusDto.pDef > 0) {
        	str = context.getResources().getString(R.string.p_def) + " +" + dungeonStatusDto.mDungeonStatusDto.pDef;
        } else if (dungeonStatusDto.mDungeonStatusDto.mDef > 0) {
        	str = context.getResources().getString(R.string.m_def) + " +" + dungeonStatusDto.mDungeonStatusDto.mDef;
        } else if (dungeonStatusDto.mDungeonStatusDto.hit > 0) {
        	str = context.getResources().getString(R.string.hit) + " +" + dungeonStatusDto.mDungeonStatusDto.hit;
        } else if (dungeonStatusDto.mDungeonStatusDto.avd > 0) {
        	str = context.getResources().getString(R.string.avd) + " +" + dungeonStatusDto.mDungeonStatusDto.avd;
        } else if (dungeonStatusDto.mDungeonStatusDto.crt > 0) {
        	str = context.getResources().getString(R.string.crt) + " +" + dungeonStatusDto.mDungeonStatusDto.crt;
        }
        // The chosen stat text is the format argument of the dungeon_status_confirm string
        // resource.
        CommonUtil.setFontHosoText(root, R.id.txt_msg, context.getResources().getString(R.string.dungeon_status_confirm, str));
        CommonUtil.setFontSegText(root, R.id.txt_coin, dungeonStatusDto.mDungeonStatusDto.coin.toString() + " G");
        CommonUtil.setFontSegText(root, R.id.txt_gem, dungeonStatusDto.mDungeonStatusDto.gem.toString());
        
		findViewById(R.id.ll_coin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();

				// Refuses the purchase with a toast when the price exceeds the cached balance;
				// e.g. a balance of 300 against a price of 500 gives -200 and stops here, while an
				// exact balance of 500 is allowed.
				if (Global.tUserDto.coin - dungeonStatusDto.mDungeonStatusDto.coin < 0) {
					ToastUtil.showToast(context.getResources().getString(R.string.short_coin));
					return;
				}
				
				// Passes the coin price and a zero gem price, so showActionDialog and the confirm
				// handler take the coin branch.
				showActionDialog(dungeonStatusDto, dungeonStatusDto.mDungeonStatusDto.coin, 0);
			}
		});

		findViewById(R.id.ll_gem).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();

				if (Global.tUserDto.gem - dungeonStatusDto.mDungeonStatusDto.gem < 0) {
					ToastUtil.showToast(context.getResources().getString(R.string.short_gem));
					return;
				}
				
				// The zero coin argument makes the confirm handler deduct gem instead of coin.
				showActionDialog(dungeonStatusDto, 0, dungeonStatusDto.mDungeonStatusDto.gem);
			}
		});

		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				dismiss();
			}
		});
	}

	// 選択処理
	private void showActionDialog(final DungeonStatusDto dungeonStatusDto, final int coin, final int gem) {
		// Ignores repeated taps while a confirmation is on screen, so a second ActionDialog is not
		// opened over the first.
		if (actionDialog != null && actionDialog.isShowing()) {
			return;
		}

		actionDialog = new ActionDialog(activity);
		
        // Coin takes precedence; if both prices are zero no message is set.
        if (coin > 0) {
        	actionDialog.setMsg(context.getResources().getString(R.string.need_coin) + coin);
        } else if (gem > 0) {
        	actionDialog.setMsg(context.getResources().getString(R.string.need_gem) + gem);
        }
        
		actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When ButtonUtil.on returns false the tap is ignored; once it returns true,
				// ButtonUtil.off runs in the finally block whether or not the write succeeds.
				if (!ButtonUtil.on()) {
					return;
				}

				SQLiteDatabase db = DBConnection.getInstance(context).getWritableDatabase("YOUR_DB_PASSWORD");
				
				try {
					// The user update and the status insert share one transaction; endTransaction
					// in the finally block commits both only if setTransactionSuccessful was
					// reached, otherwise neither is kept.
					db.beginTransaction();

					TUserDao tUserDao = new TUserDao(context);
					// A fresh TUserDto with only userId and the one changed balance set is what
					// tUserDao.update receives.
					TUserDto tUserDto = new TUserDto();
					
					tUserDto.userId = Global.tUserDto.userId;
					
					if (coin > 0) {
						// 自身のコインから所有数を減らす
						tUserDto.coin = Global.tUserDto.coin - coin;
					} else if (gem > 0) {
						// 自身のジェムから所有数を減らす
						tUserDto.gem = Global.tUserDto.gem - gem;
					}
					
					// DBを更新する
					tUserDao.update(db, tUserDto);

					// ダンジョンステータスを追加する
					TDungeonStatusDao tDungeonStatusDao = new TDungeonStatusDao(context);
					tDungeonStatusDao.insert(db, dungeonStatusDto.mDungeonStatusDto.dungeonStatusId);
					
					db.setTransactionSuccessful();
					
					// Drops the in-memory user so the pre-purchase balance is not kept, then
					// CacheUtil.setUser is called to load it again.
					Global.tUserDto = null;
					CacheUtil.setUser(context);
					
					// Gives the DTO a non-null tDungeonStatusDto once the row is inserted, so code
					// run from the callback sees it.
					dungeonStatusDto.tDungeonStatusDto = new TDungeonStatusDto();
					
					// The listener runs before either dialog is dismissed.
					commonListener.callback("");
					
					actionDialog.dismiss();
					dismiss();
					
				} catch (Exception e) {
					// If anything before setTransactionSuccessful throws, the exception is only
					// printed, nothing is written, no callback is made and both dialogs stay open.
					e.printStackTrace();
				} finally {
					db.endTransaction();
					ButtonUtil.off();
				}
			}
		});
		
		actionDialog.show();
	}
}
