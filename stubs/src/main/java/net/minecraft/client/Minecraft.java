// Stand-in for Minecraft's Minecraft client: only what this mod touches.
package net.minecraft.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.BufferUtils;
import org.lwjgl.PointerBuffer;
import org.lwjgl.egl.EGL;
import org.lwjgl.opengl.GL;
import org.lwjgl.system.Configuration;
import org.lwjgl.system.JNI;

import static org.lwjgl.egl.EGL15.*;

public class Minecraft {
    private static Minecraft instance;

    public final Options options = new Options();
    public Screen screen;
    public LocalPlayer player;
    public ClientLevel level;
    private final Window window = new Window(854, 480);
    private final ExecutorService renderThread = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "Render thread");
        thread.setDaemon(true);
        return thread;
    });
    private CompletableFuture<Void> glContext;

    /**
     * Creates the instance on its first call; the game's Minecraft sets it from its own
     * constructor instead.
     */
    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public Window getWindow() {
        return window;
    }

    public boolean isEnforceUnicode() {
        return options.forceUnicodeFont;
    }

    public void clearClientLevel(Screen nextScreen) {
        ClientPacketListener listener = getConnection();
        if (listener != null) {
            listener.close();
        }
        player = null;
        level = null;
        setScreen(nextScreen);
    }

    public void tick() {
    }

    /**
     * A null screen stays null here, where the game swaps in the title or death screen, and init
     * gets a fixed 854 by 480 rather than the window's GUI-scaled size.
     */
    public void setScreen(Screen next) {
        Screen old = screen;
        if (old != null && next != old) {
            NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            old.removed();
        }
        screen = next;
        if (next != null) {
            next.init(this, 854, 480);
        }
    }

    // One frame of the screen, drawn as NeoForge's drawScreen does: Render.Pre, the screen unless cancelled, Render.Post.
    public void renderFrame() {
        if (screen != null) {
            if (!NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen)).isCanceled()) {
                screen.render(0, 0, 0F);
            }
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen));
        }
    }

    // Runs a task on the render thread, which owns the GL context, and waits for it.
    public void executeBlocking(Runnable task) {
        synchronized (this) {
            if (glContext == null) {
                glContext = CompletableFuture.runAsync(Minecraft::createGlContext, renderThread);
            }
        }
        // Runs tasks on a daemon thread holding a headless EGL context; the game's render thread
        // is its main thread, which holds the GLFW window's context.
        glContext.thenRunAsync(task, renderThread).join();
    }

    // In place of the game window: a headless Mesa context, with no display server or surface.
    private static void createGlContext() {
        Configuration.OPENGL_EXPLICIT_INIT.set(true);
        // 0x31DD is EGL_PLATFORM_SURFACELESS_MESA; LWJGL's checked eglGetPlatformDisplayEXT refuses EGL_DEFAULT_DISPLAY (0)
        long display = JNI.callPPP(0x31DD, 0L, 0L, EGL.getCapabilities().eglGetPlatformDisplayEXT);
        PointerBuffer config = BufferUtils.createPointerBuffer(1);
        int[] configs = new int[1];
        long context = display != 0L && eglInitialize(display, new int[1], new int[1]) && eglBindAPI(EGL_OPENGL_API)
                && eglChooseConfig(display, new int[] {EGL_SURFACE_TYPE, EGL_PBUFFER_BIT, EGL_RENDERABLE_TYPE, EGL_OPENGL_BIT, EGL_NONE}, config, configs)
                && configs[0] > 0 ? eglCreateContext(display, config.get(0), EGL_NO_CONTEXT, new int[] {EGL_NONE}) : EGL_NO_CONTEXT;
        if (context == EGL_NO_CONTEXT || !eglMakeCurrent(display, EGL_NO_SURFACE, EGL_NO_SURFACE, context)) {
            throw new IllegalStateException("No OpenGL context from Mesa's EGL, error 0x" + Integer.toHexString(eglGetError()));
        }
        if (GL.getFunctionProvider() == null) {
            GL.create(EGL.getFunctionProvider());
        }
        GL.createCapabilities();
        RenderSystem.initRenderThread();
    }
}
