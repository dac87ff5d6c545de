/*
 * Holds the claimed state of ad rewards as flags grouped by monthly, daily and hourly period, plus
 * timestamps for those periods; initHour and initDaily reset their groups' flags.
 */
package com.nordemex.plex.dto;

import android.content.Context;

public class AdRewardDto extends BaseSerializableDto {

	private static final long serialVersionUID = 1L;
	
	public boolean isMinReward;
	public boolean isMonthlyReward;  // 月一回
	public boolean isDailyReward;    // 毎日一回
	public boolean isHourReward;     // 毎時一回
	public boolean isHourSp1;
	public boolean isHourSp2;
	public boolean isHourCoin1;
	public boolean isHourCoin2;
	public boolean isHourItemDrop;
	public boolean isHourItemExp;
	public boolean isHourItemLv1;
	public boolean isHourItemLv2;
	public boolean isDailyItemSummon;
	public boolean isDailyItemMaster;
	public boolean isDailyItemRare;
	public boolean isDailyGem1;
	public boolean isDailyGem2;
	public boolean isDailyItemDrop;
	public boolean isDailyItemExp;
	public boolean isDailyItemLv;
	
	public long monthlyDateTime;
	public long dailyDateTime;
	public long hourDateTime;
	public long hourNextDateTime;
	
	/**
	 * Delegates to the inherited newInstance with this class and the key "ad_reward"; the cast
	 * holds as long as that call returns an object of the class it is given.
	 */
	public static AdRewardDto newInstance(Context context) {
		return (AdRewardDto) newInstance(context, AdRewardDto.class, "ad_reward");
	}

	/**
	 * 1時間ごとミッション取得状態をクリアする
	 */
	public void initHour() {
		// Besides the hourly flags, this also clears isHourReward. initDaily leaves isDailyReward
		// and isMonthlyReward unchanged.
		isHourReward = false;

		isHourSp1 = false;
		isHourSp2 = false;
		isHourCoin1 = false;
		isHourCoin2 = false;
		isHourItemDrop = false;
		isHourItemExp = false;
		isHourItemLv1 = false;
		isHourItemLv2 = false;
	}
	
	/**
	 * 毎日ミッション取得状態をクリアする
	 */
	public void initDaily() {
		// isMinReward is reset by neither method, and neither touches the four timestamp fields.
		isDailyItemSummon = false;
		isDailyItemMaster = false;
		isDailyItemRare = false;
		isDailyGem1 = false;
		isDailyGem2 = false;
		isDailyItemDrop = false;
		isDailyItemExp = false;
		isDailyItemLv = false;
	}
}
