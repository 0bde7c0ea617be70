/*
 * Collects raw sensor readings into one binary stream and hands it out as Base64. A single shared
 * instance is used: instance() creates it on first use, reset() swaps in an empty one, add()
 * appends readings, and getDataAsBase64() joins them. The stream is an 8-byte little-endian
 * wall-clock time taken at the first add, followed by one 9-byte record per reading.
 */
package com.tellalio.android.stresscheck;

import android.util.Base64;

import com.tellalio.android.stresscheck.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * For encoding the measurement data stream
 */
public class MeasurementEncoder {
    private static final String LOG_TAG = "MeasurementEncoder";
    private byte[] start;
    /**
     * One 9-byte record per add() call: type byte, 4-byte time offset, 4-byte value, all
     * little-endian.
     */
    private ArrayList<byte[]> readings;
    private ByteBuffer startBuffer;
    private ByteBuffer dataBuffer;
    /**
     * Timestamp of the first reading; each record stores its offset from this, so the first offset
     * is 0.
     */
    private long startTime;
    private int timeDiff;
    private static MeasurementEncoder encoder;

    public static final byte TYPE_RAW = 0;


    private MeasurementEncoder() {
        start = new byte[8];
        readings = new ArrayList<byte[]>(100000);
        startBuffer = ByteBuffer.allocate(8);
        startBuffer.order(ByteOrder.LITTLE_ENDIAN);
        dataBuffer = ByteBuffer.allocate(9);
        dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
        startTime = 0;

    }

    public static MeasurementEncoder instance() {
        if (encoder == null) {
            encoder = new MeasurementEncoder();
        }

        return encoder;
    }

    /**
     * Only the first reading of a stream fills the header and sets startTime. For example,
     * timestamps 1000 and 1040 give offsets 0 and 40.
     */
    public void add(byte type, int value, long timestamp) {
        if(readings.size() == 0) {
            startBuffer.putLong(System.currentTimeMillis());
            start = startBuffer.array();
            startTime = timestamp;
        }
        timeDiff = ((int)(timestamp-startTime));
        dataBuffer.put(type);
        dataBuffer.putInt(timeDiff);
        dataBuffer.putInt(value);
        // The clone is needed because dataBuffer's array is reused; clear() rewinds both buffers
        // so the next puts start at index 0.
        readings.add(dataBuffer.array().clone());
        ((Buffer) dataBuffer).clear();
        ((Buffer) startBuffer).clear();


    }

    /**
     * Replaces the shared instance, dropping all earlier readings and the header.
     */
    public static void reset() {
        Log.i(LOG_TAG, "reset()");
        encoder = new MeasurementEncoder();
    }


    public String getDataAsBase64() {
        Log.i(LOG_TAG, "getDataAsBase64");
        // Size is header plus 9 bytes per reading, e.g. 3 readings give 8 + 27 = 35 bytes. NO_WRAP
        // keeps the Base64 on one line.
        byte[] data = new byte[start.length+readings.size()*9];
        for(int i = 0; i < start.length; i++) {
            data[i] = start[i];
        }
        byte[] val;
        for(int i = 0; i < readings.size(); i++) {
            val = readings.get(i);
            for(int j = 0; j < val.length; j++) {
                data[start.length+(i*9)+j] = val[j];
            }
        }


        return Base64.encodeToString(data, Base64.NO_WRAP);

    }

}
