// Stand-in for com.google.android.material.bottomsheet.BottomSheetDialogFragment (Material Components for
// Android), which no registry reachable here serves. Written from the app's use (UpiAppsBottomSheet extends it
// and overrides getTheme): a dialog fragment whose dialog is a BottomSheetDialog in the fragment's theme.
package com.google.android.material.bottomsheet;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;

public class BottomSheetDialogFragment extends AppCompatDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BottomSheetDialog(getContext(), getTheme());
    }
}
