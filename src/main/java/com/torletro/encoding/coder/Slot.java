/*
 * A slot whose constructor takes an LPEncode but keeps no state from it.
 */
package com.torletro.encoding.coder;

import com.torletro.encoding.v0005.LPEncode;

public final class Slot {

    public Slot (LPEncode lp) {
        super ();
    }

}
