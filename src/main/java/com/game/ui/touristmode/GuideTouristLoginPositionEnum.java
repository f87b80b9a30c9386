package com.game.ui.touristmode;

/**
 * Where a tourist was guided to log in from.
 */
public enum GuideTouristLoginPositionEnum {
    PROFILE(1),
    GAME_ROOM(2);

    private final int value;

    GuideTouristLoginPositionEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
