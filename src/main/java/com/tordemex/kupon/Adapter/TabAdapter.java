/*
 * Supplies the two pages of the main pager: MaclarFragment at position 0 and KuponlarFragment at
 * position 1. The titles switch to Turkish when the device display language is Turkish. Fragments
 * are created on demand by getItem, and the state pager may destroy and recreate them.
 */
package com.tordemex.kupon.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tordemex.kupon.Fragment.KuponlarFragment;
import com.tordemex.kupon.Fragment.MaclarFragment;

import java.util.Locale;

public class TabAdapter extends FragmentStatePagerAdapter {

    String[] titles = {"Matches", "Coupons"};
    Integer count = 2;

    public TabAdapter(FragmentManager fm) {
        super(fm);

        if (Locale.getDefault().getDisplayLanguage().equals("Türkçe")) {
            titles[0] = "Maçlar";
            titles[1] = "Kuponlar";
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new MaclarFragment();
            case 1:
                return new KuponlarFragment();
        }
        // Returned only for positions outside 0 and 1, which getCount never reports.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position must be 0 or 1, because it indexes the two-entry title array directly.
        return titles[position];
    }
}
