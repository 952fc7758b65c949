// Stand-in for afinal's net.tsz.afinal.core.Arrays: afinal is not on Maven Central. Only the member
// this app calls; it answers like java.util.Arrays.asList.
package net.tsz.afinal.core;

import java.util.List;

public class Arrays {
    @SafeVarargs
    public static <T> List<T> asList(T... array) {
        return java.util.Arrays.asList(array);
    }
}
