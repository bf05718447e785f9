/*
 * Shows the stored notes as a list that is filtered by the category picked in the toolbar spinner
 * and sorted by an order kept in AppConfigManager. From here the user can select notes to move to
 * trash, start a sync and open the other screens. onCreate opens NotesDbAdapter, binds the views
 * and builds the drawer and spinner. Only then does fillNoteListNotes run, because it reads the
 * spinner's selected item to choose which rows to load. A sync runs as a SyncManager task that
 * reports back through onSyncCompleted. After a logout sync, onSyncCompleted wipes local data and
 * recreates the activity. The selection mode, the list of listed row ids and the database helper
 * are shared by all the handlers.
 */
package com.elrenia.notepad;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrenia.notepad.util.AccountLogout;
import com.elrenia.notepad.util.Constants;
import com.elrenia.notepad.util.SyncDurationEnum;
import com.elrenia.notepad.util.Utils;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.ListIterator;

/**
 * NoteListActivity is the main activity for the application. It displays a list
 * of notes by title based on the category selected and provides the
 * operations on them.
 */
public class NoteListActivity extends AppCompatActivity implements SyncObserver {

    /**
     * Request code used when launching NoteEditActivity to create a note.
     */
    private static final int ACTIVITY_CREATE = 0;
    /**
     * Opened in onCreate before the category table is read, and handed to every SyncManager so
     * that syncs write through the same helper the list reads from.
     */
    private NotesDbAdapter mDbHelper;
    /**
     * Cursor from the latest fillNoteListNotes call; it is given to the adapter through
     * changeCursor and closed in onDestroy.
     */
    Cursor notesCursor = null;
    private Spinner categorySpinnerNav;
    private ArrayAdapter spinAdapter;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private Button loginButton;
    private ImageView profilePicIv;
    private TextView emailId;
    private LinearLayout profileLayout;
    private View hView;
    private Menu navMenus;
    /**
     * Static, so it is reachable without a reference to this activity; each onCreate replaces it
     * with a new Crypto.
     */
    public static Crypto cryptoObj;
    /**
     * Request code 1010, sent both as the request code and as an intent extra when registration is
     * started from syncAllNotes; onActivityResult matches on it to start the sync once
     * registration succeeds.
     */
    private int REGISTER_FOR_SYNC = 1010;
    private BottomNavigationView bottomnavigationView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private FloatingActionButton addNoteButton;
    private NoteListAdapter noteAdapter;
    private AppConfigManager appConfigObj;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout noNoteLayout;
    private ImageButton AddNoteImage;
    private TextView AddNoteTxtView;
    private RecyclerView notesListRecyclerView;
    SharedPreferences sharedPreferences ;

    private Context mContext;
    /**
     * True while the bottom trash bar is shown; onBackPressed uses it to leave selection mode
     * instead of closing the screen.
     */
    private Boolean isMoveToTrashBarEnabled = false;
    /**
     * Row ids of every note currently listed, rebuilt in cursor order by each fillNoteListNotes
     * call and passed to the adapter whenever selection mode is switched on or off.
     */
    private ArrayList<Integer> rowIdsOfAllNotes = new ArrayList<>();

    /**
     * Maintaining reference of selected note row id for moving to trash.
     */
    private ArrayList<Integer> rowIdsOfNoteToMoveInTrash =
            new ArrayList<Integer>();

    /**
     * Built only on the first showProgressDialog call and reused afterwards; while it is null,
     * hideProgressDialog does nothing.
     */
    private ProgressDialog fillNoteListProgressDialog;

