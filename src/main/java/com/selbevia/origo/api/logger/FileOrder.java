/*
 * Reverse modification-time comparison: passing the second file first to Long.compare puts
 * later-modified files ahead.
 */
package com.selbevia.origo.api.logger;

import java.io.File;

/** Orders log files newest first. */
final class FileOrder {
    private FileOrder() {
    }

    static int compareFiles(File first, File second) {
        return Long.compare(second.lastModified(), first.lastModified());
    }
}
