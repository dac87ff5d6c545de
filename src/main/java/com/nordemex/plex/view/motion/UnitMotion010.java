package com.nordemex.plex.view.motion;

/**
 * 010
 * Uses the default motions of AbstractMotion.
 */
public class UnitMotion010 extends AbstractMotion implements UnitMotion
{
	private static final long serialVersionUID = 1L;
}
