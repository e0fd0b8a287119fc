/*
 * Builds the navigation drawer and its profile header for a host activity, and routes drawer taps
 * to other screens. The caller creates the helper with its activity, toolbar and saved state, then
 * calls buildAccountHeader and after that buildDrawer. The order matters because buildDrawer
 * attaches whatever accountHeader holds and reuses the typeface that buildAccountHeader loads. In
 * the other order the drawer gets no header and its items get a null typeface. Both methods read
 * the private "msf" preferences, and the drawer's badge counts come from the first database
 * statistics row.
 */
package com.evvoto.mystudyfocus.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.itemanimators.AlphaCrossFadeAnimator;
import com.mikepenz.octicons_typeface_library.Octicons;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.data.TaskNote;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;

import java.util.ArrayList;

/**
 * One helper serves one activity instance; the header and drawer it builds are kept in fields so
 * buildDrawer can attach the header built earlier.
 */
public class DrawerHelper {
    Activity activity;
    Toolbar toolbar;
    Bundle savedState;
    /**
     * Null until buildAccountHeader runs; buildDrawer passes it to the builder as it stands.
     */
    private AccountHeader accountHeader = null;
    private Drawer drawer = null;
    /**
     * Set by buildDrawer from "msf_pro" and read by the click listener when item 15 is tapped, so
     * the tap follows the level seen when the drawer was built, not the current preference value.
     */
    int subscriptionLevel = 0;
    /**
     * Loaded by buildAccountHeader and shared by every header and drawer item; stays null until
     * that method runs.
     */
    Typeface typeface;

    /**
     * Only stores the references; nothing is built until the two build methods are called.
     * savedState may be null on a first launch and is handed to both builders.
     */
    public DrawerHelper(Activity activity, Toolbar toolbar, Bundle savedState ) {
           this.activity = activity;
           this.toolbar = toolbar;
           this.savedState = savedState;

    }

    public AccountHeader buildAccountHeader(){
        SharedPreferences prefs = activity.getSharedPreferences("msf", Context.MODE_PRIVATE);
        typeface = Typeface.createFromAsset(this.activity.getAssets(), "fonts/my_font.otf");

        // createFromPath returns null when no image can be decoded from the stored path, including
        // when the key is absent, and the splash drawable takes its place.
        Drawable drawable = Drawable.createFromPath(prefs.getString("userphoto", ""));
        if (drawable == null) {
            drawable = activity.getResources().getDrawable(R.drawable.splash);
        }

        // Identifier 100 does not collide with any drawer item identifier, since those run from 1
        // to 19; name and email fall back to empty text when not stored.
        IProfile<ProfileDrawerItem> userProfile = new ProfileDrawerItem().withTypeface(this.typeface).withName(prefs.getString("username", "")).withEmail(prefs.getString("useremail", "")).withIcon(drawable).withIdentifier(100l);
        IProfile[] profileArr = new IProfile[1];
        profileArr[0] = userProfile;
        // Single profile with the selection list disabled, so tapping the profile opens no account
        // list; the saved state restores the header after recreation.
        accountHeader = new AccountHeaderBuilder().withActivity(this.activity).withTranslucentStatusBar(true).withHeaderBackground(R.color.primary).withSelectionListEnabledForSingleProfile(false).addProfiles(profileArr).withSavedInstance(savedState).build();

        return accountHeader;
    }

