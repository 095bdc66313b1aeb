package com.tordemex.kupon.Fragment;

/**
 * Lists the free matches (credit "0"); taking one asks with the free dialog.
 */
public class UcretsizMaclarFragment extends UcretliMaclarFragment {

    public UcretsizMaclarFragment() {
        ucretsiz = true;
    }
}
