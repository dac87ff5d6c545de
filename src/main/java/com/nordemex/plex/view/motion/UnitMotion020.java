package com.nordemex.plex.view.motion;

/**
 * 020
 * Uses the default motions of AbstractMotion.
 */
public class UnitMotion020 extends AbstractMotion implements UnitMotion
{
	private static final long serialVersionUID = 1L;
}
