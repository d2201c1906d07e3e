// Stand-in for the Garmin IMG map library, written for GpsMgr.
package org.free.garminimg;

import java.io.File;

/**
 * One loaded .img file.
 */
public class ImgFileBag {
    public enum Family { BASE_MAP, NORMAL_MAP }

    private final File file;

    public ImgFileBag(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    /** The stand-in reads no map family, so every file counts as a normal map. */
    public Family getFamily() {
        return Family.NORMAL_MAP;
    }
}