    /**
     * On API 21 and later a scene-transition bundle is passed so the target's window transitions
     * run; older versions start the activity plainly because makeSceneTransitionAnimation exists
     * only from API 21. context only builds the intent, and every caller in this file passes the
     * host activity.
     */
    public void launchActivity(Context context, Class classname){
        if (Build.VERSION.SDK_INT >= 21) {
            Intent intent = new Intent(context, classname);
            activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());

        } else{
            Intent intent = new Intent(context, classname);
            activity.startActivity(intent);
        }
    }

    public Drawer buildDrawer() {
           DataAdapter database = new DataAdapter(activity);
           database.open();
           ArrayList<TaskNote> statisticRows = database.getStatistics();
           // get(0) needs getStatistics to return at least one row; with an empty list this throws
           // IndexOutOfBoundsException before any drawer is built.
           TaskNote result = statisticRows.get(0);

        PrimaryDrawerItem item9 = null;
        SharedPreferences prefs =  activity.getSharedPreferences("msf", Context.MODE_PRIVATE);
        // Each known level sets item 15's label and colour and records the level for the click
        // handler. All three versions share identifier 15, so one listener branch covers them.
        // Example: "msf_pro" = "2" gives "Subscription (PRO)" in cyan, and a later tap opens
        // SubscripionP.
        if(prefs.getString("msf_pro", "0").equals("0")){
            subscriptionLevel = 0;
            item9 = (PrimaryDrawerItem) new PrimaryDrawerItem().withName("Subscription (not active)").withTextColorRes(R.color.colorPrimary).withIcon(GoogleMaterial.Icon.gmd_star).withIdentifier(15l).withTypeface(typeface);
            ((PrimaryDrawerItem)item9).withSelectable(false);
            ((PrimaryDrawerItem)item9).withIconColorRes(R.color.colorPrimary);
        }else if(prefs.getString("msf_pro", "0").equals("1")){
                subscriptionLevel = 1;
                item9 = (PrimaryDrawerItem) new PrimaryDrawerItem().withName("Subscription (Basic)").withTextColorRes(R.color.colorPrimary).withIcon(GoogleMaterial.Icon.gmd_star).withIdentifier(15l).withTypeface(typeface);
                ((PrimaryDrawerItem)item9).withSelectable(false);
                ((PrimaryDrawerItem)item9).withIconColorRes(R.color.colorPrimary);
        }else if(prefs.getString("msf_pro", "0").equals("2")){
                subscriptionLevel = 2;
                item9 = (PrimaryDrawerItem) new PrimaryDrawerItem().withName("Subscription (PRO)").withTextColorRes(R.color.cyan).withIcon(GoogleMaterial.Icon.gmd_star).withIdentifier(15l).withTypeface(typeface);
                ((PrimaryDrawerItem)item9).withSelectable(false);
                ((PrimaryDrawerItem)item9).withIconColorRes(R.color.cyan);
        }

        // Badges on Classes, Tasks, Exams and Messages show the counts from the first stored row
        this.drawer = new DrawerBuilder()
                .withActivity(this.activity)
                .withToolbar(this.toolbar)
                .withHasStableIds(true)
                .withItemAnimator(new AlphaCrossFadeAnimator())
                .withAccountHeader(accountHeader)
                .addDrawerItems(new PrimaryDrawerItem().withName("Dashboard").withIcon(GoogleMaterial.Icon.gmd_dashboard).withIdentifier(1L).withTypeface(typeface).withIconColorRes(R.color.colorPrimary).withSelectable(false),
                        new PrimaryDrawerItem().withName("Courses").withIcon(FontAwesome.Icon.faw_book).withIdentifier(2L).withTypeface(typeface).withIconColorRes(R.color.colorPrimary).withSelectable(false),
                        new ExpandableDrawerItem().withName("Files & Notes").withIcon(FontAwesome.Icon.faw_file_alt).withIdentifier(19L).withTypeface(typeface).withIconColorRes(R.color.colorPrimary).withSelectable(false)
                                .withSubItems(new SecondaryDrawerItem().withName("Files").withLevel(2).withIcon(FontAwesome.Icon.faw_copy).withTypeface(typeface).withSelectable(false).withIconColorRes(R.color.colorPrimary).withIdentifier(16L),
                                new SecondaryDrawerItem().withName("Notes").withLevel(2).withIcon(FontAwesome.Icon.faw_file_alt).withTypeface(typeface).withSelectable(false).withIconColorRes(R.color.colorPrimary).withIdentifier(17L)),

                        new DividerDrawerItem(),

                        new PrimaryDrawerItem().withName("Classes").withIcon(FontAwesome.Icon.faw_calendar).withIdentifier(3L).withTypeface(typeface).withSelectable(false).withBadgeStyle(new BadgeStyle().withTextColor(Color.WHITE).withColorRes(R.color.colorPrimary)).withIconColorRes(R.color.colorPrimary).withBadge(result.noteId),
                        new PrimaryDrawerItem().withName("Tasks").withTextColorRes(R.color.md_red_700).withIcon(FontAwesome.Icon.faw_tasks).withIdentifier(4L).withTypeface(typeface).withSelectable(false).withBadgeStyle(new BadgeStyle().withTextColor(Color.WHITE).withColorRes(R.color.md_red_700)).withIconColorRes(R.color.md_red_700).withBadge(result.noteTitle),
                        new PrimaryDrawerItem().withName("Exams").withTextColorRes(R.color.green).withIcon(GoogleMaterial.Icon.gmd_spellcheck).withIdentifier(5L).withTypeface(typeface).withSelectable(false).withBadgeStyle(new BadgeStyle().withTextColor(Color.WHITE).withColorRes(R.color.green)).withIconColorRes(R.color.green).withBadge(result.noteBody),
                        new PrimaryDrawerItem().withName("Messages").withIcon(FontAwesome.Icon.faw_inbox).withTextColorRes(R.color.d_purple).withIdentifier(6L).withTypeface(typeface).withSelectable(false).withBadgeStyle(new BadgeStyle().withTextColor(Color.WHITE).withColorRes(R.color.d_purple)).withIconColorRes(R.color.d_purple).withBadge(result.noteDate),

                        new PrimaryDrawerItem().withName("Grades").withIcon(GoogleMaterial.Icon.gmd_equalizer).withIdentifier(7L).withTypeface(typeface).withSelectable(false),

                        new DividerDrawerItem(),

                       item9,
                        new PrimaryDrawerItem().withName("Import | Export").withIcon(FontAwesome.Icon.faw_share).withIdentifier(8L).withTypeface(typeface).withSelectable(false),
                        new PrimaryDrawerItem().withName("We love feedbacks").withIcon(GoogleMaterial.Icon.gmd_favorite).withIdentifier(9L).withTypeface(typeface).withSelectable(false),
                        new PrimaryDrawerItem().withName("Invite friends").withIcon(FontAwesome.Icon.faw_users).withIdentifier(18L).withTypeface(typeface).withSelectable(false),

                        new DividerDrawerItem(),

                        new ExpandableDrawerItem().withName("About").withIcon(FontAwesome.Icon.faw_info).withIdentifier(10L).withTypeface(typeface).withSelectable(false).withSubItems(new SecondaryDrawerItem().withName("Privacy Policy").withLevel(2).withIcon(FontAwesome.Icon.faw_user).withTypeface(typeface).withIdentifier(11L), new SecondaryDrawerItem().withName("View Reviews").withLevel(2).withIcon(GoogleMaterial.Icon.gmd_mood).withTypeface(typeface).withIdentifier(12L), new SecondaryDrawerItem().withName("About myStudyFocus").withLevel(2).withIcon(FontAwesome.Icon.faw_info).withTypeface(typeface).withIdentifier(13L)),
                        new PrimaryDrawerItem().withName("Settings").withIcon(Octicons.Icon.oct_settings).withIdentifier(14L).withTypeface(typeface).withSelectable(false)
                        ).withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                @Override
                public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                    if (drawerItem != null) {
                        Intent intent = null;
                        if (drawerItem.getIdentifier() == 1) {
                            launchActivity(activity, MaterialActivity.class);
                        } else if (drawerItem.getIdentifier() == 2) {
                            launchActivity(activity, CourseOutlineActivity.class);
                        } else if (drawerItem.getIdentifier() == 3) {
                            launchActivity(activity, ClassActivity.class);
                        } else if (drawerItem.getIdentifier() == 4) {
                            launchActivity(activity, TaskActivity.class);
                        } else if (drawerItem.getIdentifier() == 5) {
                            launchActivity(activity, ExamsActivity.class);
                        } else if (drawerItem.getIdentifier() == 6) {
                            launchActivity(activity, MessageActivity.class);
                        } else if (drawerItem.getIdentifier() == 7) {
                            launchActivity(activity, gradesActivity.class);
                        } else if (drawerItem.getIdentifier() == 8) {
                            launchActivity(activity, ImportExport.class);
                        } else if (drawerItem.getIdentifier() == 9) {
                            launchActivity(activity, FeedbackActivity.class);
                        } else if (drawerItem.getIdentifier() == 11) {
                            // Opened with the system VIEW action; if no app on the device handles
                            // the intent, startActivity throws ActivityNotFoundException.
                            intent = new Intent("android.intent.action.VIEW", Uri.parse("http://app-privacy.example/app/privacy"));
                            activity.startActivity(intent);
                        } else if (drawerItem.getIdentifier() == 12) {
                            // Opens the app's store listing through the same VIEW action.
                            intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.evvoto.mystudyfocus"));
                            activity.startActivity(intent);
                        } else if (drawerItem.getIdentifier() == 13) {
                            launchActivity(activity, AboutActivity.class);
                        }else if (drawerItem.getIdentifier() == 14) {
                            launchActivity(activity, Settings.class);
                        }else if (drawerItem.getIdentifier() == 15) {
                            // Uses the level captured when the drawer was built; the field is only
                            // ever 0, 1 or 2, so one of these branches always runs.
                            if(subscriptionLevel == 0){
                                launchActivity(activity, NoSubscripion.class);
                            }else if(subscriptionLevel == 1){
                                launchActivity(activity, SubscripionB.class);
                            }else if(subscriptionLevel == 2){
                                launchActivity(activity, SubscripionP.class);
                            }
                        }else if (drawerItem.getIdentifier() == 16) {
                            launchActivity(activity, FilesActivity.class);
                        }else if (drawerItem.getIdentifier() == 17) {
                            launchActivity(activity, NotesActivity.class);
                        }else if (drawerItem.getIdentifier() == 18) {
                            // The cast requires the manifest's application class to be
                            // AnalyticsApplication; the event is sent before the share chooser
                            // appears.
                            AnalyticsApplication app = (AnalyticsApplication) activity.getApplication();
                            Tracker tracker = app.getTracker();
                            tracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Invite Friends")
                                    .setAction("Attempts to invite freinds")
                                    .build());
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "MyStudyFocus");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "Download MyStudyFocus (The Personal Student Assistant), One of the best student organizer and student planner app to improve study, concentration and grades \n\nClick the link to download https://play.google.com/store/apps/details?id=com.evvoto.mystudyfocus\n\n or search for 'MyStudyFocus' on the Google Play Store");
                            // Wrapping the intent in createChooser shows the app picker every time
                            // instead of reusing a default share target.
                            activity.startActivity(Intent.createChooser(shareIntent,"Share MyStudyFocus via"));
                        }
                        // Returning false leaves the drawer's default handling in place, which
                        // closes the drawer after the tap.
                        return false;
                    }
                    return false;
                }
            }).withSavedInstance(savedState).withShowDrawerOnFirstLaunch(false).build();
            // The built drawer is kept in the field and returned so the activity can set its
            // selection and save its state.
            return drawer;
    }

}
