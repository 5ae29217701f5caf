/*
 * Wraps a searchable spinner so that only a touch-up arriving while spinnerDialogOpen is false
 * reaches the base class, and that touch sets the flag. Every other touch is consumed and restarts
 * a 500 ms timer that clears the flag. After the passed tap, the flag therefore stays set until
 * some later touch arrives, and it clears 500 ms after the last such touch, so a burst of taps
 * reaches the base handler only once.
 */
package com.talvaza.ggmsmultigym.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ParcelCreator")
public class CustomSearchableSpinner extends com.toptoche.searchablespinnerlibrary.SearchableSpinner  implements   Parcelable {

    /**
     * Public, and written from the Timer's background thread as well as from the UI thread.
     */
    public boolean spinnerDialogOpen = false;
    private Timer dialogTimer;

    public CustomSearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void scheduleDialogClose() {
        dialogTimer = new Timer();
        dialogTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                setIsSpinnerDialogOpen(false);
            }
        }, 500);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A down event with the flag clear takes the other path and is consumed, which keeps the
        // gesture's up event coming to this listener.
        if (event.getAction() == MotionEvent.ACTION_UP &&
                ! spinnerDialogOpen
        ) {
            setIsSpinnerDialogOpen(true);
            return super.onTouch(v, event);
        }

        // Cancelling the earlier timer makes the 500 ms count from the latest consumed touch; a
        // cancelled Timer cannot be reused, which is why scheduleDialogClose creates a new one
        // each time.
        if (dialogTimer != null) {
            dialogTimer.cancel();
        }
        scheduleDialogClose();
        return true;
    }

    public void setIsSpinnerDialogOpen(Boolean spinnerDialogOpen) {
        this.spinnerDialogOpen = spinnerDialogOpen;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
