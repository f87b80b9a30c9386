/*
 * Null and emptiness checks in which a null string or collection counts as empty; each Not method
 * negates its partner.
 */
package lib.common.utils;

import java.util.Collection;

public class CheckUtils {

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    public static boolean isEmptyString(String str) {
        // Whitespace counts as content, so isEmptyString(" ") is false.
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmptyString(String str) {
        return !isEmptyString(str);
    }

    public static boolean isEmptyCollection(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmptyCollection(Collection<?> collection) {
        return !isEmptyCollection(collection);
    }
}
