package com.ixvatra.security.util;

import java.util.List;

public class ValueUtils {
    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }
}
