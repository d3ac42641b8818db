/*
 * Delegates to CollectionUtils, so a null list counts as empty too.
 */
package com.rallerel.imgo.util2;

import java.util.List;

public class ListUtil {

    public static boolean isEmpty(List<?> list) {
        return CollectionUtils.isEmpty(list);
    }
}
