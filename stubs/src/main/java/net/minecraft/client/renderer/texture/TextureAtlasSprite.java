// Stand-in for Minecraft's TextureAtlasSprite: only what this mod touches.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
    private final SpriteContents contents;
    private final int x;
    private final int y;

    /**
     * Keeps only contents and position; the game's sprite also stores its atlas and UV bounds.
     */
    public TextureAtlasSprite(SpriteContents contents, int x, int y) {
        this.contents = contents;
        this.x = x;
        this.y = y;
    }

    public SpriteContents contents() {
        return contents;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
