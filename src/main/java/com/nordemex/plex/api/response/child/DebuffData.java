package com.nordemex.plex.api.response.child;

import com.nordemex.plex.dto.KeepSkillEffectDto;

import java.io.Serializable;
import java.util.List;

/**
 * 対戦キープスキル情報: the lasting support-skill effects of a fight unit.
 */
public class DebuffData implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** keepSupportSkillEffectList */
	public List<KeepSkillEffectDto> keepSupportSkillEffectList;

}
