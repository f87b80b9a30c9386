/*
 * Shows a one-button alert whose message is a base text plus one bullet line for each enabled
 * account option. show() stores the four flags in the fragment arguments, so onCreateDialog can
 * rebuild the same list whenever the dialog is recreated.
 */
package com.game.ui.bind;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.game.friends.android.R;

/**
 * Asks the user to bind an account, listing the accounts its flags name.
 */
public class AccountSecurityTipsDialog extends DialogFragment {

    /**
     * KEYS, NAMES and the flags array in show() are matched by index, so all three must keep the
     * same order and length.
     */
    private static final String[] KEYS = {"showFacebook", "showGoogle", "showPhone", "showMoreOptions"};
    private static final int[] NAMES = {R.string.account_facebook, R.string.account_google, R.string.account_phone, R.string.account_more_options};

    public static void show(FragmentManager fragmentManager, boolean showFacebook, boolean showGoogle, boolean showPhone, boolean showMoreOptions) {
        boolean[] flags = {showFacebook, showGoogle, showPhone, showMoreOptions};
        Bundle args = new Bundle();
        for (int i = 0; i < KEYS.length; i++) {
            args.putBoolean(KEYS[i], flags[i]);
        }
        AccountSecurityTipsDialog dialog = new AccountSecurityTipsDialog();
        dialog.setArguments(args);
        dialog.show(fragmentManager, "AccountSecurityTipsDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        StringBuilder message = new StringBuilder(getString(R.string.account_security_tips_message));
        for (int i = 0; i < KEYS.length; i++) {
            // With only showGoogle and showPhone set, the message gets "\n• " plus the Google
            // name, then the same for phone, in KEYS order.
            if (args.getBoolean(KEYS[i])) {
                message.append("\n• ").append(getString(NAMES[i]));
            }
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.account_security_tips_title)
                .setMessage(message)
                .setPositiveButton(R.string.common_ok, null)
                .create();
    }
}
