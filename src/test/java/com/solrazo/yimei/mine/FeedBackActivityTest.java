/*
 * Checks FeedBackActivity's submit: content and a contact (mobile number or email) are sent with
 * the login and finish the screen, an unreachable server shows a failure toast, and blank content
 * or a malformed contact is refused locally.
 */
package com.solrazo.yimei.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solrazo.yimei.R;
import com.solrazo.yimei.ScreenTestBase;

import org.junit.Test;

public class FeedBackActivityTest extends ScreenTestBase {

	/**
	 * Types content and contact into their fields and taps the send button.
	 */
	private static void send(FeedBackActivity f, String content, String contact) {
		submit(f, R.id.feedback_btn_button, new int[] {R.id.feedback_et_text, R.id.feedback_et_phone_num}, content, contact);
	}

	@Test
	public void feedbackWithAnEmailContactIsSent() throws Exception {
		login("buyer");
		FeedBackActivity f = open(FeedBackActivity.class, new Intent());
		send(f, "预约时间能再多一些吗", "buyer@example.com");
		// The screen finishes as soon as the form is sent. The success toast only follows the
		// server's answer.
		assertTrue(f.isFinishing());
		idleUntil(() -> "提交成功".equals(toast()));

		FeedBackActivity again = open(FeedBackActivity.class, new Intent());
		// The second submit runs with the server unreachable, so only the failure toast can
		// appear.
		offline(() -> { // the server cannot be reached
			send(again, "还是想多些时间", "13800000001");
			idleUntil(() -> "提交数据失败".equals(toast()));
		});
	}

	@Test
	public void emptyContentOrAContactThatIsNeitherMobileNorEmailIsRefused() throws Exception {
		login("buyer");
		FeedBackActivity f = open(FeedBackActivity.class, new Intent());
		// Whitespace-only content counts as empty.
		send(f, "  ", "13800000001");
		assertEquals("亲，请填写一下内容>_<!!!", toast());
		// Seven digits is neither a mobile number nor an email address.
		send(f, "很好", "1380000");
		assertEquals("联系方式填写有误>_<!!!", toast());
		assertFalse(f.isFinishing());
	}
}
