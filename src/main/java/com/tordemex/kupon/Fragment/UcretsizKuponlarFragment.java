package com.tordemex.kupon.Fragment;

/**
 * Lists the free coupons (credit "0"); taking one asks with the free dialog.
 */
public class UcretsizKuponlarFragment extends UcretliKuponlarFragment {

    public UcretsizKuponlarFragment() {
        ucretsiz = true;
    }
}
