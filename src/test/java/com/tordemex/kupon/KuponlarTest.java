/*
 * Checks the paid (VIP) and free coupon pages against the ApiServer held in server: row counts,
 * how an unbought coupon reads, and how buying, refreshing and an empty data file change the rows
 * and the credit line. Each row is compared as one pipe-separated string from row(), so a single
 * string covers the whole coupon card with its nested match rows. Every test starts from a credit
 * of 10.
 */
package com.tordemex.kupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import apiserver.ApiServer;
import com.tordemex.kupon.Fragment.UcretliKuponlarFragment;
import com.tordemex.kupon.Fragment.UcretsizKuponlarFragment;
import com.tordemex.kupon.Utils.Constants;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class KuponlarTest extends AppFixture {

    @Test
    public void vipPageListsPaidCouponsWithTheirPredictionsHidden() {
        // The first paid coupon holds two matches, 101 and 103, whose predictions stay Hidden
        // until bought, and it ends with its price of 5 credits and a Buy button.
        assertEquals(2, list(UcretliKuponlarFragment.class).getAdapter().getItemCount());
        assertEquals("VIP Kupon|Confidence: %85|101|20/12/2026|19:00|Kartal SK|Deniz FK|Hidden||"
                + "103|21/12/2026|20:30|Liman SK|Dag FK|Hidden||Odds: 3.68|5 credits|Buy|", row(UcretliKuponlarFragment.class, 0));
    }

    @Test
    public void freePageListsFreeCouponsAndTakingOneRevealsIt() throws Exception {
        assertEquals(1, list(UcretsizKuponlarFragment.class).getAdapter().getItemCount());
        // For a free coupon, buy() returns a prompt to take it instead of one that names a price.
        assertEquals("This prediction is free. Do you want to take it?", buy(UcretsizKuponlarFragment.class, 0));

        // The credit stays at 10, so taking the free coupon cost nothing.
        assertEquals("Credit: 10", credit());
        String coupon = row(UcretsizKuponlarFragment.class, 0);
        assertTrue(coupon, coupon.contains("|Yildiz SK|Ova FK|2.5 Üst||"));
        // Once the coupon is taken, the predictions and the comment replace Hidden, and no Buy
        // button is left at the end of the row.
        assertTrue(coupon, coupon.endsWith("|Kale SK|Vadi FK|MS 1||Odds: 2.88|Düşük riskli iki maç.|"));
    }

    @Test
    public void buyingWithEnoughCreditRevealsTheMatchesPredictions() throws Exception {
        assertEquals("Do you want to buy this prediction for 5 credits?", buy(UcretliKuponlarFragment.class, 0));

        assertEquals("Bol şanslar.", ShadowToast.getTextOfLatestToast());
        // The credit goes from 10 to 10 - 5 = 5.
        assertEquals("Credit: 5", credit());
        String coupon = row(UcretliKuponlarFragment.class, 0);
        assertTrue(coupon, coupon.contains("|Kartal SK|Deniz FK|MS 1||"));
        assertTrue(coupon, coupon.endsWith("|Liman SK|Dag FK|KG Var||Odds: 3.68|Favoriler kazanır.|"));
    }

    @Test
    public void buyingWithTooLittleCreditChangesNothing() throws Exception {
        // The second paid coupon is refused because its price is above the 10 credits held. The
        // toast is not the server's statusText ("Krediniz yetersiz.").
        buy(UcretliKuponlarFragment.class, 1);

        assertEquals("Yetersiz bakiye.", ShadowToast.getTextOfLatestToast());
        assertEquals("Credit: 10", credit());
        assertTrue(row(UcretliKuponlarFragment.class, 1).contains("|Hidden||"));
    }

    @Test
    public void swipeRefreshReloadsTheListAndTheCredit() throws Exception {
        // Buys coupon 12 straight on the server, outside the app, so only a reload can show it.
        // Row 0 reveals MS 1 afterwards, which shows that 12 is its coupon_id.
        post(Constants.BUY_URL, "user_id", DEVICE, "type", "coupon", "id", "12", "lang", "");

        // One refresh has to bring back both the revealed row and the lower credit.
        refresh(UcretliKuponlarFragment.class);

        assertEquals("Credit: 5", credit());
        assertTrue(row(UcretliKuponlarFragment.class, 0).contains("|Kartal SK|Deniz FK|MS 1||"));
    }

    @Test
    public void refreshingToAnEmptyListEmptiesThePage() throws Exception {
        Path empty = Files.createTempFile("empty", ".json");
        Files.write(empty, "{\"credit\":\"10\",\"match\":[],\"coupon\":[]}".getBytes(StandardCharsets.UTF_8));
        server.stop();
        // The new server starts empty of users too, yet ApiServer's list endpoint still answers,
        // because an unknown user_id falls back to an empty purchase set. BASE_URL is repointed
        // because port 0 picks a fresh port.
        server = new ApiServer(empty.toString());
        Constants.BASE_URL = server.start(0);

        refresh(UcretliKuponlarFragment.class);

        // The refresh has to clear the old rows rather than keep them.
        assertEquals(0, list(UcretliKuponlarFragment.class).getAdapter().getItemCount());
    }
}
