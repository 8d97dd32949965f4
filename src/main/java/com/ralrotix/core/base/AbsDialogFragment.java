/*
 * Base for the SDK's dialog fragments. The lifecycle runs onAttach (keeps the application
 * context), onCreateDialog (a title-less transparent dialog that ignores outside touches),
 * onCreateView (inflate, then bindView, then loadData) and onStart (installs any key listener
 * bindView set). Each fragment lives alone in a BackgrounActivity, so the ways out also finish
 * that activity: Back cancels through onCancel, and dismissDialog dismisses and then finishes.
 * replace swaps to another dialog within the same host. The remaining helpers cover a cross-thread
 * spinner, clear-text icons, a press animation, immersive mode and lifting a view above the
 * keyboard.
 */
package com.ralrotix.core.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralrotix.core.utils.ResourceUtils;

/**
 * Base of the SDK's dialog screens, shown by BackgrounActivity. onCreateView inflates
 * getLayoutRes(), then calls bindView() and loadData(), in that order. Cancelling the dialog
 * (Back) closes the host activity.
 */
public abstract class AbsDialogFragment extends DialogFragment {

    /**
     * Set by a subclass in bindView; applied to the dialog when the fragment starts.
     */
    protected DialogInterface.OnKeyListener onKeyListener;

    /**
     * Application context, which outlives the host activity; null before onAttach.
     */
    private Context appContext;
    /**
     * Root of the inflated layout, returned by getDialogView; null before onCreateView.
     */
    private View contentView;
    /**
     * A second window apart from the fragment's own dialog, built against the host activity on the
     * first showProgress.
     */
    private Dialog progressDialog;

    protected abstract int getLayoutRes();

    protected abstract void bindView(View contentView);

    public abstract void loadData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context.getApplicationContext();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before the dialog gets its content, which the fragment
        // sets later when its view is attached.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(getLayoutRes(), container, false);
        bindView(contentView);
        loadData();
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Installed here, not in onCreateDialog, because the dialog is created before
        // onCreateView, so bindView has not yet set the listener at that point.
        if (onKeyListener != null && getDialog() != null) {
            getDialog().setOnKeyListener(onKeyListener);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Android calls onCancel only when the dialog is cancelled (Back here, since outside
        // touches are off), not on a plain dismiss, so dismiss() alone leaves the host open.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // The spinner is tied to the activity's window, so it is closed together with the
        // fragment.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Looks up a resource id from a name such as "R.id.x". Uses the application context, so it
     * also works from callbacks that arrive after the fragment has left its activity.
     */
    protected int getResId(String name) {
        return ResourceUtils.getResourceID(appContext != null ? appContext : getActivity(), name);
    }

    public View getDialogView() {
        return contentView;
    }

    /**
     * Shows one modal spinner over the dialog. May be called from any thread.
     */
    public void showProgress() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                // isRemoving covers a fragment that was replaced or dismissed while its request
                // was still running.
                if (activity == null || activity.isFinishing() || isRemoving()) {
                    return;
                }
                if (progressDialog == null) {
                    progressDialog = new Dialog(activity);
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(new ProgressBar(activity));
                    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * Hides the spinner. May be called from any thread, when nothing is showing, and after the
     * fragment has left its activity.
     */
    public void hideProgress() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Closes this dialog and its host activity, so the caller gets the result set on the host.
     * A dialog already closed with dismiss() only closes the host.
     */
    public void dismissDialog() {
        // isAdded stops a second dismiss of a fragment that is already removed, for example one
        // that was swapped out by replace.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Shows target with the given arguments in the same activity, and closes current without
     * closing the activity.
     */
    protected void replace(Bundle data, AbsDialogFragment current, Class<? extends AbsDialogFragment> target) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        // Created through the factory by class name, as BackgrounActivity does, so the target
        // needs the public no-argument constructor fragments require.
        Fragment fragment = manager.getFragmentFactory().instantiate(activity.getClassLoader(), target.getName());
        fragment.setArguments(data != null ? data : new Bundle());
        // Added with a tag and no container, so the DialogFragment shows itself as a dialog; the
        // allowing-state-loss commit does not throw when this runs from a network callback after
        // the state is saved.
        manager.beginTransaction().add(fragment, target.getName()).commitAllowingStateLoss();
        // Dismissed rather than cancelled, so onCancel does not run and the host stays open for
        // the new dialog.
        current.dismissAllowingStateLoss();
    }

    /**
     * The clear icon shows while the field has text and hides when it is empty; tapping it
     * empties the field.
     */
    protected void setTextChangeListener(final EditText editText, final View clearView) {
        // Sets the initial state from any text already in the field, since the watcher only reacts
        // to later changes.
        clearView.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires afterTextChanged, which then hides the icon.
                editText.setText("");
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Same as the two-argument form; type is not used.
     */
    protected void setTextChangeListener(EditText editText, View clearView, int type) {
        setTextChangeListener(editText, clearView);
    }

    /**
     * A short press-in animation on the tapped view.
     */
    protected void setAnimateAction(View v) {
        // Scales to 90% about the view's centre over 100 ms, then plays back once (repeat count 1,
        // reverse), 200 ms in all, ending at full size.
        ScaleAnimation animation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(100);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        v.startAnimation(animation);
    }

    /**
     * Hides the status and navigation bars (immersive) on the activity and on this dialog.
     */
    protected void NavigationBarStatusBar(Activity activity, boolean hasFocus) {
        // Does nothing with no activity or on focus loss.
        if (activity == null || !hasFocus) {
            return;
        }
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // The dialog has its own window and decor view, so the flags are set on both.
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        if (getDialog() != null) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    /**
     * Returns a layout listener that scrolls the window's root view up just enough to keep
     * bottomView above the soft keyboard, and back down when the keyboard closes.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener addGlobalLayout(final View bottomView) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View root = bottomView.getRootView();
                Rect visible = new Rect();
                // visible.bottom is the lowest screen y still uncovered by the keyboard.
                root.getWindowVisibleDisplayFrame(visible);
                int[] location = new int[2];
                bottomView.getLocationOnScreen(location);
                // location already includes the current scroll, so add it back
                int hidden = location[1] + root.getScrollY() + bottomView.getHeight() - visible.bottom;
                // Example: bottomView at screen y 900, height 100, no scroll, keyboard leaving
                // visible.bottom at 800 gives hidden = 900 + 0 + 100 − 800 = 200, so the root
                // scrolls up 200. When the keyboard closes visible.bottom passes 1000, hidden
                // turns negative and clamps to 0, scrolling back down.
                int scrollY = Math.max(hidden, 0);
                // Skips scrollTo when the offset is unchanged, as the listener runs on every
                // layout pass.
                if (root.getScrollY() != scrollY) {
                    root.scrollTo(0, scrollY);
                }
            }
        };
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs at once; from any other thread it is posted to the
        // main looper and runs later, so the dialogs are only touched on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
