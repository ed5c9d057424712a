// Stand-in for Minecraft's DataLayer: only what this mod touches; a 16x16x16 nibble array.
package net.minecraft.world.level.chunk;

public class DataLayer {
    private byte[] data;

    public DataLayer() {
    }

    /**
     * No length check is made here; Minecraft throws unless the array holds 2048 bytes.
     */
    public DataLayer(byte[] data) {
        this.data = data;
    }

    private static int index(int x, int y, int z) {
        return y << 8 | z << 4 | x;
    }

    public int get(int x, int y, int z) {
        if (data == null) {
            return 0;
        }
        int i = index(x, y, z);
        return data[i >> 1] >> ((i & 1) << 2) & 15;
    }

    public void set(int x, int y, int z, int value) {
        byte[] bytes = getData();
        int i = index(x, y, z);
        int shift = (i & 1) << 2;
        bytes[i >> 1] = (byte) (bytes[i >> 1] & ~(15 << shift) | (value & 15) << shift);
    }

    public byte[] getData() {
        if (data == null) {
            data = new byte[2048];
        }
        return data;
    }

    // Empty means no cell holds any light.
    public boolean isEmpty() {
        if (data != null) {
            for (byte b : data) {
                if (b != 0) {
                    return false;
                }
            }
        }
        return true;
    }
}
