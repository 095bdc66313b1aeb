/*
 * Supplies a two-page tab pager: position 0 creates an UcretsizMaclarFragment and position 1 an
 * UcretliMaclarFragment. Page titles come from a label array that is switched to Turkish text when
 * the default language displays as "Türkçe".
 */
package com.tordemex.kupon.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tordemex.kupon.Fragment.UcretliMaclarFragment;
import com.tordemex.kupon.Fragment.UcretsizMaclarFragment;

import java.util.Locale;

public class MaclarTabAdapter extends FragmentStatePagerAdapter {
    String titles[] = {"Free","VIP"};

    Integer count = 2;

    public MaclarTabAdapter(FragmentManager fm) {
        super(fm);

        // getDisplayLanguage names the language in the default locale itself, so a Turkish device
        // yields "Türkçe".
        if (Locale.getDefault().getDisplayLanguage().equals("Türkçe")){
            titles[0] = "Ücretsiz";
            titles[1] = "Ücretli";
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null for any position other than 0 or 1, and count keeps the pager within that
        // range.
        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = new UcretsizMaclarFragment();
                break;
            case 1:
                fragment = new UcretliMaclarFragment();
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

}
