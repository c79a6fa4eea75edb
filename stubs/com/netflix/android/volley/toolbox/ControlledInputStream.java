/*
 * Stand-in for the maker's request-queue library (a Volley fork): a response stream capped to a byte
 * rate. bytesPerSecond is the rate (-1: no cap), bytesPerSlice the bytes allowed per 25 ms slice.
 */
package com.netflix.android.volley.toolbox;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ControlledInputStream extends FilterInputStream {
    private static final long SLICE_MS = 25L;

    public static volatile long bytesPerSecond = -1L;
    public static volatile long bytesPerSlice = 0L;

    private long sliceStart = System.currentTimeMillis();
    private long sliceBytes;

    public ControlledInputStream(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        awaitBudget();
        int value = super.read();
        if (value >= 0) {
            sliceBytes++;
        }
        return value;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        long allowed = awaitBudget();
        int count = super.read(buffer, offset, (int) Math.min(length, allowed));
        if (count > 0) {
            sliceBytes += count;
        }
        return count;
    }

    /** Waits for the next slice when this one is used up; returns the bytes left in the slice. */
    private long awaitBudget() throws IOException {
        long perSlice = bytesPerSlice;
        if (bytesPerSecond == -1L || perSlice <= 0L) {
            return Integer.MAX_VALUE;
        }
        long now = System.currentTimeMillis();
        if (now - sliceStart >= SLICE_MS) {
            sliceStart = now;
            sliceBytes = 0;
        }
        if (sliceBytes >= perSlice) {
            try {
                Thread.sleep(Math.max(1L, sliceStart + SLICE_MS - now));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException(e);
            }
            sliceStart = System.currentTimeMillis();
            sliceBytes = 0;
        }
        return perSlice - sliceBytes;
    }
}
