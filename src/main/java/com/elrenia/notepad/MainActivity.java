package com.elrenia.notepad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

/**
 * Entry screen. It routes to password setup or unlock, then finishes so it never stays in the back
 * stack.
 */
public class MainActivity extends Activity {

    /**
     * Shared by all screens. onStop sets it false and back navigation sets it true. A screen that
     * sees false in onRestart relaunches this activity so the password is asked again.
     */
    public static boolean isApprunning =true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //1.configure fabric with crashlytics
        Fabric.with(this, new Crashlytics());

        //2.set the content view
        setContentView(R.layout.activity_main);

        // will check for either password is set or not  and secret que will check
        AppConfigManager mAppConfigManager=AppConfigManager.getInstance(getApplicationContext());
        //3.move the password from the old system
        mAppConfigManager.movePasswordFromOldSystem();
        // Read after the move, so a password moved in from the old system is asked for.
        boolean passwordNotSet=mAppConfigManager.getIsPasswordAndSecretQuestionNotSet();

        //4.mark the category list as added
        if(!mAppConfigManager.getIsCategoryListAdded())
        {
            Log.w("Safepad","Entered in database");
            // Only sets the flag; no categories are written here.
            mAppConfigManager.setIsCategoryListAdded(true);

        }
        //5.movinf on next activity according to passsword
        if(passwordNotSet){
            Log.w("Safepad", "Starting SetPassword");
            Intent intent = new Intent(this,SetPasswordActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }else{
            Log.w("Safepad", "Starting UnlockPassword");
            Intent intent1 = new Intent(this,UnlockPasswordActivity.class);
            startActivity(intent1);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        //6.finsing the activty
        finish();
    }


    /**
     * Called when a navigation item is selected.
     * @param itemPosition position
     */
    public void onItemClick(int itemPosition) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
}
