/*
 * Lets fragments ask their host to add, replace, or close all fragments.
 */
package com.ralrotix.core.base;

import android.os.Bundle;

public interface FragmentOperateCallBack {
    void addFragment(AbsFragment content);

    void replaceFragment(Class<? extends AbsFragment> target, Bundle data);

    void closeAllFragment();
}
