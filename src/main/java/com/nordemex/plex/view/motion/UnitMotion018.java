package com.nordemex.plex.view.motion;

/**
 * 018
 * Uses the default motions of AbstractMotion.
 */
public class UnitMotion018 extends AbstractMotion implements UnitMotion
{
	private static final long serialVersionUID = 1L;
}
