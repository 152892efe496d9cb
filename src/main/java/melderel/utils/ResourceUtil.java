/*
 * Looks up a string resource through the given Context.
 */
package melderel.utils;

import android.content.Context;

public final class ResourceUtil {

    public static String getString(Context context, int id) {
        return context.getString(id);
    }
}
