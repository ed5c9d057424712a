// Stand-in for FML's ModContainer: the loaded mod handed to its constructor (the mod reads nothing from it).
package net.neoforged.fml;

/**
 * Carries nothing, unlike FML's container, which holds the mod's id, its info and its event bus.
 */
public class ModContainer {
}
