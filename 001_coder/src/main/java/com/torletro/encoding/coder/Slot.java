package com.torletro.encoding.coder;

/**
 * Holds no fields, so instances differ only by identity.
 */
public final class Slot {

    public Slot (LPEncode lp) {
        super ();
    }

}
