/*
 * Chooses and starts image screens for avatar editing and chat, with the caller's
 * ImageFilterSourceType deciding which activity, if any, is launched. Each method maps the source
 * type to a class. When no class matches, or a required argument is missing, the method returns
 * without starting anything and without signalling the caller. The chosen screen receives FROM_TAG
 * plus method-specific extras through BaseLauncher's intent lambda.
 */
package com.lanvalix.profile.launch;

import android.app.Activity;
import android.net.Uri;

import com.lanvalix.md.base.event.ImageFilterSourceType;
import com.lanvalix.md.base.ui.launcher.BaseLauncher;
import com.lanvalix.md.image.browser.ui.MDImageBrowserChatActivity;
import com.lanvalix.md.image.browser.ui.MDImageBrowserData;
import com.lanvalix.md.image.select.ui.MDImageFilterAvatarActivity;
import com.lanvalix.md.image.select.ui.MDImageScanChatActivity;
import com.lanvalix.md.image.select.ui.MDImageSelectAvatarActivity;
import com.lanvalix.md.image.select.ui.MDImageSelectAvatarSignActivity;
import com.lanvalix.md.image.select.ui.MDImageSelectChatActivity;

import lib.common.utils.CheckUtils;

import java.util.ArrayList;

/**
 * 图片
 */
public class ImageNavigator extends BaseLauncher {

    public static void openImageBrowserChat(Activity activity, MDImageBrowserData images) {
        // A null images object starts nothing.
        if (CheckUtils.isNotNull(images)) {
            BaseLauncher.startActivityWithIntent(activity, MDImageBrowserChatActivity.class, intent -> intent.putExtra("images", images));
        }
    }

    public static void openImageFilterAvatar(Activity activity, String image, Uri url, String fromTag, ImageFilterSourceType fromCode) {
        Class<MDImageFilterAvatarActivity> clazz = null;
        // Only the three avatar source types map to the filter screen. ALBUM_EDIT_CHAT or a null
        // fromCode leaves clazz null.
        if (ImageFilterSourceType.CAPTURE_EDIT_AVATAR == fromCode ||
                ImageFilterSourceType.ALBUM_EDIT_AVATAR == fromCode ||
                ImageFilterSourceType.ALBUM_EDIT_AVATAR_SIGN == fromCode) {
            clazz = MDImageFilterAvatarActivity.class;
        }

        // A matching type with an empty image path also aborts, so both conditions must hold
        // before anything starts.
        if (CheckUtils.isNull(clazz)
                || CheckUtils.isEmptyString(image)) {
            return;
        }

        BaseLauncher.startActivityWithIntent(activity, clazz, intent -> {
            intent.putExtra("image", image);
            intent.putExtra("FROM_TAG", fromTag);
            // The Uri is sent in its string form under the url key.
            intent.putExtra("url", url.toString());
        });
    }

    /**
     * Same type mapping and checks as openImageFilterAvatar, but no url extra is added.
     */
    public static void openImageFilterAvatarLocal(Activity activity, String image, String fromTag, ImageFilterSourceType fromCode) {
        Class<MDImageFilterAvatarActivity> clazz = null;
        if (ImageFilterSourceType.CAPTURE_EDIT_AVATAR == fromCode ||
                ImageFilterSourceType.ALBUM_EDIT_AVATAR == fromCode ||
                ImageFilterSourceType.ALBUM_EDIT_AVATAR_SIGN == fromCode) {
            clazz = MDImageFilterAvatarActivity.class;
        }

        if (CheckUtils.isNull(clazz)
                || CheckUtils.isEmptyString(image)) {
            return;
        }

        BaseLauncher.startActivityWithIntent(activity, clazz, intent -> {
            intent.putExtra("image", image);
            intent.putExtra("FROM_TAG", fromTag);
        });
    }

    public static void openImageScanChat(Activity activity, String fromTag, int pageTag, ImageFilterSourceType sourceType) {
        Class<MDImageScanChatActivity> clazz = null;
        // Only ALBUM_EDIT_CHAT opens the scan screen. Every other type, including null, returns at
        // the check below.
        if (ImageFilterSourceType.ALBUM_EDIT_CHAT == sourceType) {
            clazz = MDImageScanChatActivity.class;
        }

        if (CheckUtils.isNull(clazz)) {
            return;
        }
        BaseLauncher.startActivityWithIntent(activity, clazz, intent -> {
            intent.putExtra("pagetag", pageTag);
            intent.putExtra("FROM_TAG", fromTag);
        });
    }

    public static void openImageSelect(Activity activity, String fromTag, ImageFilterSourceType sourceType) {
        // Passing null images means the images extra is left out entirely, because the
        // empty-collection check skips it.
        openImageSelectWithImages(activity, fromTag, sourceType, null);
    }

    public static void openImageSelectWithImages(Activity activity, String fromTag, ImageFilterSourceType sourceType, ArrayList<String> images) {
        // Holds whichever of the three select activities matches. For example,
        // ALBUM_EDIT_AVATAR_SIGN selects MDImageSelectAvatarSignActivity, while
        // CAPTURE_EDIT_AVATAR matches none and nothing starts.
        Class clazz = null;
        if (ImageFilterSourceType.ALBUM_EDIT_AVATAR == sourceType) {
            clazz = MDImageSelectAvatarActivity.class;
        } else if (ImageFilterSourceType.ALBUM_EDIT_CHAT == sourceType) {
            clazz = MDImageSelectChatActivity.class;
        } else if (ImageFilterSourceType.ALBUM_EDIT_AVATAR_SIGN == sourceType) {
            clazz = MDImageSelectAvatarSignActivity.class;
        }

        if (CheckUtils.isNotNull(clazz)) {
            BaseLauncher.startActivityWithIntent(activity, clazz, intent -> {
                // Null and empty lists both skip the extra, so the receiver gets no images key
                // rather than an empty list.
                if (!CheckUtils.isEmptyCollection(images)) {
                    intent.putStringArrayListExtra("images", images);
                }
                intent.putExtra("FROM_TAG", fromTag);
                // The source type is sent as getCode() instead of the enum. sourceType cannot be
                // null here, because a null one would have matched no class above.
                intent.putExtra("ImageFilterSourceType", sourceType.getCode());
            });
        }
    }
}
