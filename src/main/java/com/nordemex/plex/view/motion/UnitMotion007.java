package com.nordemex.plex.view.motion;

/**
 * 007
 * Uses the default motions of AbstractMotion.
 */
public class UnitMotion007 extends AbstractMotion implements UnitMotion
{
	private static final long serialVersionUID = 1L;
}
