// Stand-in for Minecraft's CompoundTag: only what this mod touches.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    public static final int TAG_BYTE = 1;
    public static final int TAG_SHORT = 2;
    public static final int TAG_INT = 3;
    public static final int TAG_LONG = 4;
    public static final int TAG_ANY_NUMERIC = 99;

    private final Map<String, Object> tags = new HashMap<>();

    public void putByte(String key, byte value) {
        tags.put(key, value);
    }

    public void putShort(String key, short value) {
        tags.put(key, value);
    }

    public void putInt(String key, int value) {
        tags.put(key, value);
    }

    public short getShort(String key) {
        return tags.get(key) instanceof Number number ? number.shortValue() : 0;
    }

    public int getInt(String key) {
        return tags.get(key) instanceof Number number ? number.intValue() : 0;
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public boolean contains(String key, int type) {
        int actual = getTagType(key);
        // Minecraft's any-numeric check also accepts float and double tags, but this stub can
        // store neither.
        return actual == type || type == TAG_ANY_NUMERIC && actual >= TAG_BYTE && actual <= TAG_LONG;
    }

    private int getTagType(String key) {
        Object value = tags.get(key);
        if (value instanceof Byte) {
            return TAG_BYTE;
        } else if (value instanceof Short) {
            return TAG_SHORT;
        } else if (value instanceof Integer) {
            return TAG_INT;
        }
        return value instanceof Long ? TAG_LONG : 0;
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        copy.tags.putAll(tags);
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tags.equals(tag.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }
}
