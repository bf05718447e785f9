/*
 * Runs the note list, the registration screen and the drawer under Robolectric against a local
 * SyncServer, and checks registration, upload, download, logout and what happens when sign-in or
 * the server fails. Each test starts from reset static state and a new server with no accounts,
 * then drives the screens by clicking buttons and menu items. After each action that starts a
 * sync, settle waits for work already queued on AsyncTask's serial executor and then runs the main
 * looper, so the results are in place before the asserts. The test reads the server's side through
 * held and the local side through localNotes and the database adapter.
 */
package com.elrenia.notepad;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.design.widget.NavigationView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import syncserver.SyncServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private Application app;
    /**
     * A new server for each test, on the port of the sync_server_url string, so its account map
     * starts empty every time.
     */
    private SyncServer server;
    private AppConfigManager config;
    private NotesDbAdapter db;

    @Before
    public void setUp() throws Exception {
        // reset sets UnlockPasswordActivity.Key to null, so the key can only be set after it. Both
        // sign-in sources are signed out so no account carries over from an earlier test.
        TestApp.reset();
        UnlockPasswordActivity.Key = "pass";
        GoogleSignIn.signOut(null);
        LoginManager.getInstance().logOut();
        app = RuntimeEnvironment.getApplication();
        server = new SyncServer(URI.create(app.getString(R.string.sync_server_url)).getPort());
        server.start();
        config = AppConfigManager.getInstance(app);
        // The test's own adapter, used to add notes and to read what sync left in the database.
        db = new NotesDbAdapter(app).open();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private NoteListActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume. A null intent gives a plain
        // launch with no sync extra.
        return Robolectric.buildActivity(NoteListActivity.class, intent).setup().get();
    }

    private NavigationView drawer(NoteListActivity list) {
        return list.findViewById(R.id.navigation_view);
    }

    /** The drawer's login button opens the registration screen. */
    private RegisterActivity openRegister(NoteListActivity list) {
        drawer(list).getHeaderView(0).findViewById(R.id.login_button).performClick();
        // Robolectric only records the intent the drawer started, so the registration screen is
        // built here from that intent.
        return Robolectric.buildActivity(RegisterActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** Taps the Google button and waits until the screen finishes or says why not. */
    private void signInWithGoogle(RegisterActivity register) throws InterruptedException {
        int toasts = ShadowToast.shownToastCount();
        register.findViewById(R.id.google_sign_in_button).performClick();
        // Polls for at most 300 rounds of 10 ms, about 3 seconds. It stops early once the screen
        // finishes or a toast appears. Counting toasts against the count before the click catches
        // a new failure message even when its text matches an earlier one. Running the main looper
        // each round lets callbacks posted from other threads run.
        for (int i = 0; i < 300 && !register.isFinishing() && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Waits for the sync running in the background, then lets it report on the main thread. */
    private static void settle() throws Exception {
        // An empty task queued on the serial executor runs only after every task queued before it.
        // Blocking on get therefore waits out a sync already started, and the looper is run only
        // after that, so the sync's main-thread callbacks have been posted and now run.
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get();
        shadowOf(getMainLooper()).idle();
    }

    /** Registers from the drawer and returns the note list it reopens (which syncs). */
    private NoteListActivity registered(String email) throws Exception {
        // The account has to be set before the Google button is pressed, because
        // GoogleSignIn.signIn returns whatever account was set last.
        GoogleSignIn.setAccount(new GoogleSignInAccount(email, null));
        RegisterActivity register = openRegister(start(null));
        signInWithGoogle(register);
        Intent back = shadowOf(register).getNextStartedActivity();
        // The registration screen reopens the list with the extra sync=sync. Starting the list
        // with that intent is what triggers the sync that settle then waits for.
        assertEquals("sync", back.getStringExtra("sync"));
        NoteListActivity list = start(back);
        settle();
        return list;
    }

    private void sync(NoteListActivity list) throws Exception {
        shadowOf(list).clickMenuItem(R.id.action_sync);
        settle();
    }

    private void logout(NoteListActivity list) throws Exception {
        drawer(list).getMenu().performIdentifierAction(R.id.logout, 0);
        settle();
    }

    /** What the server holds for the account, one record per line. */
    private String held(String email) throws Exception {
        return SyncManager.request(app.getString(R.string.sync_server_url) + "/download?email=" + email, null);
    }

    private int notesIn(String held) {
        // With limit -1, split keeps trailing empty pieces, so N matches always give N+1 pieces.
        // For example, "kind=note&id=1\nkind=note&id=2\n" splits into 3 pieces, which gives 2.
        return held.split("kind=note", -1).length - 1;
    }

    private Map<String, String> localNotes() {
        Map<String, String> notes = new HashMap<>();
        // Keyed by title, so notes that share a title would collapse into one entry. The tests use
        // distinct titles.
        Cursor cursor = db.fetchAllNotes();
        while (cursor.moveToNext())
            notes.put(db.getNotesTitle(cursor), db.getNotesBody(cursor));
        cursor.close();
        return notes;
    }

    @Test
    public void registerSyncLogoutAndRegisterAgainBringsNotesBack() throws Exception {
        NoteListActivity list = registered("ann@example.com");
        assertTrue(config.isRegisteredtoServer());
        assertEquals("ann@example.com", config.getEmailAddress());
        assertEquals("GOOGLE", config.getRegistrationMethod());
        assertEquals("ann@example.com", PrefUtils.getCurrentUser(app).email);
        assertEquals("ann@example.com", ((TextView) drawer(list).getHeaderView(0).findViewById(R.id.tv_email)).getText().toString());

        db.createNote("Groceries", "milk and eggs", "2024-01-02", "10:00:00", 0);
        db.createNote("Plans", "visit the coast", "2024-01-03", "11:00:00", 1);
        sync(list);
        // Two note records reach the server, but none of the titles or body words may appear in
        // what it holds. The upload must not carry them in plain form.
        String onServer = held("ann@example.com");
        assertEquals(2, notesIn(onServer));
        for (String text : new String[]{"Groceries", "milk", "Plans", "coast"})
            assertFalse(onServer.contains(text));
        // A successful sync clears the unsynced mark on every uploaded note.
        Cursor unsynced = db.fetchAllNotSyncedNotes();
        assertEquals(0, unsynced.getCount());
        unsynced.close();

        // Logout clears the registration, the current user and the Google account, and also
        // empties the local notes table. Notes come back below only through a download.
        logout(list);
        assertFalse(config.isRegisteredtoServer());
        assertNull(PrefUtils.getCurrentUser(app));
        assertNull(GoogleSignIn.signIn(app));
        assertEquals(0, db.getRowCount());

        // Registering again, this time from the sync item, and syncing brings the notes back.
        GoogleSignIn.setAccount(new GoogleSignInAccount("ann@example.com", null));
        list = start(null);
        shadowOf(list).clickMenuItem(R.id.action_sync);
        // The sync item starts registration for a result, unlike the drawer's login button, so the
        // intent is taken from the for-result queue.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        signInWithGoogle(register);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // Robolectric does not return results between activities by itself, so RESULT_OK is handed
        // to the list's onActivityResult here, which then starts the sync.
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, null);
        settle();
        Map<String, String> expected = new HashMap<>();
        expected.put("Groceries", "milk and eggs");
        expected.put("Plans", "visit the coast");
        assertEquals(expected, localNotes());
    }

    @Test
    public void cancelledRegistrationFromSyncReturnsToTheList() {
        NoteListActivity list = start(null);
        shadowOf(list).clickMenuItem(R.id.action_sync);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        // A cancelled result must start nothing further and register nothing.
        shadowOf(list).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(list).getNextStartedActivity());
        assertFalse(config.isRegisteredtoServer());
    }

    @Test
    public void renamedCategoryComesBackAfterLogout() throws Exception {
        NoteListActivity list = registered("fay@example.com");
        db.createNote("Trip", "pack the tent", "2024-01-02", "10:00:00", 3);
        db.updateCategory(3, "Voyages");
        // The rename goes straight to the database, so the edited flag is set by hand before the
        // sync that uploads it.
        config.setCategoryEdited(true);
        sync(list);
        logout(list);

        list = registered("fay@example.com");
        // After logging out and registering again, the renamed category must be back in the
        // spinner at position 4, and the note must be back in the database.
        assertEquals("Voyages", ((Spinner) list.findViewById(R.id.spinner_nav)).getItemAtPosition(4));
        assertEquals("pack the tent", localNotes().get("Trip"));
    }

    @Test
    public void permanentlyDeletedNoteIsGoneFromServerAfterSync() throws Exception {
        NoteListActivity list = registered("bob@example.com");
        long id = db.createNote("Old", "drop me", "2024-01-02", "10:00:00", 0);
        sync(list);
        assertEquals(1, notesIn(held("bob@example.com")));

        // Marks the note for permanent deletion. The next sync must remove the server's record and
        // then the local row.
        db.updateNoteToPermanentDelete(id);
        sync(list);
        assertEquals(0, notesIn(held("bob@example.com")));
        assertFalse(db.DoesNoteExist(id));
        // The sync stores its time in the yyyy-MM-dd HH:mm:ss form. A value that does not parse
        // gives null here.
        assertNotNull(com.elrenia.notepad.util.Utils.GetDateObjectFromString(config.getLastSyncDateAndTime(), "yyyy-MM-dd HH:mm:ss"));
    }

    @Test
    public void launchSyncsOnlyOnceTheChosenIntervalHasPassed() throws Exception {
        registered("eve@example.com");
        // registered() has already synced while there were no notes. So this note can reach the
        // server only through a sync run at launch.
        db.createNote("Later", "written after the last sync", "2024-01-02", "10:00:00", 0);
        String twoDaysAgo = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new java.util.Date(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));
        config.setLastSyncDateAndTime(twoDaysAgo);
        config.setSyncDurationID(com.elrenia.notepad.util.SyncDurationEnum.EVERY_WEEK.ordinal());
        // Two days is less than a week, so launching must not sync and the server still holds no
        // notes.
        start(null);
        settle();
        assertEquals(0, notesIn(held("eve@example.com")));

        // Two days is more than a day, so the same launch now syncs and uploads the note.
        config.setSyncDurationID(com.elrenia.notepad.util.SyncDurationEnum.EVERY_DAY.ordinal());
        start(null);
        settle();
        assertEquals(1, notesIn(held("eve@example.com")));
    }

    @Test
    public void syncLeavesTheListFreeWhileTheServerAnswers() throws Exception {
        NoteListActivity list = registered("gil@example.com");
        server.stop();
        CountDownLatch release = new CountDownLatch(1);
        AtomicBoolean answered = new AtomicBoolean();
        // The real server is stopped first so that this server can bind the same port. The app
        // then reaches this one without any change to its URL.
        HttpServer slow = HttpServer.create(new InetSocketAddress("localhost", URI.create(app.getString(R.string.sync_server_url)).getPort()), 0);
        slow.createContext("/", exchange -> {
            try {
                // The handler holds the request until the test releases it. The 5-second limit
                // stops it from hanging if the test fails before the release.
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // A length of -1 sends no body. The 500 status is what makes the sync report failure.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            answered.set(true);
        });
        slow.start();
        try {
            shadowOf(list).clickMenuItem(R.id.action_sync);
            // The click has returned while the server is still holding the request. This shows the
            // sync did not block the main thread waiting for the answer.
            assertFalse(answered.get());
            release.countDown();
            settle();
            assertEquals("Sync failed, please try again later", ShadowToast.getTextOfLatestToast());
        } finally {
            // Frees the port even if an assert fails.
            slow.stop(0);
        }
    }

    @Test
    public void signInWithoutAccountIsRefused() {
        // setUp signed out both Google and Facebook, so neither button has an account to use.
        RegisterActivity register = openRegister(start(null));
        for (int button : new int[]{R.id.google_sign_in_button, R.id.facebook_sign_in_button}) {
            register.findViewById(button).performClick();
            assertEquals("Sign-in failed", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(register.isFinishing());
        assertFalse(config.isRegisteredtoServer());
        assertNull(PrefUtils.getCurrentUser(app));
    }

    @Test
    public void registeringWithServerDownFails() throws Exception {
        // The server is down before sign-in, so the failure comes from registration reaching the
        // server. Nothing may be saved.
        server.stop();
        GoogleSignIn.setAccount(new GoogleSignInAccount("cy@example.com", null));
        RegisterActivity register = openRegister(start(null));
        signInWithGoogle(register);
        assertEquals("Could not reach the sync server, please try again later", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        assertFalse(config.isRegisteredtoServer());
        assertNull(PrefUtils.getCurrentUser(app));
    }

    @Test
    public void syncWithServerDownChangesNothingSoLogoutWipesNothing() throws Exception {
        NoteListActivity list = registered("dee@example.com");
        db.createNote("Kept", "still here", "2024-01-02", "10:00:00", 0);
        // The note is created after the last successful sync, so it stays unsynced when the sync
        // below fails.
        server.stop();

        sync(list);
        assertEquals("Sync failed, please try again later", ShadowToast.getTextOfLatestToast());
        // After a failed sync, logout must leave the account registered, the user set and the
        // unsynced note in place.
        logout(list);
        assertTrue(config.isRegisteredtoServer());
        assertEquals("dee@example.com", PrefUtils.getCurrentUser(app).email);
        Cursor unsynced = db.fetchAllNotSyncedNotes();
        assertEquals(1, unsynced.getCount());
        unsynced.close();
    }
}
