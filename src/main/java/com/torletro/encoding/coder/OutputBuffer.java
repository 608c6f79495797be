/*
 * Holds a position, byte array and length, all left at their defaults by the constructor.
 */
package com.torletro.encoding.coder;

import com.torletro.encoding.v0005.LPEncode;

public final class OutputBuffer {

    int pos;

    byte[] data;
    int len;

    public OutputBuffer (LPEncode lp) {
        super ();
    }

}
