package com.nordemex.plex.view.motion;

/**
 * 001
 * Uses the default motions of AbstractMotion.
 */
public class UnitMotion001 extends AbstractMotion implements UnitMotion
{
	private static final long serialVersionUID = 1L;
}
