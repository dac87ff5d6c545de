package com.nordemex.plex.view.motion;

/**
 * 006
 * Uses the default motions of AbstractMotion.
 */
public class UnitMotion006 extends AbstractMotion implements UnitMotion
{
	private static final long serialVersionUID = 1L;
}
