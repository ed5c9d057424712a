// Stand-in for Krypton's VarintByteDecoder: only what this mod touches.
package me.steinborn.krypton.mod.shared.network;

public class VarintByteDecoder {
    private int readVarint;
    private int bytesRead;
    private DecodeResult result = DecodeResult.TOO_SHORT;

    public boolean process(byte value) {
        readVarint |= (value & 0x7F) << (7 * bytesRead);
        bytesRead++;
        if ((value & 0x80) == 0) {
            result = DecodeResult.SUCCESS;
            return false;
        }
        if (bytesRead >= 3) {
            result = DecodeResult.TOO_BIG;
            return false;
        }
        return true;
    }

    public int getReadVarint() {
        return readVarint;
    }

    public int getBytesRead() {
        return bytesRead;
    }

    public DecodeResult getResult() {
        return result;
    }

    public enum DecodeResult {
        SUCCESS,
        TOO_SHORT,
        TOO_BIG
    }
}
