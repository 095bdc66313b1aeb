/*
 * Shows a ViewPager, inflated as the whole layout of fragment_tab, whose pages come from
 * createTabAdapter. A subclass changes the pages by overriding that one method, as
 * KuponlarFragment does, and keeps the rest of the view setup.
 */
package com.tordemex.kupon.Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordemex.kupon.Adapter.MaclarTabAdapter;
import com.tordemex.kupon.R;

/**
 * The matches page: free and VIP matches in a pager of its own. KuponlarFragment does the same for
 * coupons.
 */
public class MaclarFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewPager viewPager = (ViewPager) inflater.inflate(R.layout.fragment_tab, container, false);
        viewPager.setAdapter(createTabAdapter());
        return viewPager;
    }

    protected PagerAdapter createTabAdapter() {
        // The child fragment manager keeps the page fragments nested under this fragment, so they
        // live and are looked up through this fragment rather than through the activity.
        return new MaclarTabAdapter(getChildFragmentManager());
    }
}
