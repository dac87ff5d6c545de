package com.nordemex.plex.activity;

/**
 * PLACEHOLDER: compiles only; its issue completes it.
 */
public class UnitListActivity extends BaseActivity {
}
