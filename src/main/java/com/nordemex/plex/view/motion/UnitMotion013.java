package com.nordemex.plex.view.motion;

/**
 * 013
 * Uses the default motions of AbstractMotion.
 */
public class UnitMotion013 extends AbstractMotion implements UnitMotion
{
	private static final long serialVersionUID = 1L;
}
