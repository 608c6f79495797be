package com.torletro.encoding.coder;

import com.torletro.encoding.v0005.LPEncode;

public final class SlotBank {

    private Slot[] slots;

    public SlotBank (LPEncode lp) {
        super ();
        // The literal 8 sets both array size and loop bound; change them together.
        slots = new Slot[8];
        for (int i = 0; i < 8; i++) {
            slots[i] = new Slot (lp);
        }
    }

}
