package com.evvoto.mystudyfocus.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.android.gms.a.f;
import com.google.android.gms.a.i;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.materialdrawer.b_2;
import com.mikepenz.materialdrawer.c_2;
import com.mikepenz.materialdrawer.d.a.b;
import com.mikepenz.materialdrawer.d.g;
import com.mikepenz.materialdrawer.d.h;
import com.mikepenz.materialdrawer.d.k;
import com.mikepenz.materialdrawer.d.l;
import com.mikepenz.materialdrawer.d_2;
import com.mikepenz.octicons_typeface_library.Octicons;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.data.TaskNote;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;

import java.util.ArrayList;

/**
 * Builds the account header and navigation drawer for an activity. buildAccountHeader must run
 * first, because buildDrawer uses the accountHeader and typeface it sets.
 */
public class DrawerHelper {
    Activity activity;
    Toolbar toolbar;
    Bundle savedState;
    private com.mikepenz.materialdrawer.a_2 accountHeader = null;
    private c_2 drawer = null;
    int subscriptionLevel = 0;
    Typeface typeface;

    public DrawerHelper(Activity activity, Toolbar toolbar, Bundle savedState ) {
           this.activity = activity;
           this.toolbar = toolbar;
           this.savedState = savedState;

    }

    public com.mikepenz.materialdrawer.a_2 buildAccountHeader(){
        SharedPreferences prefs = activity.getSharedPreferences("msf", Context.MODE_PRIVATE);
        // typeface is assigned only here and is used by every drawer item. If buildDrawer runs
        // first, the items get null.
        typeface = Typeface.createFromAsset(this.activity.getAssets(), "fonts/my_font.otf");

        // When the stored "userphoto" path yields no image, the splash drawable is used instead.
        Drawable drawable = Drawable.createFromPath(prefs.getString("userphoto", ""));
        if (drawable == null) {
            drawable = activity.getResources().getDrawable(R.drawable.splash);
        }

        b<l> arrayList = (b) new l().a(this.typeface).a(prefs.getString("username", "")).b(prefs.getString("useremail", "")).a(drawable).a(100l);
        b[] profileArr = new b[1];
        profileArr[0] = arrayList;
        accountHeader = new b_2().a(this.activity).a(true).a(R.color.primary).b(false).a(profileArr).a(savedState).a();

        return accountHeader;
    }

