package com.nordemex.plex.view.motion;

/**
 * 003
 * Uses the default motions of AbstractMotion.
 */
public class UnitMotion003 extends AbstractMotion implements UnitMotion
{
	private static final long serialVersionUID = 1L;
}
