// Stand-in for Minecraft's DebugScreenOverlay: only what this mod touches.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

public class DebugScreenOverlay {
    /**
     * The list ends after the CPU line, which shows os.arch; the game's list also names the
     * processor and adds display and renderer lines.
     */
    public List<String> getSystemInformation() {
        Runtime runtime = Runtime.getRuntime();
        long mb = 1024L * 1024L;
        long used = runtime.totalMemory() - runtime.freeMemory();
        List<String> lines = new ArrayList<>();
        lines.add("Java: " + System.getProperty("java.version"));
        lines.add("Mem: " + used * 100L / runtime.maxMemory() + "% " + used / mb + "/" + runtime.maxMemory() / mb + "MB");
        lines.add("Allocated: " + runtime.totalMemory() * 100L / runtime.maxMemory() + "% " + runtime.totalMemory() / mb + "MB");
        lines.add("");
        lines.add("CPU: " + runtime.availableProcessors() + "x " + System.getProperty("os.arch"));
        return lines;
    }
}
