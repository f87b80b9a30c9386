/*
 * Shows a one-button alert saying whether a social account bind worked. show() stores the result
 * code and two names in the arguments. onCreateDialog picks the success or failure string from the
 * code and formats that string with the names.
 */
package com.game.ui.bind;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import base.auth.model.LoginType;

import com.game.friends.android.R;

/**
 * Tells whether the third party account was bound (resultCode RESULT_OK) or not.
 */
public class SocialBindResultDialog extends DialogFragment {

    public static void show(FragmentManager fragmentManager, int resultCode, String name, String thirdpartyName, boolean fromTag, LoginType loginType) {
        Bundle args = new Bundle();
        args.putInt("resultCode", resultCode);
        args.putString("name", name);
        args.putString("thirdpartyName", thirdpartyName);
        SocialBindResultDialog dialog = new SocialBindResultDialog();
        dialog.setArguments(args);
        dialog.show(fragmentManager, "SocialBindResultDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // Only RESULT_OK gives success; RESULT_CANCELED, any other code, or a missing value read
        // as 0 gives the failure message.
        int message = args.getInt("resultCode") == Activity.RESULT_OK ? R.string.social_bind_success : R.string.social_bind_failed;
        // name fills the first format argument and thirdpartyName fills the second.
        return new AlertDialog.Builder(requireContext())
                .setMessage(getString(message, args.getString("name"), args.getString("thirdpartyName")))
                .setPositiveButton(R.string.common_ok, null)
                .create();
    }
}
