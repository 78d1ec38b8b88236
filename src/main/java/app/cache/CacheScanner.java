/*
 * Rebuilds an LruDiskStore's index from disk: each file in its directory is recorded with its
 * last-modified time. The store's byte total and file count are then replaced with the sums found.
 */
package app.cache;

import java.io.File;

public class CacheScanner implements Runnable {
    public final FileCache.LruDiskStore owner;

    public CacheScanner(FileCache.LruDiskStore owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        File[] files = this.owner.directory.listFiles();
        // listFiles returns null when the directory can't be listed, and the store is then left
        // unchanged.
        if (files != null) {
            int size = 0;
            int count = 0;
            for (File file : files) {
                size = (int) (((long) size) + file.length());
                count++;
                this.owner.fileTimes.put(file, file.lastModified());
            }
            this.owner.totalBytes.set((long) size);
            this.owner.fileCount.set(count);
        }
    }
}
