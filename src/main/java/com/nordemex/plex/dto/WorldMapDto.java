package com.nordemex.plex.dto;

import java.io.Serializable;

/**
 * ワールドマップDTO
 */
public class WorldMapDto implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
}
