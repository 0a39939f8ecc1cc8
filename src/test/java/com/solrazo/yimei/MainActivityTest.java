/*
 * Drives MainActivity's tab shell: each tab must put its fragment in main_frame, the cart must go
 * through a login round trip, and the cart badge broadcast and a double back press to leave are
 * exercised. Fragments are compared by identity with their getInstance singletons, which the base
 * class clears before each test.
 */
package com.solrazo.yimei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solrazo.yimei.cart.CartFragment;
import com.solrazo.yimei.find.FindFragment;
import com.solrazo.yimei.home.HomeFragment;
import com.solrazo.yimei.login.LoginActivity;
import com.solrazo.yimei.mine.MineFragment;
import com.solrazo.yimei.store.StoreFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends ShopperTestBase {

	/** J0: each tab shows its fragment; the cart asks a logged-out user to log in and opens after it. */
	@Test
	public void tabsAndTheCartBehindLogin() throws Exception {
		MainActivity main = main();
		assertSame(HomeFragment.getInstance(), main.getSupportFragmentManager().findFragmentById(R.id.main_frame));
		int[] tabs = {R.id.main_rb_store, R.id.main_rb_find, R.id.main_rb_mine, R.id.main_rb_home};
		Object[] shown = {StoreFragment.getInstance(), FindFragment.getInstance(), MineFragment.getInstance(), HomeFragment.getInstance()};
		// The order ends on home, so the last step also checks returning to a tab shown before.
		for (int i = 0; i < tabs.length; i++) {
			tab(main, tabs[i]);
			assertSame(shown[i], main.getSupportFragmentManager().findFragmentById(R.id.main_frame));
		}

		main.findViewById(R.id.main_view_cart).performClick();
		// While logged out, the cart tap starts LoginActivity and leaves the frame on home.
		Intent login = started();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertSame(HomeFragment.getInstance(), main.getSupportFragmentManager().findFragmentById(R.id.main_frame));
		// Data.info is set as a real login would set it before LoginActivity's intent comes back
		// as the result, and idleFor lets the swap to the cart run.
		login("buyer");
		shadowOf(main).receiveResult(login, 274, null);
		idleFor(50);
		assertSame(CartFragment.getInstance(main, ""), main.getSupportFragmentManager().findFragmentById(R.id.main_frame));
	}

	/** J0: the showcartnum broadcast sets the badge (0 hides it); back twice within 2 s leaves, not further apart. */
	@Test
	public void cartBadgeAndSecondBackToLeave() {
		MainActivity main = main();
		TextView badge = (TextView) main.findViewById(R.id.main_tv_cartnum);
		main.sendBroadcast(new Intent("com.solrazo.yimei.showcartnum").putExtra("cartNum", 3));
		// The broadcast reaches its receiver through the main looper, so the badge changes only
		// after idling.
		idleFor(50);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", badge.getText().toString());
		main.sendBroadcast(new Intent("com.solrazo.yimei.showcartnum").putExtra("cartNum", 0));
		idleFor(50);
		assertEquals(View.GONE, badge.getVisibility());

		back(main);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		// 2100 ms is past the 2 s window, so the next back counts as a first press again and does
		// not finish; the third follows at once and does.
		idleFor(2100);
		back(main);
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	private static void back(MainActivity main) {
		// A full press is a down then an up event.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
