package com.tordemex.kupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.tordemex.kupon.Adapter.KazananlarTabAdapter;
import com.tordemex.kupon.Adapter.TabAdapter;
import com.tordemex.kupon.Fragment.KazananlarKuponFragment;
import com.tordemex.kupon.Fragment.KazananlarMacFragment;
import com.tordemex.kupon.Fragment.KuponlarFragment;
import com.tordemex.kupon.Fragment.MaclarFragment;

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

        shadowOf(activity).clickMenuItem(R.id.action_kazananlar);
        idle();
        assertTrue(pager.getAdapter() instanceof KazananlarTabAdapter);
        assertTrue(page(KazananlarMacFragment.class).isAdded());
        assertTrue(page(KazananlarKuponFragment.class).isAdded());

        activity.onBackPressed();
        idle();
        assertTrue(pager.getAdapter() instanceof TabAdapter);
    }
}
