package base.auth.utils;

/**
 * Which login page is shown; UNKNOWN until one is drawn and stored.
 */
public enum LoginPageType {
    UNKNOWN(0),
    PAGE_TYPE_1(1),
    PAGE_TYPE_2(2),
    PAGE_TYPE_3(3);

    private final int value;

    LoginPageType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static LoginPageType valueOf(int value) {
        for (LoginPageType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
