// Stand-in for the installer host (not its code): encodes a file into another form (MacBinary).
package com.zerog.common.io.codecs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public interface Encoder {
    void setSource(File f) throws IOException;

    long encodedDataLength() throws IOException;

    long encodedDataCrc32() throws IOException;

    void encode(OutputStream out) throws IOException;
}
