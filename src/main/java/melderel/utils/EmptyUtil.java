/*
 * Null check helper: isNotNull is true for any non-null object.
 */
package melderel.utils;

public final class EmptyUtil {

    public static boolean isNotNull(Object object) {
        return object != null;
    }
}
