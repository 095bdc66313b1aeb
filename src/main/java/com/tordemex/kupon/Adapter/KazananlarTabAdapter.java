/*
 * Supplies the two pages of a fragment pager: position 0 builds a new KazananlarMacFragment and
 * position 1 a new KazananlarKuponFragment. Tab titles start in English, and the constructor swaps
 * in Turkish ones when the default locale names its language "Türkçe".
 */
package com.tordemex.kupon.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tordemex.kupon.Fragment.KazananlarKuponFragment;
import com.tordemex.kupon.Fragment.KazananlarMacFragment;

import java.util.Locale;

public class KazananlarTabAdapter extends FragmentStatePagerAdapter {

    Integer pageCount = 2;
    String titles [] = new String [] {"Matches", "Coupons"};

    public KazananlarTabAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);

        // getDisplayLanguage() names the language in the default locale itself, so a Turkish
        // device gives "Türkçe". Any other locale keeps the English titles.
        String displayLanguage = Locale.getDefault().getDisplayLanguage();
        if (displayLanguage.equals("Türkçe")) {
            titles[0] = "Maçlar";
            titles[1] = "Kuponlar";
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new KazananlarMacFragment();
                break;
            case 1:
                fragment = new KazananlarKuponFragment();
                break;
        }
        // This stays null for any position other than 0 or 1. getCount returns 2, so the pager
        // never asks for another position.
        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

}
