/*
 * Transparent host launched with an intent that carries a fragment class name and an arguments
 * bundle. onCreate builds that class through the fragment factory and shows it as a dialog tagged
 * with its name. The two showFragment forms differ only in whether the caller gets
 * onActivityResult; the request-code form is how a caller such as LoginActivity receives the
 * dialog's outcome.
 */
package com.ralrotix.core.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Transparent host that shows one AbsDialogFragment over the caller. It has no content view of
 * its own and closes when its dialog is done (see AbsDialogFragment.dismissDialog) or cancelled.
 * The fragment's setResult on this activity is what the caller receives.
 */
public class BackgrounActivity extends FragmentActivity {

    /**
     * Intent keys written by newIntent and read back in onCreate; the two must stay in step.
     */
    private static final String EXTRA_FRAGMENT = "ralrotix_fragment_class";
    private static final String EXTRA_ARGS = "ralrotix_fragment_args";

    public static void showFragment(Activity activity, Bundle args, Class<? extends AbsDialogFragment> fragment) {
        activity.startActivity(newIntent(activity, args, fragment));
    }

    public static void showFragment(Activity activity, Bundle args, Class<? extends AbsDialogFragment> fragment, int requestCode) {
        activity.startActivityForResult(newIntent(activity, args, fragment), requestCode);
    }

    private static Intent newIntent(Activity activity, Bundle args, Class<? extends AbsDialogFragment> fragment) {
        Intent intent = new Intent(activity, BackgrounActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragment.getName());
        intent.putExtra(EXTRA_ARGS, args != null ? args : new Bundle());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation the fragment manager restores the dialog itself.
        if (savedInstanceState != null) {
            return;
        }
        String name = getIntent().getStringExtra(EXTRA_FRAGMENT);
        Bundle args = getIntent().getBundleExtra(EXTRA_ARGS);
        // showFragment accepts only AbsDialogFragment subclasses, which is what makes the cast two
        // lines below hold.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
        // Fragments read their arguments without a null check.
        fragment.setArguments(args != null ? args : new Bundle());
        ((AbsDialogFragment) fragment).show(getSupportFragmentManager(), name);
    }

    /**
     * Fragments open further screens with showFragment(getActivity(), ..., requestCode), so the
     * results arrive here; they are handed on to the hosted fragments.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment in the manager gets each result, including ones that did not start the
        // request, so each must check requestCode itself.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
