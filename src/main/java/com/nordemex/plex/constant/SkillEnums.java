/*
 * Groups three enums of skill codes: the skill kind, the stat a passive adds to, and whether a
 * passive adds a fixed value or a percentage. Each constant carries an int code that getValue
 * returns.
 */
package com.nordemex.plex.constant;

/**
 * スキル関連の列挙
 */
public class SkillEnums {

	/**
	 * スキル区分
	 */
	public enum SkillKind {
		/** ユニット固有 */
		Normal(1),
		/** 装備1 */
		Equip1(2),
		/** 装備2 */
		Equip2(3),
		/** アシスト */
		Assist(4);

		private final int value;

		SkillKind(int value) {
			this.value = value;
		}

		/** 値 */
		public int getValue() {
			return value;
		}
	}

	/**
	 * パッシブの加算対象
	 */
	public enum PassivePlusKind {
		/**
		 * Codes run 1 to 22 in declaration order: ten stats first, then twelve resistances from
		 * 11.
		 */
		Hp(1), Ap(2), PAtk(3), MAtk(4), PDef(5), MDef(6), Hit(7), Avd(8), Crt(9), Move(10),
		ResistFi(11), ResistWa(12), ResistTh(13), ResistWi(14), ResistDa(15), ResistLi(16),
		ResistPo(17), ResistPh(18), ResistSt(19), ResistCu(20), ResistSi(21), ResistEl(22);

		private final int value;

		PassivePlusKind(int value) {
			this.value = value;
		}

		/** 値 */
		public int getValue() {
			return value;
		}
	}

	/**
	 * パッシブの加算方法
	 */
	public enum PassiveValType {
		/** 固定値 */
		Val(1),
		/** パーセント */
		Per(2);

		private final int value;

		PassiveValType(int value) {
			this.value = value;
		}

		/** 値 */
		public int getValue() {
			return value;
		}
	}
}
