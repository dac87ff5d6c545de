package com.nordemex.plex.api.response;

import com.nordemex.plex.api.response.child.FightUnit;

import java.io.Serializable;
import java.util.List;

/**
 * 対戦ユニット取得のレスポンス: the units of both entries once the entry is paired, else none.
 */
public class FightUnitGetResponse extends BaseResponse implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** result */
	public List<FightUnit> result;

}
