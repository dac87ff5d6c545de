package com.nordemex.plex.view.motion;

/**
 * 012
 * Uses the default motions of AbstractMotion.
 */
public class UnitMotion012 extends AbstractMotion implements UnitMotion
{
	private static final long serialVersionUID = 1L;
}