    /**
     * Called when the Activity is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.w("Safepad", "onCreate(): ");
        super.onCreate(savedInstanceState);
        mContext = this;
        Log.e("Safepad", "Notelist:oncreate:MainActivity.isApprunning" + MainActivity.isApprunning);
        // Kept so that clearData can reset the default category id in the app's default
        // preferences on logout.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Log.e("Safepad", "Oncreate if part");
        setContentView(R.layout.activity_note_list1);
        FacebookSdk.sdkInitialize(getApplicationContext());
        // The helper must be open before the category table is checked below and before the first
        // list fill.
        mDbHelper = new NotesDbAdapter(this);
        mDbHelper.open();
        cryptoObj = new Crypto();
        // Must come before the listeners below, because it assigns loginButton,
        // bottomnavigationView, mSwipeRefreshLayout and appConfigObj, which they use.
        linkViewIdsToVariable();
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a result code, so unlike the registration started by
                // syncAllNotes, finishing it does not trigger a sync through onActivityResult.
                Intent intent = new Intent(NoteListActivity.this, RegisterActivity.class);
                intent.putExtra("Is_activity_launched_from_notelist", true);
                startActivity(intent);
            }
        });
        bottomnavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // The trash action is the only one handled. The ids are moved to trash before
                // disableMoveToTrashBar runs, because that call clears the adapter's selection
                // list.
                if (item.getItemId() == R.id.menu_move_to_trash) {
                    rowIdsOfNoteToMoveInTrash = noteAdapter.GetSelectedRowIDs();
                    deleteItemAndUpdateScreen();
                    disableMoveToTrashBar();
                }
                return true;
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The spinner is stopped at once; the sync below runs in the background.
                        // Unlike the menu sync action, a swipe by a user who is not registered
                        // does nothing and never opens the registration screen.
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (appConfigObj.isRegisteredtoServer())
                            syncAllNotes(Constants.SyncType.NORMAL_SYNC);
                    }
                }
        );
        Cursor categories = mDbHelper.getCategoryTable();
        Log.w("Safepad", "mDbHelper.getCategoryTable().getCount()" + categories.getCount());
        // When the category table is empty, createCategoryTable is called so that the spinner
        // built next has categories besides "All".
        if (categories.getCount() == 0) {
            mDbHelper.createCategoryTable();
        }
        if (categories != null) {
            categories.close();
        }
        // initNavigationDrawer gives the spinner its adapter and selection, which
        // fillNoteListNotes needs two steps later.
        initNavigationDrawer();
        updateSideMenuIconsAndSyncNotes();
        fillNoteListNotes(getListOrgerbyType());
        // Has an effect only if a progress dialog was created and is still showing.
        hideProgressDialog();
        AdView adView = findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Looks up every view used later and fetches the shared AppConfigManager. It also attaches the
     * NoteListAdapter with a vertical layout; the adapter receives its cursor later, from
     * fillNoteListNotes.
     */
    private void linkViewIdsToVariable() {
        appConfigObj = AppConfigManager.getInstance(getApplicationContext());
        AddNoteImage = findViewById(R.id.addnotebuttonimage);
        AddNoteTxtView = findViewById(R.id.addnotetextview);
        noNoteLayout = findViewById(R.id.note_list_ll_no_notelayout);
        coordinatorLayout = findViewById(R.id.note_list_cl_rootlayout);
        notesListRecyclerView = findViewById(R.id.noteListView);
        NavigationView navigationView = findViewById(R.id.navigation_view);
        // The first header view of the drawer holds the profile picture, the email text and the
        // login button.
        hView = navigationView.getHeaderView(0);
        profileLayout = hView.findViewById(R.id.profile_layout);
        profilePicIv = hView.findViewById(R.id.profile_pic);
        emailId = hView.findViewById(R.id.tv_email);
        loginButton = hView.findViewById(R.id.login_button);
        navMenus = navigationView.getMenu();
        addNoteButton = findViewById(R.id.fab);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        noteAdapter = new NoteListAdapter(this);
        notesListRecyclerView.setLayoutManager(layoutManager);
        notesListRecyclerView.setAdapter(noteAdapter);
        bottomnavigationView = findViewById(R.id.trash_bn_bottom_nav);
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh);
    }

    @Override
    public void onBackPressed() {
        if (isMoveToTrashBarEnabled) {
            disableMoveToTrashBar();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Switches the drawer header between the login button, for users who are not registered, and
     * the profile view with a logout entry, for registered ones. A "sync" extra on the launching
     * intent is handled once here.
     */
    private void updateSideMenuIconsAndSyncNotes() {
        if (!appConfigObj.isRegisteredtoServer()) {
            profileLayout.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
            navMenus.findItem(R.id.logout).setVisible(false);
        } else {
            // An interval-based sync may start here, in the background, before the header is
            // filled in from the saved user.
            performOnActivityLaunchSyncIfNeeded();
            User user = PrefUtils.getCurrentUser(this);
            profileLayout.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            emailId.setText(user.email);
            // Picasso shows the placeholder drawable until the profile image from the saved user
            // has loaded.
            Picasso.with(this).load(user.profile).placeholder(R.drawable.profile).into(profilePicIv);
            navMenus.findItem(R.id.logout).setVisible(true);
        }
        if (getIntent() != null && getIntent().getStringExtra("sync") != null) {
            // The extra is removed before syncing so that a later call, such as the one from
            // onRestart, does not sync again for the same intent. For an unregistered user,
            // syncAllNotes opens registration instead.
            getIntent().removeExtra("sync");
            syncAllNotes(Constants.SyncType.NORMAL_SYNC);
        }
    }

    /**
     * Makes the toolbar the action bar, fills the category spinner and wires the drawer menu and
     * its toggle.
     */
    public void initNavigationDrawer() {
        toolbar = findViewById(R.id.toolbar);
        categorySpinnerNav = findViewById(R.id.spinner_nav);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The title is hidden because the category spinner takes its place in the toolbar.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        addItemsToSpinner();
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // Trash, category and settings each open their own screen and close the
                        // drawer. Logout leaves the drawer open and first runs a sync of type
                        // SYNC_NOTE_LOGOUT; local data is cleared only when onSyncCompleted
                        // receives that type.
                        switch (menuItem.getItemId()) {
                            case R.id.trash:
                                Log.w("Safepad", "Notelist :initNavigationDrawer: R.id.action_settings");
                                Intent intent = new Intent(NoteListActivity.this, NoteListTrashActivity.class);
                                startActivity(intent);
                                drawerLayout.closeDrawers();
                                break;
                            case R.id.category:
                                Log.w("Safepad", "Notelist :initNavigationDrawer: R.id.action_settings");
                                Intent intent1 = new Intent(NoteListActivity.this, NotesCategoryActivity.class);
                                startActivity(intent1);
                                drawerLayout.closeDrawers();
                                break;
                            case R.id.settings:
                                Log.w("Safepad", "Notelist :initNavigationDrawer: R.id.action_settings");
                                Intent intent2 = new Intent(NoteListActivity.this, SettingsPreferenceActivity.class);
                                startActivity(intent2);
                                drawerLayout.closeDrawers();
                                break;

                            case R.id.logout:
                                syncAllNotes(Constants.SyncType.SYNC_NOTE_LOGOUT);
                                break;

                        }
                        return true;
                    }
                });
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        // Matches the drawer indicator on the toolbar to the drawer's current open or closed
        // state.
        actionBarDrawerToggle.syncState();
    }

    /**
     * Enters selection mode by showing the trash bar and passing every listed row id to the
     * adapter with the flag true. It also hides the add button, so no new note can be started
     * while notes are selected.
     */
    public void enableMoveToTrashBar() {
        isMoveToTrashBarEnabled = true;
        bottomnavigationView.setVisibility(View.VISIBLE);
        noteAdapter.updateItem(rowIdsOfAllNotes, true);
        noteAdapter.notifyDataSetChanged();
        addNoteButton.setVisibility(View.GONE);
    }

    /**
     * Leaves selection mode. The adapter's selected ids are cleared before every listed row is
     * reset with the flag false, so nothing stays marked for the next time the bar opens.
     */
    public void disableMoveToTrashBar() {
        isMoveToTrashBarEnabled = false;
        bottomnavigationView.setVisibility(View.GONE);
        noteAdapter.GetSelectedRowIDs().clear();
        noteAdapter.updateItem(rowIdsOfAllNotes, false);
        noteAdapter.notifyDataSetChanged();
        addNoteButton.setVisibility(View.VISIBLE);
    }

    /**
     * Runs only after a logout sync has completed. It resets the stored settings to their
     * defaults, with "date_asc" as the sort order, and signs out of Google and Facebook. It then
     * drops the saved user, empties the database, re-seeds categories when none remain and
     * recreates the activity as unregistered.
     */
    private void clearData() {
        appConfigObj.clearSelectedCategoryIdForListng();
        appConfigObj.setSortingOrder("date_asc");
        appConfigObj.setFirstTimeSync(false);
        appConfigObj.setRegisteredFlag(false);
        appConfigObj.setCategoryEdited(false);
        appConfigObj.setEmailAddress("email not set");

        AccountLogout accountLogout = new AccountLogout(this);
        accountLogout.googleLogout();
        accountLogout.facebookLogout();

        // commit writes the reset synchronously, so the recreated activity reads 0 as the default
        // category.
        sharedPreferences.edit().putLong("default_category_id", 0).commit();
        PrefUtils.clearCurrentUser(this);
        mDbHelper.clearAllTheTables();
        Cursor categories = mDbHelper.getCategoryTable();
        Log.w("Safepad", "mDbHelper.getCategoryTable().getCount()" + categories.getCount());
        if (categories.getCount() == 0) {
            mDbHelper.createCategoryTable();
        }
        if (categories != null) {
            categories.close();
        }
        // recreate keeps the same intent. A leftover "sync" extra would make the new onCreate call
        // syncAllNotes, which opens registration for the now unregistered user.
        if (getIntent() != null && getIntent().getStringExtra("sync") != null) {
            getIntent().removeExtra("sync");
        }
        recreate();
    }

    /**
     * Rebuilds the spinner entries with "All" first, followed by the category names in table
     * order. It then reselects the category stored in the config, where -1 means "All". For
     * example, with categories Work and Home and the stored id of Home, the list is [All, Work,
     * Home] and position 2 is selected.
     */
    public void addItemsToSpinner() {
        ArrayList<String> list = new ArrayList<String>();
        String selectedCategoryName = null;
        Cursor categoryCursor = mDbHelper.getCategoryTable();
        list.add("All");
        if (appConfigObj.getSelectedCategoryIdForListing() != -1) {
            Cursor selectedCategoryIdCursor = mDbHelper.getCategoryName(appConfigObj.getSelectedCategoryIdForListing());
            selectedCategoryName = mDbHelper.getCategoryName(selectedCategoryIdCursor);
            if (selectedCategoryIdCursor != null) {
                selectedCategoryIdCursor.close();
            }
        }
        for (int i = 0; i < categoryCursor.getCount(); i++) {
            if (categoryCursor.moveToPosition(i))
                list.add(mDbHelper.getCategoryName(categoryCursor));
        }
        NotesDbAdapter.closeCursor(categoryCursor);
        spinAdapter = new CustomSpinnerAdapter(getApplicationContext(), list);
        categorySpinnerNav.setAdapter(spinAdapter);
        if (selectedCategoryName != null) {
            categorySpinnerNav.setSelection(list.indexOf(selectedCategoryName));
        } else {
            categorySpinnerNav.setSelection(0);
        }
        // Each choice stores the category id in the config, with -1 for "All", and reloads the
        // list, so the filter is kept across launches.
        categorySpinnerNav.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position,
                                       long id) {
                String selectedCategoryName = (String) categorySpinnerNav.getSelectedItem();
                // The comparison ignores case, so a category named "all" in any case is also
                // treated as showing every note.
                if (!selectedCategoryName.equalsIgnoreCase("All")) {
                    int categoryId = (int) mDbHelper.getCategoryId(selectedCategoryName);
                    Log.w("Safepad", "On Item Selected categoryId" + categoryId);
                    appConfigObj.setSelectedCategoryIdForListing(categoryId);
                    Log.w("Safepad", "On Item Selected categoryId" + categoryId);

                } else {
                    Log.w("Safepad", "On Item Selected categoryId  inside else condition");
                    appConfigObj.setSelectedCategoryIdForListing(-1);
                }
                fillNoteListNotes(getListOrgerbyType());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.w("Safepad", "Notelist: onStart(): ");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The spinner and the list are rebuilt because categories or notes may have changed in the
        // screens opened from the drawer.
        addItemsToSpinner();
        fillNoteListNotes(getListOrgerbyType());
        updateSideMenuIconsAndSyncNotes();
        Log.w("Safepad", "Notelist :onRestart(): ");
        // onStop always sets this flag to false, so this branch runs on every restart unless other
        // code has set the flag to true in the meantime. It relaunches MainActivity in a cleared
        // task and finishes this screen, after the refresh steps above have already run.
        if (!MainActivity.isApprunning) {
            Intent i = new Intent(this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
            Log.e("Safepad", "Oncreate else part");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Checks the sort entry that matches the stored order. An order string that matches none
        // of the four known values leaves checkedItemID at -1, and then no entry is checked.
        getMenuInflater().inflate(R.menu.menu_notelist, menu);
        MenuItem titleSortingMenuItemAsc = menu.findItem(R.id.titlemenuasc);
        MenuItem titleSortingMenuItemDesc = menu.findItem(R.id.titlemenudesc);
        MenuItem dateSortingMenuItemAsc = menu.findItem(R.id.datemenuasc);
        MenuItem dateSortingMenuItemDesc = menu.findItem(R.id.datemenudesc);
        int checkedItemID = -1;
        String str = getListOrgerbyType();
        switch (str) {
            case "alphabetical_asc":
                checkedItemID = 0;
                break;
            case "alphabetical_desc":
                checkedItemID = 1;
                break;
            case "date_asc":
                checkedItemID = 2;
                break;
            case "date_desc":
                checkedItemID = 3;
                break;
        }
        switch (checkedItemID) {
            case 0:
                titleSortingMenuItemAsc.setChecked(true);
                break;
            case 1:
                titleSortingMenuItemDesc.setChecked(true);
                break;
            case 2:
                dateSortingMenuItemAsc.setChecked(true);
                break;
            case 3:
                dateSortingMenuItemDesc.setChecked(true);
                break;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Called when the user selects a menu item to be invoked.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sort entries store the new order in the config and reload the list at once. The sync
        // entry, unlike a swipe, sends unregistered users to registration through syncAllNotes.
        boolean res;
        switch (item.getItemId()) {
            case R.id.action_settings:
                Log.w("Safepad", "Notelist :onOptionsItemSelected: R.id.action_settings");
                Intent intent = new Intent(NoteListActivity.this, SettingsPreferenceActivity.class);
                startActivity(intent);
                res = true;
                break;
            case R.id.action_search:
                Intent searchIntent = new Intent(this, SearchActivity.class);
                startActivity(searchIntent);
                res = true;
                break;
            case R.id.action_about:
                String about = getResources().getString(
                        R.string.about_string);
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        NoteListActivity.this);
                builder.setTitle("About");
                builder.setMessage(about);
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        });
                builder.show();
                res = true;
                break;
            case R.id.datemenuasc:
                setListOrgerbyType("date_asc");
                fillNoteListNotes("date_asc");
                // The check state flips from its current value, so tapping an entry that is
                // already checked unchecks it, while the stored order stays the same.
                if (item.isChecked()) {
                    item.setChecked(false);
                } else {
                    item.setChecked(true);
                }
                res = true;
                break;
            case R.id.datemenudesc:
                setListOrgerbyType("date_desc");
                fillNoteListNotes("date_desc");
                if (item.isChecked()) {
                    item.setChecked(false);
                } else {
                    item.setChecked(true);
                }
                res = true;
                break;
            case R.id.titlemenuasc:
                setListOrgerbyType("alphabetical_asc");
                fillNoteListNotes("alphabetical_asc");
                if (item.isChecked()) {
                    item.setChecked(false);
                } else {
                    item.setChecked(true);
                }
                res = true;
                break;

            case R.id.titlemenudesc:
                setListOrgerbyType("alphabetical_desc");
                fillNoteListNotes("alphabetical_desc");
                if (item.isChecked()) {
                    item.setChecked(false);
                } else {
                    item.setChecked(true);
                }
                res = true;
                break;
            case R.id.action_sync:
                syncAllNotes(Constants.SyncType.NORMAL_SYNC);
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }
        return res;
    }

    /**
     * Creates a new note.
     */

    private void createNote() {
        // onActivityResult does nothing for ACTIVITY_CREATE; the new note shows up because
        // onResume reloads the list on return.
        Intent intent = new Intent(this, NoteEditActivity.class);
        startActivityForResult(intent, ACTIVITY_CREATE);

    }

    /**
     * Returns one of "alphabetical_asc", "alphabetical_desc", "date_asc" or "date_desc" as handled
     * in the options menu. It uses mContext, so it is usable only after onCreate has set it.
     */
    String getListOrgerbyType() {
        AppConfigManager mAppConfigManager = AppConfigManager.getInstance(mContext);
        return mAppConfigManager.getSortingOrder();
    }

    void setListOrgerbyType(final String str) {
        AppConfigManager mAppConfigManager = AppConfigManager.getInstance(mContext);
        mAppConfigManager.setSortingOrder(str);
    }

    /**
     * Fill the display with the data given by the cursor
     *
     */
    private void fillNoteListNotes(String sortingType) {
        String selectedCategoryName = (String) categorySpinnerNav.getSelectedItem();
        if (selectedCategoryName.equalsIgnoreCase("All")) {
            notesCursor = mDbHelper.fetchNotes(true, 0, sortingType);
        } else {
            long categoryId = mDbHelper.getCategoryId(selectedCategoryName);
            notesCursor = mDbHelper.fetchNotes(false, (int) categoryId, sortingType);
        }
        // Cleared first so that ids from the previous category or order do not stay in selection
        // mode's list.
        rowIdsOfAllNotes.clear();
        while (notesCursor.moveToNext()) {
            rowIdsOfAllNotes.add(notesCursor.getInt(notesCursor.getColumnIndex("_id")));
        }
        noteAdapter.changeCursor(notesCursor);
        // With no rows, the empty-state layout is shown, and updateItems is not called.
        if (notesCursor.getCount() > 0) {
            noNoteLayout.setVisibility(View.GONE);
            noteAdapter.updateItems(notesCursor);
        } else {
            noNoteLayout.setVisibility(View.VISIBLE);
        }
        noteAdapter.notifyDataSetChanged();
    }

    /**
     * Called when the context menu for the listview is being built.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Moves each selected row id to trash one by one and then reloads the list. With an empty
     * selection, only the reload happens.
     */
    public void deleteItemAndUpdateScreen() {
        ListIterator<Integer> iter = rowIdsOfNoteToMoveInTrash.listIterator();
        while (iter.hasNext()) {
            Integer rowId = iter.next();
            mDbHelper.moveToTrash(rowId);
        }
        fillNoteListNotes(getListOrgerbyType());
    }

    /**
     * Called when an activity launched exits, giving the requestCode it started
     * with, the resultCode it returned, and any additional data from it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        Log.w("Safepad", "Notelist :onActivityResult(): ");
        super.onActivityResult(requestCode, resultCode, intent);
        // A finished registration leads to a sync at once; a cancel just returns to the list.
        if (requestCode == REGISTER_FOR_SYNC && resultCode == RESULT_OK) {
            syncAllNotes(Constants.SyncType.NORMAL_SYNC);
        }
    }

    @Override
    protected void onPause() {
        Log.w("Safepad", "Notelist :onPause(): ");
        super.onPause();
    }

    /**
     * Overriding onResume() method of Activity class
     */

    @Override
    protected void onResume() {
        // A new ad is requested and the list is reloaded on every resume, so notes edited or
        // created in other screens appear when the user comes back.
        Log.w("Safepad", "Notelist :onResume(): ");
        AdView adView = findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        fillNoteListNotes(getListOrgerbyType());
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.w("Safepad", "Notelist :onStop(): ");
        // Cleared on every stop; onRestart reads it to decide whether to send the user back
        // through MainActivity.
        MainActivity.isApprunning = false;
        Log.e("Safepad", "Notelist:onstop:MainActivity.isApprunning" + MainActivity.isApprunning);
    }

    @Override
    protected void onDestroy() {
        Log.w("Safepad", "Notelist :onDestroy(): ");
        // Closes the cursor from the last list fill as the activity is destroyed.
        NotesDbAdapter.closeCursor(notesCursor);
        super.onDestroy();
    }

    /**
     * Called when the user clicks the device's Search button.
     */
    @Override
    public boolean onSearchRequested() {
        Log.w("Safepad", "onSearchRequested(): ");
        // Returning true without starting anything makes the search key do nothing here; search is
        // opened from the action_search menu entry.
        return true;
    }

    public void onClickbtnFAB(View v) {
        createNote();
    }


    /**
     * Syncs at launch when the chosen interval has passed since the last sync. The current time is
     * formatted and parsed with the same pattern as the stored time, so both have the same second
     * precision. For example, on the hourly setting, a last sync at 10:15:00 and a launch at
     * 11:20:00 differ by at least one hour, so a sync starts; at 10:50:00 it does not.
     */
    private void performOnActivityLaunchSyncIfNeeded() {
        Log.w("Safepad", "Inside performOnActivityLaunchSyncIfNeeded");
        int syncDurationID = AppConfigManager.getInstance(mContext).getSyncDurationID();
        Log.w("Safepad", "SyncID" + syncDurationID);
        SyncDurationEnum syncEnum = SyncDurationEnum.getDurationEnumFromId(syncDurationID);
        Log.w("Safepad", "SyncEnum" + syncEnum.toString());
        String currentDateTimeString = Utils.GetCurrentDateTime("yyyy-MM-dd HH:mm:ss");
        Date d2 = Utils.GetDateObjectFromString(currentDateTimeString, "yyyy-MM-dd HH:mm:ss");
        String oldDatetime = appConfigObj.getLastSyncDateAndTime();
        // "not set" marks that no sync has been recorded yet, so the first launch after
        // registering syncs no matter which interval is chosen.
        if (oldDatetime.equals("not set")) {
            Log.w("Safepad", "Last sync time not set will do sync now");
            syncAllNotes(Constants.SyncType.NORMAL_SYNC);
        } else {
            Date d1 = Utils.GetDateObjectFromString(oldDatetime, "yyyy-MM-dd HH:mm:ss");
            switch (syncEnum) {
                case EVERY_1_HOUR:
                    Log.w("Safepad", "1 hour sync triggered");
                    Log.w("Safepad", "Difference:" + Utils.GetTimeDifferenceInHours(d2, d1));
                    if (Utils.GetTimeDifferenceInHours(d2, d1) >= 1)
                        syncAllNotes(Constants.SyncType.NORMAL_SYNC);
                    break;
                case EVERY_DAY:
                    Log.w("Safepad", "1 day sync triggered");
                    Log.w("Safepad", "Difference:" + Utils.GetTimeDifferenceInDays(d2, d1));
                    if (Utils.GetTimeDifferenceInDays(d2, d1) >= 1)
                        syncAllNotes(Constants.SyncType.NORMAL_SYNC);
                    break;
                case EVERY_WEEK:
                    Log.w("Safepad", "1 week sync triggered");
                    Log.w("Safepad", "Difference:" + Utils.GetTimeDifferenceInDays(d2, d1));
                    // The weekly interval counts days, so a sync starts once at least seven days
                    // have passed since the last one.
                    if (Utils.GetTimeDifferenceInDays(d2, d1) >= 7)
                        syncAllNotes(Constants.SyncType.NORMAL_SYNC);
                    break;
                case ONLY_WHEN_I_CLICK_SYNC:
                    break;
                default:
                    Log.w("Safepad", "Some thing wrong , in default case");
            }
        }
    }


    /**
     * Registered users get a new SyncManager with this activity as its context and observer,
     * whatever the sync type. Unregistered users are sent to RegisterActivity for a result, and
     * onActivityResult starts a normal sync on RESULT_OK.
     */
    private void syncAllNotes(Constants.SyncType type) {
        if (appConfigObj.isRegisteredtoServer()) {
            SyncManager mSyncManager = new SyncManager(this, mDbHelper, this);
            mSyncManager.setSyncType(type);
            mSyncManager.registerObserver(this);
            AsyncTask.Status status = mSyncManager.getStatus();
            if (status == AsyncTask.Status.RUNNING)
                mSyncManager.cancel(true);
            // The sync runs in the background; this call returns at once, and the result comes
            // back through onSyncCompleted or SyncManager's failure toast.
            mSyncManager.execute();
        } else {
            Intent intent = new Intent(NoteListActivity.this, RegisterActivity.class);
            intent.putExtra("REGISTER_FOR_SYNC", REGISTER_FOR_SYNC);
            startActivityForResult(intent, REGISTER_FOR_SYNC);
        }
    }

    private void showProgressDialogForSync() {
    }

    /**
     * Shows the single indeterminate loading dialog, creating it on the first call.
     */
    private void showProgressDialog() {
        if (null == fillNoteListProgressDialog) {
            fillNoteListProgressDialog = new ProgressDialog(this);
            fillNoteListProgressDialog.setMessage(getString(R.string.loading));
            fillNoteListProgressDialog.setIndeterminate(true);
        }
        fillNoteListProgressDialog.show();
    }

    private void hideProgressDialog() {
        if (null != fillNoteListProgressDialog) {
            if (fillNoteListProgressDialog.isShowing()) {
                // hide keeps the dialog object, so a later showProgressDialog can show the same
                // instance again.
                fillNoteListProgressDialog.hide();
            }
        }
    }

    /**
     * Anchored to the coordinator root so that the short message sits at the bottom of the list
     * screen.
     */
    private void showSnackBar(String string) {
        Snackbar.make(coordinatorLayout, string, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Called by SyncManager when a sync finishes. The spinner is rebuilt before the list, since a
     * sync may add categories and fillNoteListNotes reads the spinner's selection. A logout sync
     * then clears local data and recreates the screen; any other sync shows a short "Sync
     * Completed" message.
     */
    @Override
    public void onSyncCompleted(Constants.SyncType type) {
        addItemsToSpinner();
        fillNoteListNotes(getListOrgerbyType());
        if (type == Constants.SyncType.SYNC_NOTE_LOGOUT) {
            clearData();
        } else {
            showSnackBar("Sync Completed");
        }
    }
}
