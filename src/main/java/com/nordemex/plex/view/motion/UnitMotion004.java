package com.nordemex.plex.view.motion;

/**
 * 004
 * Uses the default motions of AbstractMotion.
 */
public class UnitMotion004 extends AbstractMotion implements UnitMotion
{
	private static final long serialVersionUID = 1L;
}
