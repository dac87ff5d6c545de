package com.nordemex.plex.view.motion;

/**
 * 015
 * Uses the default motions of AbstractMotion.
 */
public class UnitMotion015 extends AbstractMotion implements UnitMotion
{
	private static final long serialVersionUID = 1L;
}
