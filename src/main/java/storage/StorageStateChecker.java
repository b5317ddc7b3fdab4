package storage;

import android.os.Environment;

/**
 * The state of the shared external storage.
 */
public final class StorageStateChecker {

    private StorageStateChecker() {
    }

    /** Mounted for reading and writing. */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Mounted, at least for reading. */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }
}
