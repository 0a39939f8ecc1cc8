/*
 * Follows the app's launch path. The welcome screen waits, then opens the guide on a first run or
 * the main screen on later runs. The guide's last-page button opens the main screen on its home
 * tab. afterDelay advances the main looper by two seconds and returns the activity started
 * meanwhile, so each step waits out the delay before the next screen is built. The second case
 * rebuilds the guide while it is on its last page.
 */
package com.solrazo.yimei.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.RadioButton;

import com.solrazo.yimei.MainActivity;
import com.solrazo.yimei.R;
import com.solrazo.yimei.ScreenTestBase;
import com.solrazo.yimei.ads.view.AbSlidingPlayView;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.home.HomeFragment;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WelcomeActivityTest extends ScreenTestBase {

	/** Waits out the launcher's delay, then starts the activity the app started. */
	static Activity afterDelay() throws Exception {
		// Two seconds of looper time covers the launcher's delay without any real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return next();
	}

	@Test
	public void firstRunShowsTheGuideWhoseLastPageOpensHome_laterRunsGoHome() throws Exception {
		Activity welcome = open(WelcomeActivity.class, new Intent());
		Activity guide = afterDelay();
		assertTrue(guide instanceof SplashActivity);
		assertTrue(welcome.isFinishing());

		((ViewPager) guide.findViewById(R.id.splash_pager)).setCurrentItem(1, false);
		// Idles so the pager settles on the last page before its button is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.splash_last_btn).performClick();
		// The guide's button also starts home after a delay, so that delay is waited out the same
		// way.
		MainActivity main = (MainActivity) afterDelay();
		assertTrue(guide.isFinishing());
		assertTrue(((RadioButton) main.findViewById(R.id.main_rb_home)).isChecked());
		assertSame(HomeFragment.getInstance(), main.getSupportFragmentManager().findFragmentById(R.id.main_frame));
		// The expected ad count is read from the server's own answer, not fixed in the test.
		int ads = new JSONObject(post(Data.getAdImageUrl(), "")).getJSONObject("data").length();
		// The sliding-play view's first child is its pager.
		ViewPager adPager = (ViewPager) ((AbSlidingPlayView) main.findViewById(R.id.home_fragment_header_viewPager_ad)).getChildAt(0);
		GridView categories = (GridView) main.findViewById(R.id.home_fragment_gv_category);
		idleUntil(() -> adPager.getAdapter().getCount() == ads && categories.getAdapter().getCount() > 0);
		assertEquals("美容护理", ((JSONObject) categories.getAdapter().getItem(0)).getString("cate_name"));

		// The first run was completed above, so this launch skips the guide.
		open(WelcomeActivity.class, new Intent());
		assertTrue(afterDelay() instanceof MainActivity);
	}

	@Test
	public void theGuideTurnedOnItsLastPageStillOpensHome() throws Exception {
		ActivityController<SplashActivity> guide = Robolectric.buildActivity(SplashActivity.class).setup();
		((ViewPager) guide.get().findViewById(R.id.splash_pager)).setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		// Rebuilding the guide after turning to its last page must not stop its button from
		// opening home.
		guide.recreate();
		guide.get().findViewById(R.id.splash_last_btn).performClick();
		assertTrue(afterDelay() instanceof MainActivity);
	}
}
