package base.auth.model;

/**
 * The kinds of account the bind flow handles.
 */
public enum LoginType {
    PHONE(1),
    FACEBOOK(2),
    GOOGLE(3);

    private final int value;

    LoginType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
