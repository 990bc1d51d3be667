/*
 * An empty support Fragment subclass with no members of its own.
 */
package com.ralranor.autoparts.home;

import android.support.v4.app.Fragment;

public class HomeFragment extends Fragment {

}
