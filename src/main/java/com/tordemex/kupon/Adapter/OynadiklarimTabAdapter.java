/*
 * Supplies the two pages of a pager: a matches fragment at position 0 and a coupons fragment at
 * position 1. The tab titles are English unless the device display language is Turkish. Because it
 * extends FragmentStatePagerAdapter, the pager creates fragments on demand through getItem and may
 * destroy and recreate them.
 */
package com.tordemex.kupon.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tordemex.kupon.Fragment.OynadiklarimKuponFragment;
import com.tordemex.kupon.Fragment.OynadiklarimMacFragment;

import java.util.Locale;

public class OynadiklarimTabAdapter extends FragmentStatePagerAdapter {

    /**
     * The field initializer builds a new array per adapter, so the Turkish overwrite in the
     * constructor affects only this instance.
     */
    String[] titles = {"Matches", "Coupons"};
    Integer count = 2;

    public OynadiklarimTabAdapter(FragmentManager fm) {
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
                return new OynadiklarimMacFragment();
            case 1:
                return new OynadiklarimKuponFragment();
        }
        // Reached only for positions other than 0 and 1, which getCount never reports.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position indexes the title array directly, so it must be 0 or 1.
        return titles[position];
    }
}
