package com.nordemex.plex.view.motion;

/**
 * 016
 * Uses the default motions of AbstractMotion.
 */
public class UnitMotion016 extends AbstractMotion implements UnitMotion
{
	private static final long serialVersionUID = 1L;
}
