package com.nordemex.plex.view.motion;

/**
 * 005
 * Uses the default motions of AbstractMotion.
 */
public class UnitMotion005 extends AbstractMotion implements UnitMotion
{
	private static final long serialVersionUID = 1L;
}
