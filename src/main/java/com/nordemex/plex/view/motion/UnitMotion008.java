package com.nordemex.plex.view.motion;

/**
 * 008
 * Uses the default motions of AbstractMotion.
 */
public class UnitMotion008 extends AbstractMotion implements UnitMotion
{
	private static final long serialVersionUID = 1L;
}
