// Stand-in for AndroidX Fragment (androidx.fragment:fragment), not served by any registry reachable here;
// written from the app's calls. The fragment's view becomes the content of the dialog from onCreateDialog,
// which shows while the fragment is started; dismissing the dialog removes the fragment.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public class DialogFragment extends Fragment
        implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    private boolean cancelable = true;
    private Dialog dialog;
    private boolean viewDestroyed;

    public DialogFragment() {
    }

    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commit();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else if (manager != null && added) {
            manager.beginTransaction().remove(this).commit();
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public int getTheme() {
        return 0;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireActivity(), getTheme());
    }

    @Override
    LayoutInflater inflaterForView() {
        // The saved state is always passed as null here, unlike AndroidX, which hands
        // onCreateDialog the fragment's saved instance state, so a dialog rebuilt in this stub
        // cannot restore from it.
        dialog = onCreateDialog(null);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(this);
        viewDestroyed = false;
        return LayoutInflater.from(dialog.getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        if (dialog != null && view != null) {
            dialog.setContentView(view);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.hide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null) {
            viewDestroyed = true;
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!viewDestroyed && manager != null && added) {
            manager.beginTransaction().remove(this).commit();
        }
    }
}
