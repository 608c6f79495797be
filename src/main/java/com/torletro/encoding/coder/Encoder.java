/*
 * Sets up encoder state: eight output buffers and sixteen slot banks, each built from the same
 * LPEncode, plus a 26-entry code length table.
 */
package com.torletro.encoding.coder;

import com.torletro.encoding.v0005.LPEncode;

public final class Encoder {

    OutputBuffer[] buffers;

    short[] codeLengths;

    int outLen;
    int inLen;
    int outPos;
    int inPos;
    int flags;

    byte[] input;

    short[] codes;

    private SlotBank[] banks;

    public Encoder (LPEncode lp) {
        super ();
        buffers = new OutputBuffer[8];
        codeLengths = new short[26];

        for (int i = 0; i < buffers.length; i++) {
            buffers[i] = new OutputBuffer (lp);
        }

        // Each bank creates eight slots of its own, so this step allocates 128 slots in all.
        banks = new SlotBank[16];

        for (int i = 0; i < banks.length; i++) {
            banks[i] = new SlotBank (lp);
        }
    }

}
