// Stand-in for the Garmin IMG map library, written for GpsMgr.
package org.free.garminimg;

import java.awt.Rectangle;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

import org.free.garminimg.utils.ImgConstants;

/**
 * The .img files loaded in a map panel. Only the bounds of each tile are read, from the header of
 * its TRE subfile, in Garmin units (360 / 2^24 degrees).
 */
public class MapSet {
    private final List<ImgFileBag> files = new ArrayList<>();
    /** Bounds {west, east, south, north} per file, read on first use; null until then. */
    private final List<int[]> bounds = new ArrayList<>();

    /** Adds the *.img files of a directory, or a single file. */
    public void add(File location) throws IOException {
        if (location.isDirectory()) {
            File[] list = location.listFiles((dir, name) -> name.toLowerCase().endsWith(".img"));
            if (list == null) {
                throw new IOException("Cannot list " + location);
            }
            Arrays.sort(list);
            for (File file : list) {
                if (file.isFile()) {
                    addFile(file);
                }
            }
        } else if (location.isFile()) {
            addFile(location);
        } else {
            throw new IOException("Map location not found: " + location);
        }
    }

    private void addFile(File file) {
        files.add(new ImgFileBag(file));
        bounds.add(null);
    }

    public void clear() {
        files.clear();
        bounds.clear();
    }

    /** Union of the readable tiles' bounds in Garmin units, or null if there is none. */
    public Rectangle getBounds() {
        Rectangle result = null;
        for (int i = 0; i < files.size(); i++) {
            try {
                int[] b = getBounds(i);
                Rectangle r = new Rectangle(b[0], b[2], b[1] - b[0], b[3] - b[2]);
                result = result == null ? r : result.union(r);
            } catch (IOException e) {
                // An unreadable file does not count.
            }
        }
        return result;
    }

    /**
     * Reports, for each file whose bounds meet the box, its outline as one BACKGROUND polygon.
     * Every readable file is reported before the first error is thrown.
     */
    public void readMap(int minLon, int maxLon, int minLat, int maxLat, int a, int b,
            BitSet typeFilter, MapListener listener) throws IOException {
        IOException error = null;
        for (int i = 0; i < files.size(); i++) {
            int[] t;
            try {
                t = getBounds(i);
            } catch (IOException e) {
                if (error == null) {
                    error = e;
                }
                continue;
            }
            if (t[0] > maxLon || t[1] < minLon || t[2] > maxLat || t[3] < minLat) {
                continue;
            }
            if (typeFilter.get(ImgConstants.BACKGROUND)) {
                listener.startMap(files.get(i));
                listener.addPoly(ImgConstants.BACKGROUND, new int[] {t[0], t[1], t[1], t[0]},
                        new int[] {t[2], t[2], t[3], t[3]}, 4, null, false);
            }
        }
        if (error != null) {
            throw error;
        }
    }

    private int[] getBounds(int i) throws IOException {
        if (bounds.get(i) == null) {
            bounds.set(i, readBounds(files.get(i).getFile()));
        }
        return bounds.get(i);
    }

    /** Reads {west, east, south, north} from the header of the first TRE subfile. */
    private static int[] readBounds(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] head = read(in, 0, 512, 0);
            int key = head[0] & 0xFF;
            head = read(in, 0, 512, key);
            if (!new String(head, 0x10, 6, StandardCharsets.ISO_8859_1).equals("DSKIMG")) {
                throw new IOException("Not an IMG file: " + file);
            }
            long blockSize = 1L << ((head[0x61] & 0xFF) + (head[0x62] & 0xFF));
            long dirStart = (head[0x40] & 0xFF) * 512L;
            long dirEnd = Math.min(uint32(read(in, dirStart, 512, key), 0x0C), in.length());
            for (long pos = dirStart; pos + 512 <= dirEnd; pos += 512) {
                byte[] entry = read(in, pos, 512, key);
                String type = new String(entry, 0x09, 3, StandardCharsets.ISO_8859_1);
                if (entry[0] == 1 && type.equals("TRE") && uint16(entry, 0x10) == 0
                        && uint16(entry, 0x20) != 0xFFFF) {
                    byte[] tre = read(in, uint16(entry, 0x20) * blockSize, 0x21, key);
                    if (!new String(tre, 0x02, 10, StandardCharsets.ISO_8859_1).equals("GARMIN TRE")) {
                        break;
                    }
                    return new int[] {int24(tre, 0x1E), int24(tre, 0x18), int24(tre, 0x1B), int24(tre, 0x15)};
                }
            }
            throw new IOException("No TRE subfile in " + file);
        } catch (EOFException e) {
            throw new IOException("Truncated IMG file: " + file, e);
        }
    }

    private static byte[] read(RandomAccessFile in, long pos, int length, int key) throws IOException {
        byte[] data = new byte[length];
        in.seek(pos);
        in.readFully(data);
        for (int i = 0; i < length; i++) {
            data[i] ^= key;
        }
        return data;
    }

    private static int uint16(byte[] data, int pos) {
        return (data[pos] & 0xFF) | (data[pos + 1] & 0xFF) << 8;
    }

    private static long uint32(byte[] data, int pos) {
        return uint16(data, pos) | (long) uint16(data, pos + 2) << 16;
    }

    private static int int24(byte[] data, int pos) {
        return (data[pos] & 0xFF) | (data[pos + 1] & 0xFF) << 8 | data[pos + 2] << 16;
    }
}
