/*
 * Checks the played pages, which list only what the device bought along with results where they
 * exist, and the winners pages, which list won items without any purchase. It also checks a
 * recycled row for a match without results, and a refresh after the server has stopped. Purchases
 * are posted straight to the server before the menu item opens the pages, so the first load
 * already includes them.
 */
package com.tordemex.kupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tordemex.kupon.Fragment.KazananlarKuponFragment;
import com.tordemex.kupon.Fragment.KazananlarMacFragment;
import com.tordemex.kupon.Fragment.OynadiklarimKuponFragment;
import com.tordemex.kupon.Fragment.OynadiklarimMacFragment;
import com.tordemex.kupon.Utils.Constants;

import org.junit.Test;

public class OynadiklarimTest extends AppFixture {

    /**
     * The expected row of won coupon 11: each match shows its prediction and its scores. The
     * played and winners coupon pages must render it identically.
     */
    private static final String WON_COUPON = "Günün Kuponu|Confidence: %70|"
            + "102|10/12/2026|16:00|Yildiz SK|Ova FK|2.5 Üst|1-0 / 2-1|||"
            + "105|10/12/2026|19:00|Kale SK|Vadi FK|MS 1|1-1 / 3-1|||Odds: 2.88|Düşük riskli iki maç.|";

    @Test
    public void playedPagesShowOnlyWhatWasBoughtWithItsResults() throws Exception {
        // The server ids 2 and 3 appear in the rows as matches 102 and 103.
        post(Constants.BUY_URL, "user_id", DEVICE, "type", "match", "id", "2", "lang", "");
        post(Constants.BUY_URL, "user_id", DEVICE, "type", "match", "id", "3", "lang", "");
        post(Constants.BUY_URL, "user_id", DEVICE, "type", "coupon", "id", "11", "lang", "");

        shadowOf(activity).clickMenuItem(R.id.action_oynadiklarim);
        idle();

        assertEquals(2, list(OynadiklarimMacFragment.class).getAdapter().getItemCount());
        // Match 102 has results, so it shows WON with HT and FT. Match 103 has none, so it shows
        // Waiting and no score fields.
        assertEquals("102|10/12/2026|16:00|Yildiz SK|Ova FK|Odds: 1.60|2.5 Üst|Confidence: %65|WON|HT: 1-0|FT: 2-1|"
                + "Gollü maç beklenir.|", row(OynadiklarimMacFragment.class, 0));
        assertEquals("103|21/12/2026|20:30|Liman SK|Dag FK|Odds: 2.10|KG Var|Confidence: %80|Waiting|"
                + "İki takım da gol atar.|", row(OynadiklarimMacFragment.class, 1));
        assertEquals(1, list(OynadiklarimKuponFragment.class).getAdapter().getItemCount());
        assertEquals(WON_COUPON, row(OynadiklarimKuponFragment.class, 0));
    }

    @Test
    public void winnersPagesShowTheWonItems() {
        shadowOf(activity).clickMenuItem(R.id.action_kazananlar);
        idle();

        assertEquals(2, list(KazananlarMacFragment.class).getAdapter().getItemCount());
        // The winners match page lists two won matches; the second, 105, shows its scores as 1-1
        // at half time and 3-1 at full time.
        assertEquals("105|08/12/2026|21:00|Kale SK|Vadi FK|Odds: 1.90|MS 1|Confidence: %75|WON|HT: 1-1|FT: 3-1|"
                + "Ev sahibi üstün.|", row(KazananlarMacFragment.class, 1));
        assertEquals(1, list(KazananlarKuponFragment.class).getAdapter().getItemCount());
        assertEquals(WON_COUPON, row(KazananlarKuponFragment.class, 0));
    }

    @Test
    public void aRowReusedForAMatchWithoutResultsHidesTheOldResults() throws Exception {
        post(Constants.BUY_URL, "user_id", DEVICE, "type", "match", "id", "2", "lang", "");
        post(Constants.BUY_URL, "user_id", DEVICE, "type", "match", "id", "3", "lang", "");
        shadowOf(activity).clickMenuItem(R.id.action_oynadiklarim);
        idle();

        RecyclerView list = list(OynadiklarimMacFragment.class);
        RecyclerView.ViewHolder wonRow = list.findViewHolderForAdapterPosition(0);
        // Rebinds the won row's holder to position 1, the Waiting match, as recycling would. The
        // results layout has to turn GONE rather than keep the won match's scores visible.
        list.getAdapter().bindViewHolder(wonRow, 1);
        assertEquals(View.GONE, wonRow.itemView.findViewById(R.id.layout_oynadiklarim).getVisibility());
    }

    @Test
    public void refreshingAfterAFailedLoadStopsTheSpinner() throws Exception {
        // With the server stopped, the played page's load fails, yet a pull to refresh must still
        // end with the spinner off.
        server.stop();
        shadowOf(activity).clickMenuItem(R.id.action_oynadiklarim);
        idle();

        assertFalse(refresh(OynadiklarimKuponFragment.class).isRefreshing());
    }
}
