package com.alvatra.lib.app;

import android.app.Fragment;

/**
 * All-purpose Fragment class. Any fragment class implemented within LocalMotion Applications
 * can extend from this class to add methods and variables across the entire application.
 *
 */
public class LMDefaultFragment extends Fragment {
}
