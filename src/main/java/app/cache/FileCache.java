/*
 * Keeps serialized objects as files in an app cache subdirectory and evicts least recently used
 * files when a byte or file-count limit is passed. FileCache handles encoding, the optional
 * lifetime header and reading. LruDiskStore keeps the index of file times plus an atomic total and
 * count, which registerFile, evictOldest and the read path adjust together. A write runs put, then
 * writeBytes, then registerFile; a read runs get, then touchFile, the expiry check and
 * deserialization.
 */
package app.cache;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class FileCache {

    public static class LruDiskStore {
        /**
         * Maps each indexed file to its last use in epoch milliseconds, and the smallest value is
         * the next eviction candidate. Being a synchronizedMap, it locks single calls itself.
         */
        public final Map<File, Long> fileTimes;

        public LruDiskStore(File root, long maxBytes, int maxFiles) {
            fileTimes = Collections.synchronizedMap(new HashMap<File, Long>());

            this.directory = root;
            this.maxBytes = maxBytes;
            this.maxFiles = maxFiles;
            this.totalBytes = new AtomicLong();
            this.fileCount = new AtomicInteger();
            // The scan runs on its own thread, so the index and totals start at zero and are
            // filled in once the directory has been listed.
            new Thread(new CacheScanner(this)).start();
        }

        /**
         * Returns 0 on an empty index. The loop holds the map's lock because iterating a
         * synchronizedMap needs it. The size is read before deletion, and the entry is removed
         * once its file is gone (deleted here, or never written).
         */
        public final long evictOldest() {
            if (fileTimes.isEmpty()) {
                return 0;
            }
            File lruFile = null;
            Long lruTime = null;
            Set<Map.Entry<File, Long>> entrySet = fileTimes.entrySet();
            synchronized (fileTimes) {
                for (Map.Entry<File, Long> entry : entrySet) {
                    if (lruFile == null) {
                        lruFile = entry.getKey();
                        lruTime = entry.getValue();
                    } else {
                        Long value = entry.getValue();
                        if (value < lruTime) {
                            lruFile = entry.getKey();
                            lruTime = value;
                        }
                    }
                }
            }
            long fileSize = lruFile.length();
            if (lruFile.delete() || !lruFile.exists()) {
                fileTimes.remove(lruFile);
            }
            return fileSize;
        }

        public final File fileForKey(String key) {
            return new File(this.directory, "" + key.hashCode());
        }

        // Evicts least recently used files until both the count and the size limit fit.
        public static void registerFile(LruDiskStore storage, File file) {
            // With maxFiles 3 and fileCount 3, one oldest file is evicted, and the count is back
            // at 3 once this file is added.
            while (storage.fileCount.get() + 1 > storage.maxFiles) {
                long evicted = storage.evictOldest();
                storage.totalBytes.addAndGet(-evicted);
                storage.fileCount.addAndGet(-1);
            }
            storage.fileCount.addAndGet(1);
            // newBytes is the file's size as written. With maxBytes 100, a total of 90 and
            // newBytes 30, the oldest files go until the total is at most 70.
            long newBytes = file.length();
            // A file larger than the limit empties the index and is kept alone.
            while (storage.totalBytes.get() + newBytes > storage.maxBytes && !storage.fileTimes.isEmpty()) {
                long evicted = storage.evictOldest();
                storage.totalBytes.addAndGet(-evicted);
                storage.fileCount.addAndGet(-1);
            }
            storage.totalBytes.addAndGet(newBytes);
            Long now = Long.valueOf(System.currentTimeMillis());
            file.setLastModified(now);
            // The new time is set both on disk and in the index, so this file is the last one
            // chosen for eviction.
            storage.fileTimes.put(file, now);
        }

        /**
         * Every read comes through here, so a lookup refreshes the time before existence is
         * checked, and a key with no file still gets an index entry.
         */
        public final File touchFile(String key) {
            File file = fileForKey(key);
            Long now = Long.valueOf(System.currentTimeMillis());
            file.setLastModified(now);
            fileTimes.put(file, now);
            return file;
        }

        public final AtomicInteger fileCount;
        public final AtomicLong totalBytes;
        public File directory;
        public final long maxBytes;
        public final int maxFiles;
    }

    public static Map<String, FileCache> instances;
    public LruDiskStore storage;

    static {
        instances = new HashMap<>();
    }

    public static FileCache getInstance(Context context, String cacheName) {
        // Instances are shared per cache directory and process id. A new one is limited to
        // 50,000,000 bytes and Integer.MAX_VALUE files, so only the byte limit matters in
        // practice.
        File cacheDir = new File(context.getCacheDir(), cacheName);
        FileCache cache = instances.get(cacheDir.getAbsoluteFile() + "_" + android.os.Process.myPid());
        if (cache == null) {
            cache = new FileCache(cacheDir, 50000000, Integer.MAX_VALUE);
            instances.put(cacheDir.getAbsolutePath() + "_" + android.os.Process.myPid(), cache);
        }
        return cache;
    }

    public FileCache(File rootDir, long maxBytes, int maxFiles) {
        // The directory must exist or be creatable. Otherwise construction fails with a
        // RuntimeException before any scan starts.
        if (!rootDir.exists() && !rootDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + rootDir.getAbsolutePath());
        }
        this.storage = new LruDiskStore(rootDir, maxBytes, maxFiles);
    }

    /**
     * Returns null when the file is missing, deleted after the isDue check, unreadable, or not
     * deserializable.
     */
    public Object get(String key) {
        RandomAccessFile raf = null;
        byte[] bytes = null;
        boolean expired = false;
        try {
            File datafile = this.storage.touchFile(key);
            if (datafile.exists()) {
                raf = new RandomAccessFile(datafile, "r");
                // The file is loaded whole into memory before its header is examined.
                int length = (int) raf.length();
                byte[] fileBytes = new byte[length];
                raf.read(fileBytes);
                // An expired entry is deleted instead of being returned.
                if (isDue(fileBytes)) {
                    expired = true;
                } else {
                    if (hasDateInfo(fileBytes)) {
                        // The payload starts after the first space. For example, with a two-digit
                        // lifetime the header takes bytes 0 to 16 and the data starts at byte 17.
                        int headerBytes = indexOf(fileBytes, ' ') + 1;
                        fileBytes = Arrays.copyOfRange(fileBytes, headerBytes, length);
                    }
                    bytes = fileBytes;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (expired) {
            // Deletion happens after the file is closed. The counters drop only when it succeeds,
            // so a file that can't be deleted stays counted.
            File file = this.storage.touchFile(key);
            long size = file.length();
            if (file.delete()) {
                this.storage.fileTimes.remove(file);
                this.storage.totalBytes.addAndGet(-size);
                this.storage.fileCount.addAndGet(-1);
            }
        }
        if (bytes == null) {
            return null;
        }
        ByteArrayInputStream bas = null;
        ObjectInputStream ins = null;
        try {
            bas = new ByteArrayInputStream(bytes);
            ins = new ObjectInputStream(bas);
            // A failure to deserialize is printed and returned as null, the same as a miss.
            return ins.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bas != null) {
                try {
                    bas.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Serializes obj into a byte array with Java serialization and stores it under id; any failure
     * is printed and not thrown.
     */
    public void put(String id, Serializable obj) {
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            writeBytes(id, bos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                oos.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void writeBytes(String key, byte[] bytes) {
        FileOutputStream fos = null;
        File file = this.storage.fileForKey(key);
        // A key written again no longer counts its old file, which is replaced.
        if (file.exists()) {
            this.storage.fileTimes.remove(file);
            this.storage.totalBytes.addAndGet(-file.length());
            this.storage.fileCount.addAndGet(-1);
        }
        try {
            fos = new FileOutputStream(file);
            fos.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Because this runs in finally, the file is registered and the limits are enforced
            // even after a write error, using whatever length the file has then.
            LruDiskStore.registerFile(this.storage, file);
        }
    }

    /**
     * An entry with a lifetime starts with the header "saveTimeMillis-seconds " (a 13-digit time,
     * a dash, the seconds to keep it and a space).
     */
    static boolean hasDateInfo(byte[] data) {
        // For example, 13 digits, '-' at 13, "60" and a space at 16 give true. The space must come
        // after index 14, so at least one lifetime digit is present.
        return data.length > 15 && data[13] == '-' && indexOf(data, ' ') > 14;
    }

    /**
     * True when the entry has a lifetime and it is over; entries without a header never expire.
     */
    static boolean isDue(byte[] data) {
        if (!hasDateInfo(data)) {
            return false;
        }
        String saveTime = new String(Arrays.copyOfRange(data, 0, 13));
        String seconds = new String(Arrays.copyOfRange(data, 14, indexOf(data, ' ')));
        // With save time T and a lifetime of 60 seconds, the entry is due once the clock passes T
        // + 60,000 ms. A non-numeric header throws NumberFormatException.
        return System.currentTimeMillis() > Long.parseLong(saveTime) + Long.parseLong(seconds) * 1000;
    }

    /**
     * Returns the first index of c, or -1 if none. Each byte is compared to the char as an int, so
     * only characters below 128 can match.
     */
    static int indexOf(byte[] data, char c) {
        for (int i = 0; i < data.length; i++) {
            if (data[i] == c) {
                return i;
            }
        }
        return -1;
    }
}
