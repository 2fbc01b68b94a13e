/*
 * Parses one raw advertisement into a map of beacon fields, or returns null when no matching
 * header is found. parseBeaconData tries the first six offsets for a four-byte marker. At the
 * first match it reads major, minor and a 16-byte identifier relative to that offset, then an
 * optional power byte and an optional maintenance block read from absolute byte 30 onward. Values
 * go into a raw HashMap under string keys, and optional parts that are absent are logged through
 * Plog and left out. HEX_DIGITS is the shared table for turning bytes into lowercase hex text.
 */
package com.brabevel;

import com.brabevel.core.nativecore.wrappers.Plog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;

public final class BeaconParser {

    /**
     * Parses the beacon scan data according to Apple's iBeacon specification.
     *
     * @param scanRecord the raw advertisement bytes of a scanned device
     * @return A map with the major, minor, proximity UUID and available maintenance information or
     * null if scanRecord corresponds to a non-iBeacon packet
     */
    public static HashMap parseBeaconData(byte[] scanRecord) {
        // A new map is built on every call, so the caller owns the result. A null scanRecord fails
        // with NullPointerException at the first length check.
        HashMap beaconProperties = new HashMap();
        // Offsets 0 to 5 are tried in order and the first that matches wins; an empty or short
        // record fails every length check and falls through to null.
        for (int startByte = 0; startByte <= 5; startByte++) {
            // Classic Apple iBeacon data
            if (scanRecord.length >= startByte + 24 &&
                    ((int) scanRecord[startByte] & 0xff) == 0x4c &&
                    ((int) scanRecord[startByte + 1] & 0xff) == 0x00 &&
                    ((int) scanRecord[startByte + 2] & 0xff) == 0x02 &&
                    ((int) scanRecord[startByte + 3] & 0xff) == 0x15) {

                // Big-endian 16-bit value; the short cast turns values above 32767 negative, so
                // bytes 0xFF 0xFF give -1 while 0x01 0x02 give 258.
                short major = (short) ((scanRecord[startByte + 20] & 0xff) << 8 | (scanRecord[startByte + 21] & 0xff));
                short minor = (short) ((scanRecord[startByte + 22] & 0xff) << 8 | (scanRecord[startByte + 23] & 0xff));

                byte[] uuidBytes = new byte[16];
                // The identifier occupies the 16 bytes right after the marker, offsets startByte+4
                // through startByte+19.
                System.arraycopy(scanRecord, startByte + 4, uuidBytes, 0, 16);
                char[] outputArray = new char[uuidBytes.length * 2];

                for (int j = 0; j < uuidBytes.length; j++) {
                    int octet = uuidBytes[j] & 0xFF;
                    // High nibble first, so byte 0xA7 becomes "a7".
                    outputArray[j * 2] = HEX_DIGITS[octet >>> 4];
                    outputArray[j * 2 + 1] = HEX_DIGITS[octet & 0xF];
                }

                String uuid = new String(outputArray);
                // Splits the 32 hex characters into groups of 8-4-4-4-12, giving a 36-character
                // string.
                uuid = uuid.substring(0, 8) + "-" + uuid.substring(8, 12) + "-" + uuid.substring(12, 16) + "-" + uuid.substring(16, 20) + "-" + uuid.substring(20, 32);
                uuid = uuid.toUpperCase();
                beaconProperties.put("kPTRMajorKey", Short.valueOf(major));
                beaconProperties.put("kPTRMinorKey", Short.valueOf(minor));
                beaconProperties.put("kPTRUuidKey", uuid);

                if (scanRecord.length > startByte + 24) {
                    Integer index = Integer.valueOf(startByte + 24);
                    // The byte is sign-extended, so 0xC5 is stored as -59.
                    Integer measuredPower = Integer.valueOf(scanRecord[index]);
                    beaconProperties.put("kMeasuredPower", measuredPower);
                } else {
                    Plog.w("Can't extract the measured power value for beacon");
                }

                // This block starts at absolute byte 30 whatever startByte was. copyOfRange pads
                // with zeros past the end of the record, so aurea always holds 32 bytes when the
                // record has at least 30 bytes, and is empty otherwise.
                byte[] aurea = scanRecord.length >= 30 ? Arrays.copyOfRange(scanRecord, 30, 62) : new byte[0];

                // The first block byte, read as signed, plus 3 picks the transmit power position.
                // For example, 26 gives index 29, while a negative first byte or an empty block
                // gives a negative index and leads to the warning branch.
                int index = aurea.length > 0 ? (int) aurea[0] + 3 : -1;
                if (index >= 0 && index < aurea.length) {
                    Integer transmissionPower = (int) aurea[index];

                    // Remaining bytes are from maintenance package
                    int remainingDataStart = 21;
                    int remainingDataLength = 8;

                    // rest covers aurea[21..28], which is record bytes 51 to 58: name from 51 to
                    // 54, firmware at 55 and 56, battery at 57.
                    byte[] rest = Arrays.copyOfRange(aurea, remainingDataStart, remainingDataStart + remainingDataLength);

                    byte[] nameBytes = Arrays.copyOfRange(rest, 0, 4);
                    byte[] firmwareBytes = Arrays.copyOfRange(rest, 4, 6);
                    byte[] batteryBytes = Arrays.copyOfRange(rest, 6, 7);

                    // A field is only reported when at least one of its bytes is set
                    for (byte b : nameBytes) {
                        if (b != 0) {
                            // The four name bytes are decoded as UTF-8 with any zero bytes kept as
                            // characters in the string.
                            String name2 = new String(nameBytes, StandardCharsets.UTF_8);
                            beaconProperties.put("kPTRUniqueNameKey", name2);
                            break;
                        }
                    }

                    for (byte b : firmwareBytes) {
                        if (b != 0) {
                            String firmware2 = new String(firmwareBytes, StandardCharsets.UTF_8);
                            beaconProperties.put("kPTRFirmwareKey", firmware2);
                            break;
                        }
                    }

                    boolean isNullArray = true;
                    for (byte b : batteryBytes) {
                        if (b != 0) {
                            isNullArray = false;
                            break;
                        }
                    }
                    if (!isNullArray) {
                        char[] outputArray2 = new char[batteryBytes.length * 2];
                        for (int j2 = 0; j2 < batteryBytes.length; j2++) {
                            int octet = batteryBytes[j2] & 0xFF;
                            outputArray2[j2 * 2] = HEX_DIGITS[octet >>> 4];
                            outputArray2[j2 * 2 + 1] = HEX_DIGITS[octet & 0xF];
                        }
                        String battery2 = new String(outputArray2);
                        try {
                            // One byte always yields two hex digits, so the parsed value lies
                            // between 0 and 255, and only 0 to 100 is kept. The stored value is
                            // the hex text itself: byte 0x0A stores "0a" (10), while byte 0x65
                            // (101) stores nothing.
                            int l = Integer.parseInt(battery2, 16);
                            if (l <= 100 && l >= 0) {
                                beaconProperties.put("kPTRBatteryKey", battery2);
                            }
                        } catch (NumberFormatException e) {
                            Plog.w("Could not convert battery: " + battery2);
                        }
                    }
                    // Stored as the decimal text of the signed byte, so 0xF4 gives "-12".
                    beaconProperties.put("kPTRTxPowerKey", transmissionPower.toString());
                } else {
                    Plog.w("Packet layout does not match expected layout. Cannot get maintenance data for this beacon");
                }

                // Returns on the first matching offset, so later offsets are never examined.
                return beaconProperties;
            }
        }

        return null; //Non-Apple beacon packet
    }

    /**
     * Lowercase table indexed by nibble value 0 to 15. The identifier is uppercased afterwards,
     * but battery text keeps lowercase letters.
     */
    final static private char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
}
