/*
 * Gives subclasses one progress dialog showing the loading string. It is created on the first show
 * and reused after that. Dismissing is skipped when the dialog was never created.
 */
package com.elrenia.notepad;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Base activity that offers a shared progress dialog
 */
public class BaseActivity extends AppCompatActivity {

    //progress dialog
    private ProgressDialog mprogressDialog;


    protected void showProgressdialog() {
        if (mprogressDialog == null) {
            mprogressDialog = new ProgressDialog(this);
            mprogressDialog.setMessage(getString(R.string.loading));

        }
        mprogressDialog.show();
    }

    protected void disMissProgressDialog() {
        if (mprogressDialog != null)
            mprogressDialog.dismiss();
    }

}
