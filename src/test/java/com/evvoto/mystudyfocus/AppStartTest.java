/*
 * Robolectric tests of the app's entry. The first test checks that the launcher intent names
 * HelpMainActivity and that its pager shows each title from R.array.titles in turn. The second
 * prepares a set-up device, checks that the launcher then forwards to MaterialActivity, and clicks
 * every drawer item to confirm which activity each identifier starts and that the activity can be
 * built and shown. Both tests rely on AppTestSupport for the StubServer, the device state and
 * looper idling.
 */
package com.evvoto.mystudyfocus;

import static com.evvoto.mystudyfocus.AppTestSupport.clickDrawerItem;
import static com.evvoto.mystudyfocus.AppTestSupport.idle;
import static com.evvoto.mystudyfocus.AppTestSupport.openDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.evvoto.mystudyfocus.activity.AboutActivity;
import com.evvoto.mystudyfocus.activity.ClassActivity;
import com.evvoto.mystudyfocus.activity.CourseOutlineActivity;
import com.evvoto.mystudyfocus.activity.ExamsActivity;
import com.evvoto.mystudyfocus.activity.FeedbackActivity;
import com.evvoto.mystudyfocus.activity.FilesActivity;
import com.evvoto.mystudyfocus.activity.HelpMainActivity;
import com.evvoto.mystudyfocus.activity.ImportExport;
import com.evvoto.mystudyfocus.activity.MaterialActivity;
import com.evvoto.mystudyfocus.activity.MessageActivity;
import com.evvoto.mystudyfocus.activity.NoSubscripion;
import com.evvoto.mystudyfocus.activity.NotesActivity;
import com.evvoto.mystudyfocus.activity.Settings;
import com.evvoto.mystudyfocus.activity.TaskActivity;
import com.evvoto.mystudyfocus.activity.gradesActivity;
import com.mikepenz.materialdrawer.Drawer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's start: the launcher, and on a set-up device the dashboard and its drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class AppStartTest {

    @Test
    public void launcherShowsTheOnboardingPages() throws Exception {
        Application app = AppTestSupport.app();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HelpMainActivity.class.getName(), intent.getComponent().getClassName());

        Activity onboarding = Robolectric.buildActivity(HelpMainActivity.class, intent).setup().get();

        ViewPager pager = onboarding.findViewById(R.id.pager);
        String[] titles = app.getResources().getStringArray(R.array.titles);
        // There is one page per title, which the loop below relies on when it indexes the titles
        // by page.
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int page = 0; page < titles.length; page++) {
            // Switching without a smooth scroll and then idling lets the pager lay out the page
            // before its text is searched.
            pager.setCurrentItem(page, false);
            idle();
            assertTrue(shows(pager, titles[page]));
        }
    }

    @Test
    public void setUpDeviceOpensTheDashboardWhoseDrawerOpensEachScreen() throws Exception {
        Application app = AppTestSupport.app();
        AppTestSupport.setUpDevice(app);
        // On a set-up device the launcher does not stay on the onboarding pages but starts the
        // dashboard, whose intent is read back from the shadow.
        Activity launcher = Robolectric.buildActivity(HelpMainActivity.class).setup().get();
        Intent dashboard = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MaterialActivity.class.getName(), dashboard.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(MaterialActivity.class, dashboard).setup().get();
        Drawer drawer = openDrawer(activity);
        // Items 19 and 10 are clicked before the loop without checking what they do. If either one
        // started an activity, its intent would come first in the queue that the loop reads.
        clickDrawerItem(drawer, 19);
        clickDrawerItem(drawer, 10);

        // A LinkedHashMap keeps insertion order, so the screens are opened in the order listed
        // here, not in identifier order.
        Map<Long, Class<? extends Activity>> screens = new LinkedHashMap<>();
        screens.put(1L, MaterialActivity.class);
        screens.put(2L, CourseOutlineActivity.class);
        screens.put(16L, FilesActivity.class);
        screens.put(17L, NotesActivity.class);
        screens.put(3L, ClassActivity.class);
        screens.put(4L, TaskActivity.class);
        screens.put(5L, ExamsActivity.class);
        screens.put(6L, MessageActivity.class);
        screens.put(15L, NoSubscripion.class);
        screens.put(7L, gradesActivity.class);
        screens.put(8L, ImportExport.class);
        screens.put(9L, FeedbackActivity.class);
        screens.put(13L, AboutActivity.class);
        screens.put(14L, Settings.class);
        for (Map.Entry<Long, Class<? extends Activity>> screen : screens.entrySet()) {
            clickDrawerItem(drawer, screen.getKey());
            // getNextStartedActivity removes the intent it returns, so each round sees only the
            // intent from its own click.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screen.getValue().getName(), next.getComponent().getClassName());
            Activity opened = Robolectric.buildActivity(screen.getValue(), next).setup().get();
            idle();
            // isShown is true only when the decor view and all its parents are visible and
            // attached, so this checks that the screen came up visible.
            assertTrue(opened.getWindow().getDecorView().isShown());
        }
    }

    /**
     * A depth-first search for a visible TextView whose text equals the given text. Titles on
     * pages that are not shown do not count.
     */
    private static boolean shows(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
