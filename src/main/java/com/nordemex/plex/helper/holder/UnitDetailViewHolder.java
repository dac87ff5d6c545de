package com.nordemex.plex.helper.holder;

/**
 * PLACEHOLDER: compiles only; its issue completes it.
 */
public class UnitDetailViewHolder {
}
