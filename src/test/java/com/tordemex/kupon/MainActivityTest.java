/*
 * Checks the main screen and the HTTP helper. On start, the pager holds the Matches and Coupons
 * tabs and the credit reads 10. The winners menu item swaps in the winners tabs, and Back swaps
 * them out again. HttpMessageManager.SendMessage hands back the raw response body, even for an
 * error status, and its log output never contains the device id.
 */
package com.tordemex.kupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.tordemex.kupon.Adapter.KazananlarTabAdapter;
import com.tordemex.kupon.Adapter.TabAdapter;
import com.tordemex.kupon.Fragment.KazananlarKuponFragment;
import com.tordemex.kupon.Fragment.KazananlarMacFragment;
import com.tordemex.kupon.Fragment.KuponlarFragment;
import com.tordemex.kupon.Fragment.MaclarFragment;
import com.tordemex.kupon.Manager.HttpMessageManager;
import com.tordemex.kupon.Utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class MainActivityTest extends AppFixture {

    @Test
    public void startRegistersTheDeviceAndShowsMatchesCouponsAndMenu() throws Exception {
        ViewPager pager = activity.findViewById(R.id.pager);
        assertTrue(pager.getAdapter() instanceof TabAdapter);
        assertEquals("Matches", pager.getAdapter().getPageTitle(0));
        assertEquals("Coupons", pager.getAdapter().getPageTitle(1));
        assertTrue(page(MaclarFragment.class).isAdded());
        assertTrue(page(KuponlarFragment.class).isAdded());
        assertEquals("Credit: 10", credit());

        // The same ViewPager instance stays in place; only its adapter changes, which is why the
        // pager from before is checked again after each step.
        shadowOf(activity).clickMenuItem(R.id.action_kazananlar);
        idle();
        assertTrue(pager.getAdapter() instanceof KazananlarTabAdapter);
        assertTrue(page(KazananlarMacFragment.class).isAdded());
        assertTrue(page(KazananlarKuponFragment.class).isAdded());

        // Back restores TabAdapter instead of closing the activity.
        activity.onBackPressed();
        idle();
        assertTrue(pager.getAdapter() instanceof TabAdapter);
    }

    @Test
    public void theStartsMessageKeepsTheDeviceIdOutOfTheLog() {
        final List<String> log = new ArrayList<>();
        // Records the message of every java.util.logging record published to HttpMessageManager's
        // logger.
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger.getLogger(HttpMessageManager.class.getName()).addHandler(handler);
        try {
            // user/create for an id that already exists keeps that user's credit and answers with
            // data.credit. SendMessage returns the body with a trailing newline added.
            assertEquals("{\"data\":{\"credit\":\"10\"}}\n",
                    new HttpMessageManager().SendMessage("id=" + DEVICE + "&lang=en", Constants.BASE_URL + Constants.CREATE_URL));
        } finally {
            // Removing the handler in finally keeps it from collecting messages in later tests,
            // even when the assertion fails.
            Logger.getLogger(HttpMessageManager.class.getName()).removeHandler(handler);
        }
        // An empty log fails as well, so the test cannot pass merely by logging nothing.
        assertFalse(log.toString(), log.isEmpty() || log.toString().contains(DEVICE));
    }

    @Test
    public void anErrorAnswerReachesTheCaller() {
        // For an unknown id, ApiServer's creditAnswer throws and the server replies 404 with a
        // statusText. SendMessage must still return that body, which starts with the not-found
        // message.
        String answer = new HttpMessageManager().SendMessage("id=nobody&lang=en", Constants.BASE_URL + Constants.LOGIN_URL);
        assertTrue(answer, answer.startsWith("{\"statusText\":\"Kullan"));
    }
}
