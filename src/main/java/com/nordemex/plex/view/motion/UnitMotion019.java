package com.nordemex.plex.view.motion;

/**
 * 019
 * Uses the default motions of AbstractMotion.
 */
public class UnitMotion019 extends AbstractMotion implements UnitMotion
{
	private static final long serialVersionUID = 1L;
}
