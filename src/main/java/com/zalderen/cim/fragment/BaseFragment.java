package com.zalderen.cim.fragment;

import android.app.Fragment;

/**
 * Base Fragment
 */
public class BaseFragment extends Fragment {
}
