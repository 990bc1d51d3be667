/*
 * Adds nothing to BaseActivity, so it has only the inherited screen behavior.
 */
package com.ralranor.autoparts;

public class SelectPlaceOrDownData extends BaseActivity {
}
