package com.tordemex.kupon.Fragment;

import android.support.v4.view.PagerAdapter;

import com.tordemex.kupon.Adapter.KuponlarTabAdapter;

/**
 * The coupons page: free and VIP coupons in a pager of its own.
 */
public class KuponlarFragment extends MaclarFragment {

    @Override
    protected PagerAdapter createTabAdapter() {
        return new KuponlarTabAdapter(getChildFragmentManager());
    }
}
