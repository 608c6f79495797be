/*
 * Groups a fixed array of eight slots, each built from the LPEncode passed to the constructor.
 */
package com.torletro.encoding.coder;

import com.torletro.encoding.v0005.LPEncode;

public final class SlotBank {

    private Slot[] slots;

    public SlotBank (LPEncode lp) {
        super ();
        slots = new Slot[8];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new Slot (lp);
        }
    }

}
