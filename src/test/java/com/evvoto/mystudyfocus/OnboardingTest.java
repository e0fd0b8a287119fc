/*
 * Drives the app's first-run flow end to end under Robolectric: the onboarding pager, the sign-in
 * gate that depends on the device time zone, registration and login against Firebase, the
 * forgot-password screen, and the Nigerian and other-country setup screens that lead to the course
 * outline. Each test starts activities through the AppTestSupport helpers and follows each started
 * intent to the next screen. Results are checked in the "msf" preferences, the messaging topic
 * set, files in the app's data directory and records read back from the "users" database node. The
 * default time zone is set to Lagos before every test and restored afterwards, because several
 * flows branch on it.
 */
package com.evvoto.mystudyfocus;

import static com.evvoto.mystudyfocus.AppTestSupport.idle;
import static com.evvoto.mystudyfocus.AppTestSupport.next;
import static com.evvoto.mystudyfocus.AppTestSupport.opens;
import static com.evvoto.mystudyfocus.AppTestSupport.select;
import static com.evvoto.mystudyfocus.AppTestSupport.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvoto.mystudyfocus.activity.AltLoginActivity;
import com.evvoto.mystudyfocus.activity.AltRegisterActivity;
import com.evvoto.mystudyfocus.activity.CourseOutlineActivity;
import com.evvoto.mystudyfocus.activity.FpasswordActivity;
import com.evvoto.mystudyfocus.activity.HelpMainActivity;
import com.evvoto.mystudyfocus.activity.MaterialActivity;
import com.evvoto.mystudyfocus.activity.NigeriaSettingsActivity;
import com.evvoto.mystudyfocus.activity.OtherCountryActivity;
import com.evvoto.mystudyfocus.data.UserRecord;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Onboarding, registration, login and first-run setup, from the launcher on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class OnboardingTest {

    /**
     * The zone in which sign-in is accepted and the country is stored as "NG" without asking the
     * server.
     */
    private static final TimeZone LAGOS = TimeZone.getTimeZone("Africa/Lagos");
    /**
     * Milliseconds in 365.2425 days (365.2425 × 86,400,000 = 31,556,952,000), the span after which
     * a pro subscription counts as over.
     */
    private static final long YEAR = 31556952000L;

    /**
     * The device's default zone, saved before each test so tearDown can put it back for other test
     * classes.
     */
    private TimeZone zone;
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // The old default is saved before it is replaced; reversing these two lines would save
        // LAGOS and leak it.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(LAGOS);
        app = AppTestSupport.app();
        prefs = app.getSharedPreferences("msf", 0);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        // Clears any country answer a test gave the server, so the next test's country lookups
        // start from no answer.
        AppTestSupport.server().answerCountry(null);
    }

    @Test
    public void onboardingPagesBlendColoursAndSignInWorksOnlyInWestAfrica() {
        // Guards the premise of the test: if the JVM named this zone differently, the sign-in
        // checks below would fail for the wrong reason.
        assertEquals("West Africa Standard Time", LAGOS.getDisplayName());
        Activity onboarding = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ViewPager pager = onboarding.findViewById(R.id.pager);
        View page = pager.getChildAt(0);
        assertTrue(((ImageView) page.findViewById(R.id.landing_img_slide)).getDrawable() != null);
        // The first page shows its title and its hint, each as a TextView, so texts() gives
        // "title\nhint\n".
        assertEquals(app.getResources().getStringArray(R.array.titles)[0] + "\n" + app.getResources().getStringArray(R.array.hints)[0] + "\n",
                texts(page));
        assertTrue(onboarding.findViewById(R.id.indicator).isShown());
        int[] colours = app.getResources().getIntArray(R.array.landing_bg);
        View background = onboarding.findViewById(R.id.landing_backgrond);
        assertEquals(colours[0], ((ColorDrawable) background.getBackground()).getColor());
        // A fake drag of a quarter page to the left scrolls the pager right by about 0.25 of its
        // width, which the next check bounds between 0.2 and 0.3.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() / 4f);
        float f = pager.getScrollX() / (float) pager.getWidth();
        assertTrue(f > 0.2f && f < 0.3f);
        int a = colours[0];
        int b = colours[1];
        // The background must be the linear blend of the first two colours at the scrolled
        // fraction, channel by channel, truncated to int; for example red 0 to 200 at f = 0.25
        // gives red 50.
        assertEquals(Color.rgb(Color.red(a) + (int) (f * (Color.red(b) - Color.red(a))),
                Color.green(a) + (int) (f * (Color.green(b) - Color.green(a))),
                Color.blue(a) + (int) (f * (Color.blue(b) - Color.blue(a)))),
                ((ColorDrawable) background.getBackground()).getColor());
        pager.endFakeDrag();
        // With the zone moved out of West Africa, the sign-in button must neither start a screen
        // nor store a country.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        onboarding.findViewById(R.id.sign_in_button).performClick();
        assertNull(shadowOf(onboarding).getNextStartedActivity());
        assertFalse(prefs.contains("country"));
        TimeZone.setDefault(LAGOS);
        onboarding.findViewById(R.id.sign_in_button).performClick();
        opens(AltRegisterActivity.class, next(onboarding));
        // Back in the Lagos zone the same button opens registration and stores the country code at
        // once.
        assertEquals("NG", prefs.getString("country", ""));
    }

    /** The West Africa zone is told by its English name, whatever the device language. */
    @Test
    public void signInAndRegistrationFindWestAfricaInAnotherLanguage() throws Exception {
        // A one-element array, because the lambda cannot assign a local variable of the enclosing
        // method.
        Activity[] form = {null};
        AppTestSupport.inLocale(Locale.FRANCE, () -> {
            form[0] = start(opens(AltRegisterActivity.class, registration()));
            assertEquals("NG", prefs.getString("country", ""));
            prefs.edit().remove("country").commit();
            AppTestSupport.server().answerCountry("GH"); // the zone decides, not the country server
            register(form[0], "Ada Obi", "ada@example.com", "secret1");
        });
        // The country was removed and the server was made to answer "GH", so "NG" here can only
        // have been stored again by registration from the zone.
        assertEquals("NG", prefs.getString("country", ""));
        opens(NigeriaSettingsActivity.class, awaitNext(form[0]));
    }

    @Test
    public void registrationStoresTheProfileAndOpensNigerianSetup() throws Exception {
        Activity form = start(registration());
        long before = System.currentTimeMillis();
        register(form, "Ada Obi", "ada@example.com", "secret1");
        Intent setup = opens(NigeriaSettingsActivity.class, awaitNext(form));
        // Masks the flags so the check holds whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, setup.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(form.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A new account has no photo of its own, so the server's logo is expected to be saved as
        // the user picture.
        assertPicture("userpicture.jpg", "logo.png");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertPrefs("username", "Ada Obi", "useremail", "ada@example.com", "userid", uid, "token", token);
        // The install time must fall between the moment before register() and now, so it is taken
        // during registration.
        long installed = Long.parseLong(prefs.getString("install_date_milli", ""));
        assertTrue(installed >= before && installed <= System.currentTimeMillis());
        // SimpleDateFormat uses the default zone and locale, so the expected text is formatted
        // under the same Lagos zone that setUp gave the app.
        assertEquals(new SimpleDateFormat("EEEE dd/MM/yyyy  HH:mm").format(installed), prefs.getString("install_date", ""));
        assertTrue(topics().containsAll(Arrays.asList("All", "Nigeria")));
        // The record's key is the email rewritten by the app; the literal here must change
        // together with that rewriting.
        Map<String, Object> record = record("ada@example14253com");
        assertEquals(Arrays.asList("Ada Obi", "ada@example.com", uid, "0", "NG", token),
                Arrays.asList(record.get("a"), record.get("b"), record.get("c"), record.get("h"), record.get("i"), record.get("m")));
    }

    @Test
    public void registrationChecksEachFieldAndATakenEmail() throws Exception {
        // Creating the account first is what makes the last case fail with the taken-email
        // message.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ada@example.com", "secret1");
        Activity form = start(registration());
        // Each row holds name, email, password and the expected toast; rows run in order on the
        // same form, and every row overwrites all three fields.
        String[][] cases = {
                {"Ada Obi", "", "secret1", "Please insert email"},
                {"", "ada@example.com", "secret1", "Please insert name"},
                {"Ada Obi", "ada@example.com", "", "Please insert password"},
                {"Ada Obi", "ada@example.com", "12345", "Weak Password"},
                {"Ada Obi", "ada@example.com", "secret1", "The email address is already in use by another account"}};
        for (String[] c : cases) {
            register(form, c[0], c[1], c[2]);
            // Lets the asynchronous sign-up callback post its toast before the toast text is read.
            idle();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the five attempts may move on, and the progress dialog must have been dismissed
        // each time.
        assertNull(shadowOf(form).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void outsideWestAfricaTheServerNamesTheCountryForOtherCountrySetup() throws Exception {
        Activity form = start(registration());
        // The zone changes only after the form is open, so the country is decided at register
        // time; Accra is outside West Africa, so the server's "GH" is used.
        TimeZone.setDefault(TimeZone.getTimeZone("Africa/Accra"));
        AppTestSupport.server().answerCountry("GH");
        register(form, "Kofi Mensah", "kofi@example.com", "secret1");
        Activity setup = start(opens(OtherCountryActivity.class, awaitNext(form)));
        assertEquals("GH", prefs.getString("country", ""));
        // The country code itself becomes a topic, and the Nigeria topic is not subscribed.
        assertTrue(topics().contains("GH") && !topics().contains("Nigeria"));
        setup.findViewById(R.id.save).performClick();
        assertEquals("Some Inputs are missing", ShadowToast.getTextOfLatestToast());
        // Positions picked in the four spinners; the prefs checked below show the values they map
        // to.
        select(setup, R.id.a1, 4);
        select(setup, R.id.a2, 3);
        select(setup, R.id.a3, 2);
        select(setup, R.id.a4, 1);
        setup.findViewById(R.id.save).performClick();
        assertPrefs("country_chk", "1", "no_of_years", "4", "no_of_terms", "3", "level", "Second Year", "semester", "First Term");
        Activity outline = start(opens(CourseOutlineActivity.class, next(setup)));
        // Four years give five level entries and three terms give four semester entries.
        assertEquals(5, ((Spinner) outline.findViewById(R.id.spin_level)).getCount());
        assertEquals(4, ((Spinner) outline.findViewById(R.id.spin_semester)).getCount());
    }

    @Test
    public void loginRestoresTheRecordKeptUnderTheKeyMadeFromTheEmail() throws Exception {
        // The email holds '.', '$', '#', '[' and ']', which Firebase Realtime Database keys may
        // not contain, so the expected key below is spelled out literally.
        String email = "o.bi$n#a[1]@mail.example";
        String key = "o14253bi21478n47125a2171521781258@mail14253example";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        FirebaseAuth.getInstance().getCurrentUser().updateProfile(new UserProfileChangeRequest.Builder()
                .setDisplayName("Obi Nna").setPhotoUri(Uri.parse("http://appsite.example/app/img/splash.png")).build());
        // Paid one second ago, well inside a year, so the restored status must stay active.
        String paidOn = Long.toString(System.currentTimeMillis() - 1000);
        FirebaseDatabase.getInstance().getReference("users").child(key).setValue(
                new UserRecord("Obi Nna", email, "u1", "1500000000000", "", paidOn, "", "2", "NG", "", "0", "", "old"));
        Activity register = start(registration());
        register.findViewById(R.id.login).performClick();
        Activity login = start(opens(AltLoginActivity.class, next(register)));
        login(login, email, "secret1");
        opens(NigeriaSettingsActivity.class, awaitNext(login));
        // Waits, because the prefs are written only after the stored record has been read back.
        assertTrue(AppTestSupport.idleUntil(() -> "2".equals(prefs.getString("msf_pro", ""))));
        assertPrefs("msf_pro_date", paidOn, "install_date_milli", "1500000000000", "username", "Obi Nna");
        assertPicture("userpicture.png", "splash.png");
        // Reading with an empty child key returns the whole "users" node.
        Map<String, Object> users = record("");
        // Exactly one key means login updated the seeded record instead of adding another.
        assertEquals(Collections.singleton(key), users.keySet());
        // Login writes the current messaging token into the existing record.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), ((Map<?, ?>) users.get(key)).get("m"));
    }

    @Test
    public void loginWithAnAccountWithoutAPhotoGoesOnWithoutAPicture() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ada@example.com", "secret1");
        Activity login = start(new Intent(app, AltLoginActivity.class));
        login(login, "ada@example.com", "secret1");
        opens(NigeriaSettingsActivity.class, awaitNext(login));
        // An account without a photo stores an empty string, not a missing key; the null default
        // tells the two apart.
        assertEquals("", prefs.getString("userphoto", null));
    }

    @Test
    public void loginFailureAndForgotPasswordAreReported() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ada@example.com", "secret1");
        Activity login = start(new Intent(app, AltLoginActivity.class));
        // A wrong password must raise the toast and must not leave the login screen.
        login(login, "ada@example.com", "wrong-1");
        assertEquals("The Email or Password is invalid", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        login.findViewById(R.id.f_pass).performClick();
        Activity reset = start(opens(FpasswordActivity.class, next(login)));
        ((TextView) reset.findViewById(R.id.email)).setText("ada@example.com");
        reset.findViewById(R.id.submit).performClick();
        idle();
        // A known address gets the confirmation message in a dialog.
        assertEquals("Instructions has been sent to your email. Please check your email", dialogMessage());
        ((TextView) reset.findViewById(R.id.email)).setText("nobody@example.com");
        reset.findViewById(R.id.submit).performClick();
        idle();
        // An unknown address gets "Invalid" in the same dialog.
        assertEquals("Invalid", dialogMessage());
    }

    @Test
    public void unilagSetupFetchesTheFacultyDatabaseAndListsTheDepartmentsCourses() throws Exception {
        prefs.edit().putString("country", "NG").putString("username", "Ada Obi").commit();
        // Launched with the same CLEAR_TOP flag that registration uses for this screen.
        Activity setup = start(new Intent(app, NigeriaSettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        ((TextView) setup.findViewById(R.id.autocompleteView)).setText("University of Lagos");
        // Choosing this university swaps the generic year spinner for the faculty spinner.
        assertTrue(setup.findViewById(R.id.s_fac).isShown());
        assertFalse(setup.findViewById(R.id.a1).isShown());
        select(setup, R.id.s_fac, 7);
        // Departments appear only after the faculty's course database has been fetched, so the
        // test waits for the spinner to show.
        assertTrue(AppTestSupport.idleUntil(() -> setup.findViewById(R.id.s_dept).isShown()));
        Spinner departments = setup.findViewById(R.id.s_dept);
        assertEquals(4, departments.getCount());
        assertEquals("Mathematics", departments.getItemAtPosition(2));
        select(setup, R.id.s_dept, 2);
        assertTrue(setup.findViewById(R.id.s_lvl).isShown());
        select(setup, R.id.s_lvl, 1);
        select(setup, R.id.s_sms, 1);
        setup.findViewById(R.id.save).performClick();
        // Picking position 7 stores the faculty code "sc" while its topic is subscribed as
        // "Science"; the university's spaces become underscores.
        assertPrefs("country_chk", "1", "school", "University_of_Lagos", "faculty", "sc", "department", "Mathematics", "level", "100", "semester", "First");
        assertTrue(topics().containsAll(Arrays.asList("University_of_Lagos", "Science", "Mathematics")));
        Activity outline = start(opens(CourseOutlineActivity.class, next(setup)));
        String shown = texts(outline.findViewById(R.id.list));
        // Level 100, first semester, Mathematics must list MTH101 and nothing from another
        // semester or department; the shown text is the failure message.
        assertTrue(shown, shown.contains("MTH101") && !shown.contains("MTH102") && !shown.contains("CSC101"));
    }

    /** A failed download leaves the app's own database in place and the screen free. */
    @Test
    public void unilagFacultyDatabaseThatCannotBeFetchedIsReported() throws Exception {
        prefs.edit().putString("country", "NG").putString("username", "Ada Obi").commit();
        // The server file for the faculty at spinner position 1 is moved aside, so its download
        // fails.
        File served = new File(getClass().getClassLoader().getResource("storage/mystudyfocus.appspot.com/unilag/ar").toURI());
        File aside = new File(served.getPath() + ".aside");
        // The rename must succeed, otherwise the server would still serve the file and the test
        // would not cover a failure.
        assertTrue(served.renameTo(aside));
        try {
            Activity setup = start(new Intent(app, NigeriaSettingsActivity.class));
            ((TextView) setup.findViewById(R.id.autocompleteView)).setText("University of Lagos");
            select(setup, R.id.s_fac, 1);
            assertTrue(AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
            assertEquals("The faculty's courses could not be downloaded, please check your connection", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // The app's own database file stays in place after the failed download.
            assertTrue(new File(app.getApplicationInfo().dataDir, "databases/msf").exists());
        } finally {
            // Runs even when an assertion above fails, so later tests still find the file served.
            assertTrue(aside.renameTo(served));
        }
    }

    /** A department whose name holds a comma becomes a topic name that messaging accepts. */
    @Test
    public void unilagMedicineDepartmentWithACommaSubscribesItsTopic() throws Exception {
        prefs.edit().putString("country", "NG").putString("username", "Ada Obi").commit();
        Activity setup = start(new Intent(app, NigeriaSettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        ((TextView) setup.findViewById(R.id.autocompleteView)).setText("University of Lagos");
        select(setup, R.id.s_fac, 9);
        Spinner departments = setup.findViewById(R.id.s_dept);
        // The comma is what this test is about; position 7 in this faculty holds that name.
        assertEquals("Pharmacology, Therapeutics and Toxicology", departments.getItemAtPosition(7));
        select(setup, R.id.s_dept, 7);
        select(setup, R.id.s_lvl, 1);
        select(setup, R.id.s_sms, 1);
        setup.findViewById(R.id.save).performClick();
        assertPrefs("country_chk", "1", "faculty", "cm", "department", "Pharmacology, Therapeutics and Toxicology");
        // The comma and space become two underscores and the other spaces become one each, giving
        // a topic name made only of letters and underscores.
        assertTrue(topics().containsAll(Arrays.asList("University_of_Lagos", "College_of_Medicine",
                "Pharmacology__Therapeutics_and_Toxicology")));
        opens(CourseOutlineActivity.class, next(setup));
    }

    @Test
    public void anotherUniversityTakesYearsLevelAndSemester() throws Exception {
        // The username is set beforehand, as registration would have done.
        prefs.edit().putString("country", "NG").putString("username", "Ada Obi").commit();
        Activity setup = start(new Intent(app, NigeriaSettingsActivity.class));
        ((TextView) setup.findViewById(R.id.autocompleteView)).setText("University of Ibadan");
        // Any other school keeps the generic spinners and hides the faculty one.
        assertFalse(setup.findViewById(R.id.s_fac).isShown());
        setup.findViewById(R.id.save).performClick();
        assertEquals("Some Inputs are missing", ShadowToast.getTextOfLatestToast());
        select(setup, R.id.a3, 2);
        select(setup, R.id.a4, 2);
        ShadowToast.reset();
        setup.findViewById(R.id.save).performClick();
        // Level and semester alone are not enough; the save must still be refused.
        assertEquals("the number of years is still to choose", "Some Inputs are missing", ShadowToast.getTextOfLatestToast());
        select(setup, R.id.a1, 4);
        // Four years give five level entries.
        assertEquals(5, ((Spinner) setup.findViewById(R.id.a3)).getCount());
        // Level and semester are selected again after the year count, so the save uses choices
        // made on the list as it now stands.
        select(setup, R.id.a3, 2);
        select(setup, R.id.a4, 2);
        ((TextView) setup.findViewById(R.id.autocompleteView)).setText("");
        setup.findViewById(R.id.save).performClick();
        // An empty school field must store no school and subscribe no empty topic.
        assertFalse(prefs.contains("school") || topics().contains(""));
        ((TextView) setup.findViewById(R.id.autocompleteView)).setText("University of Ibadan");
        setup.findViewById(R.id.save).performClick();
        // Position 2 in both spinners is saved as level "200" and semester "Second".
        assertPrefs("country_chk", "1", "school", "University_of_Ibadan", "level", "200", "semester", "Second");
        assertTrue(topics().contains("University_of_Ibadan"));
        Activity outline = start(opens(CourseOutlineActivity.class, next(setup)));
        assertEquals(5, ((Spinner) outline.findViewById(R.id.spin_level)).getCount());
    }

    @Test
    public void relaunchOpensTheDashboardAndEndsAYearOldSubscription() throws Exception {
        AppTestSupport.setUpDevice(app);
        long now = System.currentTimeMillis();
        // A payment one minute short of a year ago must keep the pro status.
        prefs.edit().putString("msf_pro", "2").putString("msf_pro_date", Long.toString(now - YEAR + 60000)).commit();
        Activity launcher = start(new Intent(app, HelpMainActivity.class));
        opens(MaterialActivity.class, next(launcher));
        // A set-up device goes straight to the dashboard, so the launcher never inflates its
        // pager.
        assertNull(launcher.findViewById(R.id.pager));
        assertEquals("2", prefs.getString("msf_pro", ""));
        // One minute past a year: the next launch must reset the status to "0"; the minute's
        // margin keeps both checks clear of the boundary.
        prefs.edit().putString("msf_pro_date", Long.toString(now - YEAR - 60000)).commit();
        start(new Intent(app, HelpMainActivity.class));
        assertEquals("0", prefs.getString("msf_pro", ""));
    }

    /**
     * Starts onboarding and presses sign-in; under the default Lagos zone the returned intent is
     * the registration screen's.
     */
    private Intent registration() {
        Activity onboarding = start(new Intent(app, HelpMainActivity.class));
        onboarding.findViewById(R.id.sign_in_button).performClick();
        return next(onboarding);
    }

    /**
     * Fills the three fields and presses register without idling, so each caller waits in its own
     * way for the result.
     */
    private static void register(Activity form, String name, String email, String password) {
        ((TextView) form.findViewById(R.id.name)).setText(name);
        ((TextView) form.findViewById(R.id.email)).setText(email);
        ((TextView) form.findViewById(R.id.password)).setText(password);
        form.findViewById(R.id.register).performClick();
    }

    private static void login(Activity form, String email, String password) {
        ((TextView) form.findViewById(R.id.email)).setText(email);
        ((TextView) form.findViewById(R.id.password)).setText(password);
        form.findViewById(R.id.send).performClick();
        // Idles so the sign-in callback has posted its toast or started the next screen before the
        // caller checks.
        idle();
    }

    /**
     * Waits until a started intent is queued, since peek leaves it in place, then takes it with
     * next().
     */
    private static Intent awaitNext(Activity activity) throws InterruptedException {
        assertTrue(AppTestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        return next(activity);
    }

    /** The picture the server serves under that name, saved in the app's files and named in the prefs. */
    private void assertPicture(String file, String served) throws Exception {
        // The picture is expected at this path in the app's data directory, and that path is
        // stored under "userphoto".
        File picture = new File(app.getApplicationInfo().dataDir, file);
        assertEquals(picture.getPath(), prefs.getString("userphoto", ""));
        // Byte-for-byte comparison with the image the test server serves, found under the
        // "stubs.dir" property.
        assertArrayEquals(Files.readAllBytes(Paths.get(System.getProperty("stubs.dir"), "server", "img", served)),
                Files.readAllBytes(picture.toPath()));
    }

    /**
     * Takes key, value, key, value; the count must be even or the loop reads past the end.
     */
    private void assertPrefs(String... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // The key is the failure message, and the null default makes a missing key fail
            // against any expected value.
            assertEquals(keysAndValues[i], keysAndValues[i + 1], prefs.getString(keysAndValues[i], null));
        }
    }

    /**
     * Collects text depth-first: a TextView, including subclasses such as buttons, gives its text
     * plus a newline, a ViewGroup joins its children in order, and any other view gives "".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /**
     * Reads the standard message view of the most recent dialog.
     */
    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private Set<String> topics() {
        // The topic set is read from the "firebase_messaging" preferences; with no set stored, an
        // empty set is returned.
        return app.getSharedPreferences("firebase_messaging", 0).getStringSet("topics", Collections.<String>emptySet());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> record(String key) throws InterruptedException {
        // A holder the listener can write to, since an anonymous class cannot assign the local.
        final Object[] value = {null};
        FirebaseDatabase.getInstance().getReference("users").child(key).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A missing node gives a null value, so the wait below then fails instead of
                // returning an empty map.
                value[0] = snapshot.getValue(Map.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Fails the test if no value arrives while the helper waits.
        assertTrue(AppTestSupport.idleUntil(() -> value[0] != null));
        return (Map<String, Object>) value[0];
    }
}
