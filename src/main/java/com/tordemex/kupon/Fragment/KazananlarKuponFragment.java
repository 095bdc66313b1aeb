package com.tordemex.kupon.Fragment;

import com.tordemex.kupon.Utils.Constants;

/**
 * The coupons that won, shown as the played coupons are.
 */
public class KazananlarKuponFragment extends OynadiklarimKuponFragment {

    public KazananlarKuponFragment() {
        path = Constants.KAZANAN_URL;
    }
}
