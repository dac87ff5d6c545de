package com.nordemex.plex.view.motion;

/**
 * 014
 * Uses the default motions of AbstractMotion.
 */
public class UnitMotion014 extends AbstractMotion implements UnitMotion
{
	private static final long serialVersionUID = 1L;
}
