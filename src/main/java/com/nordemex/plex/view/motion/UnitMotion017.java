package com.nordemex.plex.view.motion;

/**
 * 017
 * Uses the default motions of AbstractMotion.
 */
public class UnitMotion017 extends AbstractMotion implements UnitMotion
{
	private static final long serialVersionUID = 1L;
}
