/*
 * Keeps one curve value as a byte array that is allocated on the first update and reused after
 * that, and reads it back as raw bytes or as an unsigned BigInteger. Reads fail with code 2 until
 * an update has run. clear zeroes the bytes in place and keeps the array.
 */
package app.crypto.card;

import java.math.BigInteger;
import org.bouncycastle.util.BigIntegers;

/** Byte buffer holding a key component as raw bytes or as an unsigned big integer. */
public final class BigBuffer {
  private byte[] value;
  private boolean initialized;
  private byte encoding;

  public BigBuffer() {
    this((byte) 0);
  }

  public BigBuffer(byte encoding) {
    initialized = false;
    this.encoding = encoding;
  }

  public BigBuffer(byte[] source, short offset, short len) {
    update(source, offset, len);
  }

  public BigBuffer(BigInteger source) {
    this(source.toByteArray(), (short) 0, (short) source.toByteArray().length);
  }

  public void setBytes(byte[] buf) {
    update(buf, (short) 0, (short) buf.length);
  }

  public byte[] toBytes(byte padByte) {
    if (!initialized) ApduException.fail((short) 2);
    byte[] out = ByteArrays.newArray((short) value.length, padByte);
    copyTo(out, (short) 0);
    return out;
  }

  public boolean isInitialized() { return initialized; }

  public void clear() {
    if (null != value) {
      ByteArrays.fill(value, (short) 0, (short) value.length, (byte) 0);
    }
    initialized = false;
  }

  public void setBigValue(BigInteger fd) {
    // The value is left-padded to exactly 32 bytes, so 5 becomes 31 zero bytes followed by 0x05. A
    // value that needs more than 32 bytes makes BigIntegers throw.
    setBytes(BigIntegers.asUnsignedByteArray(32, fd));
  }

  public BigInteger toBigInteger() {
    if (!initialized) ApduException.fail((short) 2);
    return BigIntegers.fromUnsignedByteArray(value);
  }

  public short copyTo(byte[] out, short offset) {
    if (!initialized) ApduException.fail((short) 2);
    // Fails with code 1 when the room from offset to the end is smaller than the value. A 65-byte
    // value at offset 1 of a 65-byte array has 64 bytes of room, so it fails. Otherwise it returns
    // the number of bytes written.
    if (out.length - offset < value.length) ApduException.fail((short) 1);
    ByteArrays.copy(value, (short) 0, out, offset, (short) value.length);
    return (short) value.length;
  }

  public void update(byte[] src, short off, short len) {
    // The first update fixes the array length. Later updates copy len bytes to the front of that
    // array, so a shorter update leaves older trailing bytes, and copyTo still returns them.
    if (null == value) {
        // types 1 and 2 allocate through ByteArrayAlloc, any other type a plain array
        switch(encoding) {
            case 1: value = ByteArrays.newArray(len, (byte) 2); break;
            case 2: value = ByteArrays.newArray(len, (byte) 2); break;
            default: value = new byte[len]; break;
        }
    }
    ByteArrays.copy(src, off, value, (short) 0, len);
    initialized = true;
  }
}
