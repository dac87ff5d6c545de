package com.nordemex.plex.view.motion;

/**
 * 002
 * Uses the default motions of AbstractMotion.
 */
public class UnitMotion002 extends AbstractMotion implements UnitMotion
{
	private static final long serialVersionUID = 1L;
}
