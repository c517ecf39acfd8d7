// Stand-in for the installer host (not its code): progress of an expansion; a = bytes written so far.
package com.zerog.util.expanders;

import java.util.EventObject;

public class ExpandEvent extends EventObject {
    public final long a;

    public ExpandEvent(Object source, long bytesDone) {
        super(source);
        a = bytesDone;
    }
}
