package com.ralrotix.core.base;

import androidx.fragment.app.Fragment;

/**
 * Base type of the fragments a FragmentOperateCallBack host adds or replaces.
 */
public abstract class AbsFragment extends Fragment {
}
