package com.nordemex.plex.view.motion;

/**
 * 011
 * Uses the default motions of AbstractMotion.
 */
public class UnitMotion011 extends AbstractMotion implements UnitMotion
{
	private static final long serialVersionUID = 1L;
}
