// Compile shim, not a working class: metadata-extractor 2.4.0-beta-1 names this interface of the
// JDK's old JPEG codec in a JpegMetadataReader overload, and the JDK no longer has it.
package com.sun.image.codec.jpeg;

public interface JPEGDecodeParam {
}
