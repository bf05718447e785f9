/*
 * Shows a single-choice dialog that lists the text of each SyncDurationEnum value, with the entry
 * at the "position" argument pre-checked. When OK is pressed, it reports the checked index to the
 * hosting activity. onAttach stores the host as the listener, so the host must implement
 * AlertPositiveListener. Cancel only closes the dialog.
 */
package com.elrenia.notepad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.elrenia.notepad.util.SyncDurationEnum;

public class AlertDialogRadio extends DialogFragment {


    AlertPositiveListener alertPositiveListener;
    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int position) {
            Log.w(AppConstants.LOG_TAG, "On positive click in AlertDialogRadio");
            // The index follows the order of SyncDurationEnum.values(), because the items are
            // built in that order. With no row checked, ListView returns INVALID_POSITION (-1).
            int fieldPosition = ((AlertDialog) dialog).getListView()
                    .getCheckedItemPosition();
            alertPositiveListener.onPositiveClick(fieldPosition);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            alertPositiveListener = (AlertPositiveListener) activity;
        } catch (ClassCastException e) {
            // Rethrows with the activity's name so the missing interface is clear in the crash.
            throw new ClassCastException(activity.toString() + " must implement AlertPositiveListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        SyncDurationEnum[] enums = SyncDurationEnum.values();
        String[] items = new String[enums.length];
        int i = 0;
        for (SyncDurationEnum element : enums) {
            items[i++] = element.getSyncDuration();
        }

        // The caller must supply an int "position" in the arguments. If the key is absent, getInt
        // gives 0 and the first entry is pre-checked.
        int position = getArguments().getInt("position");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose how often to sync");
        builder.setSingleChoiceItems(items, position, null);
        builder.setPositiveButton("OK", positiveListener);
        builder.setNegativeButton("Cancel", null);
        return builder.create();
    }

    interface AlertPositiveListener {
        void onPositiveClick(int position);
    }

}
