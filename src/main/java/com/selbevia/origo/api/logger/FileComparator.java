/*
 * Adapts FileOrder.compareFiles to a raw Comparator, so that lists of File objects can be sorted
 * with the shared INSTANCE.
 */
package com.selbevia.origo.api.logger;

import java.io.File;
import java.util.Comparator;

final class FileComparator implements Comparator {

    public static final FileComparator INSTANCE = new FileComparator();

    public FileComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        // Both arguments are cast without a check, so a non-File element throws ClassCastException
        // during the sort.
        return FileOrder.compareFiles((File) first, (File) second);
    }
}
