package com.nordemex.plex.view.motion;

/**
 * 009
 * Uses the default motions of AbstractMotion.
 */
public class UnitMotion009 extends AbstractMotion implements UnitMotion
{
	private static final long serialVersionUID = 1L;
}
