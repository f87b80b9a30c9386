/*
 * Image filter sources, each paired with a fixed int code from 1 to 4 that getCode returns.
 */
package com.lanvalix.md.base.event;

public enum ImageFilterSourceType {
    CAPTURE_EDIT_AVATAR(1),
    ALBUM_EDIT_AVATAR(2),
    ALBUM_EDIT_AVATAR_SIGN(3),
    ALBUM_EDIT_CHAT(4);

    private final int code;

    ImageFilterSourceType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