    /**
     * On API 21 and above the start carries a scene transition from the hosting activity. context
     * is used only to build the intent.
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

    public c_2 buildDrawer() {
           DataAdapter database = new DataAdapter(activity);
           database.open();
           ArrayList<TaskNote> notesResults = database.getTaskNotes();
           // Only the first stored row is read. An empty list makes get(0) throw
           // IndexOutOfBoundsException before the drawer exists.
           TaskNote result = notesResults.get(0);

        // item9 stays null when "msf_pro" holds anything other than "0", "1" or "2", and
        // subscriptionLevel then keeps its current value, 0 on a new helper.
        k item9 = null;
        SharedPreferences prefs =  activity.getSharedPreferences("msf", Context.MODE_PRIVATE);
        // This is the same key and default that decide ad loading in VsavedGpActivity.
        if(prefs.getString("msf_pro", "0").equals("0")){
            subscriptionLevel = 0;
            item9 = (k) new k().b("Subscription (not active)").b(R.color.colorPrimary).a(GoogleMaterial.a_2.gmd_star).a(15l).a(typeface);
            ((k)item9).d(false);
            ((k)item9).a(R.color.colorPrimary);
        }else if(prefs.getString("msf_pro", "0").equals("1")){
                subscriptionLevel = 1;
                item9 = (k) new k().b("Subscription (Basic)").b(R.color.colorPrimary).a(GoogleMaterial.a_2.gmd_star).a(15l).a(typeface);
                ((k)item9).d(false);
                ((k)item9).a(R.color.colorPrimary);
        }else if(prefs.getString("msf_pro", "0").equals("2")){
                subscriptionLevel = 2;
                item9 = (k) new k().b("Subscription (PRO)").b(R.color.cyan).a(GoogleMaterial.a_2.gmd_star).a(15l).a(typeface);
                ((k)item9).d(false);
                ((k)item9).a(R.color.cyan);
        }

        // Badges on Classes, Tasks, Exams and Messages show the counts from the first stored row
        this.drawer = new d_2()
                .a(this.activity)
                .a(this.toolbar)
                .a(true)
                .a(new com.mikepenz.itemanimators.a_2())
                .a(accountHeader)
                .a((com.mikepenz.materialdrawer.d.a.a_2) ((k) new k().b("Dashboard").a(GoogleMaterial.a_2.gmd_view_dashboard).a(1L).a(typeface).a(R.color.colorPrimary)).d(false),
                        (com.mikepenz.materialdrawer.d.a.a_2) ((k) new k().b("Courses").a(FontAwesome.a_2.faw_book).a(2L).a(typeface).a(R.color.colorPrimary)).d(false),
                        (com.mikepenz.materialdrawer.d.a.a_2) ((h) ((h) new h().b("Files & Notes").a(FontAwesome.a_2.faw_file_text).a(19L).a(typeface).a(R.color.colorPrimary)).d(false))
                                .a((com.mikepenz.materialdrawer.d.a.a_2) ((com.mikepenz.materialdrawer.d.m) ((com.mikepenz.materialdrawer.d.m) new com.mikepenz.materialdrawer.d.m().b("Files").c(2).a(FontAwesome.a_2.faw_files_o).a(typeface).d(false)).a(R.color.colorPrimary)).a(16L),
                                (com.mikepenz.materialdrawer.d.a.a_2) ((com.mikepenz.materialdrawer.d.m) ((com.mikepenz.materialdrawer.d.m) new com.mikepenz.materialdrawer.d.m().b("Notes").c(2).a(FontAwesome.a_2.faw_file_text_o).a(typeface).d(false)).a(R.color.colorPrimary)).a(17L)),

                        (g) new g(),

                        ((k) ((k) ((k) new k().b("Classes").a(FontAwesome.a_2.faw_calendar).a(3L).a(typeface).d(false)).a(new com.mikepenz.materialdrawer.a.a_2().b(-1).a(R.color.colorPrimary))).a(R.color.colorPrimary)).a(result.noteId),
                        ((k) ((k) ((k) ((k) new k().b("Tasks").b(R.color.md_red_700).a(FontAwesome.a_2.faw_tasks).a(4L).a(typeface)).d(false)).a(new com.mikepenz.materialdrawer.a.a_2().b(-1).a(R.color.md_red_700))).a(R.color.md_red_700)).a(result.noteTitle),
                        ((k) ((k) ((k) ((k) new k().b("Exams").b(R.color.green).a(GoogleMaterial.a_2.gmd_spellcheck).a(5L).a(typeface)).d(false)).a(new com.mikepenz.materialdrawer.a.a_2().b(-1).a(R.color.green))).a(R.color.green)).a(result.noteBody),
                        ((k) ((k) ((k) ((k) new k().b("Messages").a(FontAwesome.a_2.faw_inbox).b(R.color.d_purple).a(6L).a(typeface)).d(false)).a(new com.mikepenz.materialdrawer.a.a_2().b(-1).a(R.color.d_purple))).a(R.color.d_purple)).a(result.noteDate),

                        (com.mikepenz.materialdrawer.d.a.a_2) new k().b("Grades").a(GoogleMaterial.a_2.gmd_equalizer).a(7L).a(typeface).d(false),

                        (g) new g(),

                       item9,
                        (com.mikepenz.materialdrawer.d.a.a_2) new k().b("Import | Export").a(FontAwesome.a_2.faw_share).a(8L).a(typeface).d(false),
                        (com.mikepenz.materialdrawer.d.a.a_2) new k().b("We love feedbacks").a(GoogleMaterial.a_2.gmd_favorite).a(9L).a(typeface).d(false),
                        (com.mikepenz.materialdrawer.d.a.a_2) new k().b("Invite friends").a(FontAwesome.a_2.faw_users).a(18L).a(typeface).d(false),

                        (g) new g(),

                        (com.mikepenz.materialdrawer.d.a.a_2) ((h) new h().b("About").a(FontAwesome.a_2.faw_info).a(10L).a(typeface).d(false)).a((com.mikepenz.materialdrawer.d.a.a_2) new com.mikepenz.materialdrawer.d.m().b("Privacy Policy").c(2).a(FontAwesome.a_2.faw_user).a(typeface).a(11L), (com.mikepenz.materialdrawer.d.a.a_2) new com.mikepenz.materialdrawer.d.m().b("View Reviews").c(2).a(GoogleMaterial.a_2.gmd_mood).a(typeface).a(12L), (com.mikepenz.materialdrawer.d.a.a_2) new com.mikepenz.materialdrawer.d.m().b("About myStudyFocus").c(2).a(FontAwesome.a_2.faw_info).a(typeface).a(13L)),
                        (com.mikepenz.materialdrawer.d.a.a_2) new k().b("Settings").a(Octicons.a_2.oct_settings).a(14L).a(typeface).d(false)
                        ).a(new c_2.a_2() {
                @Override
                public boolean a(View view, int i, com.mikepenz.materialdrawer.d.a.a_2 drawerItem) {
                    // Each item's long argument must match a branch below. For example, 15 is
                    // Subscription and 7 is Grades, which gradesActivity also passes. 10, 19 and
                    // the profile's 100 match no branch, so they start nothing.
                    if (drawerItem != null) {
                        Intent intent = null;
                        if (drawerItem.d() == 1) {
                            launchActivity(activity, MaterialActivity.class);
                        } else if (drawerItem.d() == 2) {
                            launchActivity(activity, CourseOutlineActivity.class);
                        } else if (drawerItem.d() == 3) {
                            launchActivity(activity, ClassActivity.class);
                        } else if (drawerItem.d() == 4) {
                            launchActivity(activity, TaskActivity.class);
                        } else if (drawerItem.d() == 5) {
                            launchActivity(activity, ExamsActivity.class);
                        } else if (drawerItem.d() == 6) {
                            launchActivity(activity, MessageActivity.class);
                        } else if (drawerItem.d() == 7) {
                            launchActivity(activity, gradesActivity.class);
                        } else if (drawerItem.d() == 8) {
                            launchActivity(activity, ImportExport.class);
                        } else if (drawerItem.d() == 9) {
                            launchActivity(activity, FeedbackActivity.class);
                        } else if (drawerItem.d() == 11) {
                            // The link opens in whatever app handles VIEW for that URI, outside
                            // this app.
                            intent = new Intent("android.intent.action.VIEW", Uri.parse("http://app-privacy.example/app/privacy"));
                            activity.startActivity(intent);
                        } else if (drawerItem.d() == 12) {
                            intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.evvoto.mystudyfocus"));
                            activity.startActivity(intent);
                        } else if (drawerItem.d() == 13) {
                            launchActivity(activity, AboutActivity.class);
                        }else if (drawerItem.d() == 14) {
                            launchActivity(activity, Settings.class);
                        }else if (drawerItem.d() == 15) {
                            // This uses the level captured when the drawer was built, not a fresh
                            // read of preferences. A later change shows only after the drawer is
                            // rebuilt.
                            if(subscriptionLevel == 0){
                                launchActivity(activity, NoSubscripion.class);
                            }else if(subscriptionLevel == 1){
                                launchActivity(activity, SubscripionB.class);
                            }else if(subscriptionLevel == 2){
                                launchActivity(activity, SubscripionP.class);
                            }
                        }else if (drawerItem.d() == 16) {
                            launchActivity(activity, FilesActivity.class);
                        }else if (drawerItem.d() == 17) {
                            launchActivity(activity, NotesActivity.class);
                        }else if (drawerItem.d() == 18) {
                            // The analytics event is sent before the share chooser opens, so it
                            // counts attempts, not completed shares.
                            AnalyticsApplication app = (AnalyticsApplication) activity.getApplication();
                            i t = app.getTracker();
                            t.a(new f.a_2()
                                    .a("Invite Friends")
                                    .b("Attempts to invite freinds")
                                    .a());
                            Intent share1 = new Intent(Intent.ACTION_SEND);
                            share1.setType("text/plain");
                            share1.putExtra(Intent.EXTRA_SUBJECT, "MyStudyFocus");
                            share1.putExtra(Intent.EXTRA_TEXT, "Download MyStudyFocus (The Personal Student Assistant), One of the best student organizer and student planner app to improve study, concentration and grades \n\nClick the link to download https://play.google.com/store/apps/details?id=com.evvoto.mystudyfocus\n\n or search for 'MyStudyFocus' on the Google Play Store");
                            // createChooser shows the app picker on every invite instead of
                            // reusing a remembered default.
                            activity.startActivity(Intent.createChooser(share1,"Share MyStudyFocus via"));
                        }
                        return false;
                    }
                    return false;
                }
            }).a(savedState).b(false).e();
            return drawer;
    }

}
