// Stand-in for the installer host (not its code): would make MacBinary encoders; MacBinary is off
// in this stand-in, so asking for one fails.
package com.zerog.common.io.codecs.macbinary;

import com.zerog.common.io.codecs.Encoder;
import java.io.IOException;

public class MBEncoderFactory {
    public static Encoder createEncoder() throws IOException {
        throw new IOException("MacBinary is off in this stand-in");
    }
}
