/*
 * Checks the free and paid match pages, which both draw on the same match data: how many rows each
 * shows, how an unbought row hides odds and prediction, buying with and without enough credit, and
 * the notice shown when there is nothing to list. Each test starts with 10 credits on the server.
 */
package com.tordemex.kupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import apiserver.ApiServer;
import com.tordemex.kupon.Fragment.UcretliMaclarFragment;
import com.tordemex.kupon.Fragment.UcretsizMaclarFragment;
import com.tordemex.kupon.Utils.Constants;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MaclarTest extends AppFixture {

    @Test
    public void pagesSplitMatchesByCreditAndHideWhatIsNotBought() {
        assertEquals(2, list(UcretsizMaclarFragment.class).getAdapter().getItemCount());
        assertEquals(3, list(UcretliMaclarFragment.class).getAdapter().getItemCount());
        // An unbought row shows Hidden for both odds and prediction but keeps its confidence. Even
        // the free row still offers Buy.
        assertEquals("101|20/12/2026|19:00|Kartal SK|Deniz FK|Hidden|Hidden|Confidence: %70|Free|Buy|",
                row(UcretsizMaclarFragment.class, 0));
        assertEquals("105|08/12/2026|21:00|Kale SK|Vadi FK|Hidden|Hidden|Confidence: %75|3 credits|Buy|",
                row(UcretliMaclarFragment.class, 2));
    }

    @Test
    public void buyingWithEnoughCreditRevealsThePrediction() throws Exception {
        // After paying 5 of the 10 credits, the row shows odds 2.10, the prediction KG Var,
        // confidence 80 and the comment.
        assertEquals("Do you want to buy this prediction for 5 credits?", buy(UcretliMaclarFragment.class, 0));

        assertEquals("Bol şanslar.", ShadowToast.getTextOfLatestToast());
        assertEquals("Credit: 5", credit());
        String row = row(UcretliMaclarFragment.class, 0);
        assertTrue(row, row.contains("|Odds: 2.10|KG Var|Confidence: %80|"));
        assertTrue(row, row.endsWith("İki takım da gol atar.|"));

        // Opening the played page must leave the credit line at 5, not reset or reload it to
        // another value.
        shadowOf(activity).clickMenuItem(R.id.action_oynadiklarim);
        idle();
        assertEquals("Credit: 5", credit());
    }

    @Test
    public void buyingWithTooLittleCreditChangesNothing() throws Exception {
        buy(UcretliMaclarFragment.class, 1);

        assertEquals("Yetersiz bakiye.", ShadowToast.getTextOfLatestToast());
        assertEquals("Credit: 10", credit());
        assertTrue(row(UcretliMaclarFragment.class, 1).contains("|Hidden|Hidden|"));
        // A login post reads the credit straight from ApiServer, which shows that the refused
        // purchase left the server's copy at 10 as well.
        assertEquals("{\"data\":{\"credit\":\"10\"}}", post(Constants.LOGIN_URL, "id", DEVICE, "lang", ""));
    }

    @Test
    public void anEmptyListShowsTheNotice() throws Exception {
        assertEquals(View.GONE, notice());

        // An empty data file yields empty match and coupon arrays but still gives the credit that
        // user/create needs.
        Path empty = Files.createTempFile("empty", ".json");
        Files.write(empty, "{\"credit\":\"10\",\"match\":[],\"coupon\":[]}".getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = new ApiServer(empty.toString());
        Constants.BASE_URL = server.start(0);
        // A fresh activity is built, so the pages load from the empty server on their first show
        // rather than through a refresh.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        assertEquals(View.VISIBLE, notice());
        assertEquals(0, list(UcretliMaclarFragment.class).getAdapter().getItemCount());
    }

    /**
     * Reads the visibility of the txt_yeni_tahmin notice on the paid match page; it is GONE while
     * rows exist and VISIBLE for an empty list.
     */
    private int notice() {
        return page(UcretliMaclarFragment.class).getView().findViewById(R.id.txt_yeni_tahmin).getVisibility();
    }
}
