/*
 * Drives the Alipay and AlipayLogin plug-ins against a HostActivity with no page loaded. Pay and
 * login callbacks arrive asynchronously, so awaitAnswer idles the main looper and sleeps in 50 ms
 * turns until the shared answers list gets an entry. The tests check only the shape of the answer
 * text and that the pay answer is not the resultStatus={9000} text.
 */
package com.lt.plugin.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lt.plugin.HostActivity;
import com.lt.plugin.alipaylogin.AlipayLogin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlipayTest {
    private HostActivity activity;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /**
     * Gives up after 600 turns, about 30 s of real time, leaving answers empty so that the next
     * get(0) throws.
     */
    private void awaitAnswer() throws InterruptedException {
        for (int i = 0; i < 600 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void unpaidOrderAnswersResultTextOnMainThread() throws Exception {
        List<Thread> threads = new ArrayList<>();
        new Alipay().pay(activity, "app_id=1&biz_content=%7B%7D&method=alipay.trade.app.pay&sign=x", result -> {
            threads.add(Thread.currentThread());
            answers.add(result);
        });
        awaitAnswer();
        // The pay callback is delivered on the main looper's thread.
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));
        assertNotNull(answers.get(0));
        assertTrue(answers.get(0), answers.get(0).startsWith("resultStatus={"));
        assertFalse(answers.get(0).startsWith("resultStatus={9000}"));
    }

    @Test
    public void plainUrlIsNotIntercepted() {
        // A URL that is not a payment URL answers false.
        assertFalse(new Alipay().interceptPayUrl(activity, "https://example.com/shop", answers::add));
    }

    @Test
    public void loginWithoutAuthInfoThenFailedLogin() throws Exception {
        AlipayLogin login = new AlipayLogin();
        login.alipayLogin(new JSONObject(), activity, (code, data, keep) -> answers.add(code + " " + data));
        // A missing authInfo answers at once, with code 1 and a message that names authInfo, so no
        // waiting is needed.
        assertEquals(List.of("1 缺少 authInfo"), answers);

        answers.clear();
        login.alipayLogin(new JSONObject().put("authInfo", "app_id=1&target_id=2"), activity,
                (code, data, keep) -> answers.add(code + " " + data));
        awaitAnswer();
        // A login that comes back answers code 2 with JSON data that holds a resultStatus field.
        assertTrue(answers.get(0), answers.get(0).startsWith("2 {"));
        assertTrue(answers.get(0), answers.get(0).contains("\"resultStatus\""));
    }
}
