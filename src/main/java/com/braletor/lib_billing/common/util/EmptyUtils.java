/*
 * One null-or-empty test across texts, collections, maps and arrays.
 */
package com.braletor.lib_billing.common.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class EmptyUtils {
    /**
     * True for null, and for an empty text, collection, map or array.
     */
    public static boolean checkObject(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        }
        if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map<?, ?>) object).isEmpty();
        }
        // Array.getLength also handles primitive arrays, which no Object[] cast would.
        if (object.getClass().isArray()) {
            return Array.getLength(object) == 0;
        }
        // Any other object, numbers and zero included, counts as non-empty.
        return false;
    }
}
