/*
 * Robolectric tests that start the app from its splash activity on a 360x640 dp xhdpi screen with
 * Conscrypt off, then check what happens when storage is granted or denied, and check that each
 * bottom tab of MainActivity shows its own fragment. Activities, permission answers, toasts and
 * looper waits all go through AppHost helpers. shownFragment reports which fragment is visible in
 * the main frame, and both tab-related tests read their result from it.
 */
package com.garbezo.cch.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.garbezo.cch.training.activity.MainActivity;
import com.garbezo.cch.training.activity.SearchActivity;
import com.garbezo.cch.training.activity.SplashNewActivity;
import com.garbezo.cch.training.fragment.AppointmentFragment;
import com.garbezo.cch.training.fragment.ClassifyNewFragment;
import com.garbezo.cch.training.fragment.DiscoveryFragment;
import com.garbezo.cch.training.fragment.HomeFragment;
import com.garbezo.cch.training.fragment.NewPersonFragment;
import com.garbezo.cch.training.voice.application.AppCache;
import com.garbezo.cch.training.voice.service.PlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/** The start and the bottom tabs. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void startBindsThePlayServiceAndOpensMainActivityOnceStorageIsGranted() {
        ActivityController<SplashNewActivity> splash = AppHost.startSplash();
        AppHost.answerStoragePermission(splash.get(), true);
        // Once storage is granted, the play service must already be in AppCache, before the splash
        // finishes and MainActivity opens.
        assertNotNull(AppCache.get().getPlayService());
        assertTrue(splash.get().isFinishing());
        MainActivity main = AppHost.follow(MainActivity.class).get();
        // HomeFragment must be the fragment MainActivity shows first, before any tab is clicked.
        assertTrue(shownFragment(main) instanceof HomeFragment);
    }

    @Test
    public void deniedStorageShowsTheToastFinishesAndQuitsTheService() {
        ActivityController<SplashNewActivity> splash = AppHost.startSplash();
        AppHost.idleUntil(() -> AppCache.get().getPlayService() != null, 5000);
        PlayService service = AppCache.get().getPlayService();
        AppHost.answerStoragePermission(splash.get(), false);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_permission_storage),
                AppHost.latestToast());
        assertTrue(splash.get().isFinishing());
        // The stop is checked on the kept instance through Robolectric's shadow, not through
        // AppCache.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(MainActivity.class.getName().equals(String.valueOf(
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity())));
    }

    @Test
    public void eachBottomTabShowsItsFragmentAndTheSearchBarOpensSearch() {
        MainActivity main = AppHost.startApp().get();
        // The two arrays are parallel, so clicking tabs[i] must show fragments[i]. Home comes
        // last, so the loop also checks switching back to the first fragment.
        int[] tabs = {R.id.main_classify_rb, R.id.main_discovery_rb, R.id.main_appointment_rb, R.id.main_person_rb, R.id.main_home_rb};
        Class<?>[] fragments = {ClassifyNewFragment.class, DiscoveryFragment.class, AppointmentFragment.class,
                NewPersonFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            ((RadioButton) main.findViewById(tabs[i])).performClick();
            AppHost.idleUntil(() -> true, 100);
            assertSame(fragments[i], shownFragment(main).getClass());
        }
        // The search bar click is the last step, and its outcome is checked only through
        // AppHost.follow for SearchActivity.
        main.findViewById(R.id.main_search_title_ll).performClick();
        AppHost.follow(SearchActivity.class);
    }

    /** The one fragment in MainActivity's frame that is added and not hidden. */
    static Fragment shownFragment(MainActivity main) {
        AppHost.idleUntil(() -> true, 100);
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only fragments in the main frame count, and a fragment that is added but hidden is
            // not the one shown.
            if (f.isAdded() && !f.isHidden() && f.getId() == R.id.main_frameLayout) {
                // A second visible fragment in the frame fails the test at once. If none is
                // visible, the method returns null, and the caller's check then fails: instanceof
                // gives false and getClass throws.
                assertTrue("two fragments shown", shown == null);
                shown = f;
            }
        }
        return shown;
    }
}
