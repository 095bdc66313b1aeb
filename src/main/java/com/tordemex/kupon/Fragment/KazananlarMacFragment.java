package com.tordemex.kupon.Fragment;

import com.tordemex.kupon.Utils.Constants;

/**
 * The matches that won, shown as the played matches are.
 */
public class KazananlarMacFragment extends OynadiklarimMacFragment {

    public KazananlarMacFragment() {
        path = Constants.KAZANAN_URL;
    }
}
