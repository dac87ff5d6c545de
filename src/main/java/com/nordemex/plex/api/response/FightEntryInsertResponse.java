package com.nordemex.plex.api.response;

import java.io.Serializable;

/**
 * 対戦エントリー登録のレスポンス: the id of the new entry, at the top level.
 */
public class FightEntryInsertResponse extends BaseResponse implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** fight_entry_id */
	public String fight_entry_id;

}
