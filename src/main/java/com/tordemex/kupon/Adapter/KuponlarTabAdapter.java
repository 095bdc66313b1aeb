/*
 * Supplies the two pages of a fragment pager: position 0 builds a new UcretsizKuponlarFragment and
 * position 1 a new UcretliKuponlarFragment. Titles default to "Free" and "VIP", and the
 * constructor replaces them with Turkish ones when the default locale names its language "Türkçe".
 */
package com.tordemex.kupon.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tordemex.kupon.Fragment.UcretliKuponlarFragment;
import com.tordemex.kupon.Fragment.UcretsizKuponlarFragment;

import java.util.Locale;

public class KuponlarTabAdapter extends FragmentStatePagerAdapter {

    Integer pageCount = 2;
    String titles [] = new String [] {"Free", "VIP"};

    public KuponlarTabAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);

        // getDisplayLanguage() names the language in the default locale itself, so only a Turkish
        // default locale gives "Türkçe". Other locales keep the English titles.
        String displayLanguage = Locale.getDefault().getDisplayLanguage();
        if (displayLanguage.equals("Türkçe")) {
            titles[0] = "Ücretsiz";
            titles[1] = "Ücretli";
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new UcretsizKuponlarFragment();
                break;
            case 1:
                fragment = new UcretliKuponlarFragment();
                break;
        }
        // This returns null for any position other than 0 or 1. getCount returns 2, so the pager
        // only requests those two.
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
