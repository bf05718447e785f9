/*
 * Shows the settings as a plain list built from R.array.settings_items and acts on the clicked
 * position. Three items open another screen through openScreen, export runs at once with this
 * screen as context, and sync frequency opens AlertDialogRadio. The dialog is given the stored
 * sync duration id. Its choice comes back through onPositiveClick, which stores it.
 */
package com.elrenia.notepad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the settings: change password, change secret question, export, import and sync frequency.
 * The chosen sync frequency is kept through AppConfigManager.setSyncDurationID.
 */
public class SettingsPreferenceActivity extends LockOnReturnActivity implements AlertDialogRadio.AlertPositiveListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.settings_title);
        ListView settingsList = findViewById(R.id.settings_list);
        settingsList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.settings_items)));
        // Positions follow R.array.settings_items.
        settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions beyond 4 fall through and do nothing.
                switch (position) {
                    case 0:
                        openScreen(ChangePasswordActivity.class);
                        break;
                    case 1:
                        openScreen(ChangeSecretQuestionActivity.class);
                        break;
                    case 2:
                        // Export runs in place; no screen is opened.
                        new ExportHandler().Export(SettingsPreferenceActivity.this);
                        break;
                    case 3:
                        openScreen(ImportActivity.class);
                        break;
                    case 4:
                        AlertDialogRadio alert = new AlertDialogRadio();
                        Bundle bundle = new Bundle();
                        // The stored id goes to the dialog under the key "position".
                        bundle.putInt("position", AppConfigManager.getInstance(getApplicationContext()).getSyncDurationID());
                        alert.setArguments(bundle);
                        alert.show(getFragmentManager(), "alert_dialog_radio");
                        break;
                }
            }
        });
    }

    private void openScreen(Class<?> screen) {
        // Set before starting the screen, as the other screens do before moving within the app.
        MainActivity.isApprunning = true;
        startActivity(new Intent(this, screen));
    }

    @Override
    public void onPositiveClick(int position) {
        // The position is stored as it is, and the same number is handed back to the dialog next
        // time.
        AppConfigManager.getInstance(getApplicationContext()).setSyncDurationID(position);
    }
}
