package com.norrelio.corrupt.jpeg.detector;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import timber.log.Timber;

/**
 * Checks a JPEG file's marker structure: the SOI marker at the start, a chain of well-formed
 * segments up to the start of scan, and the EOI marker at the end (trailing zero padding is
 * allowed). A file cut short while downloading fails the last check.
 */
public class CorruptJPEGDetector {

    private static final int MARKER = 0xFF;
    private static final int SOI = 0xD8;
    private static final int EOI = 0xD9;
    private static final int SOS = 0xDA;
    private static final int TEM = 0x01;
    private static final int RST0 = 0xD0;
    private static final int RST7 = 0xD7;

    private final File file;

    public CorruptJPEGDetector(File file) {
        this.file = file;
    }

    /**
     * True for a missing, empty or unreadable file and for a JPEG whose markers are broken. A file
     * that does not start with SOI is not a JPEG and is not judged here (false).
     */
    public boolean isCorrupt() {
        if (file == null || !file.isFile() || file.length() < 4) {
            return true;
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            if (in.read() != MARKER || in.read() != SOI) {
                return false;
            }
            return !segmentsReachScan(in) || !endsWithEoi(in);
        } catch (IOException e) {
            Timber.e(e, "Cannot read %s", file);
            return true;
        }
    }

    /**
     * Walks the header segments after SOI. Each is FF, a marker byte (FF fill bytes allowed) and,
     * except for TEM and RSTn, a two-byte big-endian length that counts itself.
     */
    private boolean segmentsReachScan(RandomAccessFile in) throws IOException {
        long length = in.length();
        while (in.getFilePointer() < length) {
            if (in.read() != MARKER) {
                return false;
            }
            int marker = in.read();
            while (marker == MARKER) {
                marker = in.read();
            }
            if (marker < 0 || marker == SOI || marker == EOI) {
                return false;
            }
            if (marker == TEM || (marker >= RST0 && marker <= RST7)) {
                continue;
            }
            int high = in.read();
            int low = in.read();
            if (high < 0 || low < 0) {
                return false;
            }
            int segmentLength = (high << 8) | low;
            long next = in.getFilePointer() + segmentLength - 2;
            if (segmentLength < 2 || next > length) {
                return false;
            }
            if (marker == SOS) {
                return true;
            }
            in.seek(next);
        }
        return false;
    }

    private boolean endsWithEoi(RandomAccessFile in) throws IOException {
        long position = in.length() - 1;
        int last = -1;
        while (position > 0) {
            in.seek(position);
            last = in.read();
            if (last != 0) {
                break;
            }
            position--;
        }
        if (last != EOI || position < 1) {
            return false;
        }
        in.seek(position - 1);
        return in.read() == MARKER;
    }
}
