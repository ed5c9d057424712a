/*
 * Decides which of this mod's mixins apply, from a properties file of option=true|false lines that
 * is read once, on first use. shouldApplyMixin turns a mixin class name into an option with
 * optionOf and asks isEnabled, which picks the longest set key that the option equals or extends.
 * Accessor-only mixins skip that check. Reading the options first creates the file with its header
 * when it is absent. acceptTargets hands off to the anvil mixin tweak once the batch's configs are
 * prepared.
 */
package com.veldara.mysticmonstrosityfixes;

import com.mojang.logging.LogUtils;
import com.veldara.mysticmonstrosityfixes.tweaks.EnchantmentLevelBreakAnvilMixinTweak;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.neoforged.fml.loading.FMLPaths;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.service.MixinService;
import org.spongepowered.asm.util.Annotations;

/**
 * The mixin option switches, read from the options file in the config directory, and the plugin of
 * the mod's mixin configs that applies a mixin only while its option is on. If the file is absent,
 * it is first created holding only the explanatory header.
 */
public final class MysticMixinConfig implements IMixinConfigPlugin {
	public static final String FILE_NAME = "mysticmonstrosityfixes-mixins.properties";
	private static final Logger LOGGER = LogUtils.getLogger();
	private static final String MIXIN_PACKAGE = "com.veldara.mysticmonstrosityfixes.mixin.";
	/**
	 * Options equal to this or under it at a '.' default to off when no key decides them.
	 */
	private static final String EXPERIMENTAL = "mixin.experimental";
	/**
	 * Checked in this order, and only the first suffix that matches is removed.
	 */
	private static final String[] SUFFIXES = {"_fix", "_tweak", "_mixin", "_accessor"};
	private static final List<String> HEADER = List.of(
			"# Mystic Monstrosity Fixes mixin options, one per line: <option>=true|false",
			"# A mixin's option is mixin.<package>.<its class name in snake_case without _fix, _tweak, _mixin or _accessor>,",
			"# for example mixin.fixes.experience_orb_single_award.",
			"# A key also sets the options that extend it at a '.' or '_', so mixin.fixes.atlas_downscaling=false turns",
			"# off every atlas downscaling mixin; the most specific key set here wins.",
			"# Options not set here are on, except those under mixin.experimental, which are off.",
			"# Accessor mixins only open members and change no behaviour, and fixes use them: they apply whatever is set here.",
			"# One option is not a mixin's own: mixin.tweaks.disable_enchantmentlevelbreak_anvil_mixin (on: Enchantment",
			"# Level Break's anvil mixin is removed; false keeps it).",
			"# Changes apply after a restart.");
	/**
	 * Read once, on first use; mixins are applied only while classes load, so later edits wait for a
	 * restart anyway.
	 */
	private static Map<String, Boolean> options;

	/**
	 * Example: with mixin.fixes=false and mixin.fixes.atlas_downscaling=true set,
	 * mixin.fixes.atlas_downscaling_reload_timing is decided by the longer key and is on, while
	 * mixin.fixes.other is off. A key such as mixin.fix never decides mixin.fixes.x, because the
	 * character after it is 'e'.
	 */
	public static boolean isEnabled(String option) {
		Map<String, Boolean> current = options();
		String decidedBy = null;
		// The charAt below never runs past the end: it is reached only when the option starts with
		// the key without equalling it, so the option is longer.
		for (String key : current.keySet()) {
			// A key decides when it is the option itself, or a shorter option that this one extends
			// at a '.' or '_' boundary. The longest such key is the most specific.
			boolean extended = option.equals(key) || option.startsWith(key)
					&& (option.charAt(key.length()) == '.' || option.charAt(key.length()) == '_');
			if (extended && (decidedBy == null || key.length() > decidedBy.length())) {
				decidedBy = key;
			}
		}
		if (decidedBy != null) {
			return current.get(decidedBy);
		}
		// No key decided, so the option is on unless it is mixin.experimental or lies under it at
		// a '.'; mixin.experimentalfoo stays on.
		return !(option.equals(EXPERIMENTAL) || option.startsWith(EXPERIMENTAL + "."));
	}

	/**
	 * mixin.fixes.AtlasDownscalingReloadTimingFix gives mixin.fixes.atlas_downscaling_reload_timing.
	 */
	static String optionOf(String mixinClassName) {
		// Names outside the mixin package keep their whole dotted name as the relative part.
		String relative = mixinClassName.startsWith(MIXIN_PACKAGE) ? mixinClassName.substring(MIXIN_PACKAGE.length()) : mixinClassName;
		int lastDot = relative.lastIndexOf('.');
		String simpleName = relative.substring(lastDot + 1);
		StringBuilder snake = new StringBuilder();
		for (int i = 0; i < simpleName.length(); i++) {
			char c = simpleName.charAt(i);
			// A word starts at an upper-case letter after a lower-case one or a digit, and at the
			// last capital of an acronym that a lower-case letter follows: CMEFix gives cme_fix.
			if (i > 0 && Character.isUpperCase(c) && (!Character.isUpperCase(simpleName.charAt(i - 1))
					|| i + 1 < simpleName.length() && Character.isLowerCase(simpleName.charAt(i + 1)))) {
				snake.append('_');
			}
			snake.append(Character.toLowerCase(c));
		}
		// ExperienceOrbSingleAwardFix becomes experience_orb_single_award_fix here and
		// experience_orb_single_award after the suffix loop; a digit before a capital also splits,
		// so Foo2Bar gives foo2_bar.
		String name = snake.toString();
		for (String suffix : SUFFIXES) {
			if (name.endsWith(suffix)) {
				name = name.substring(0, name.length() - suffix.length());
				break;
			}
		}
		// The sub-package keeps its dots, so a class under fixes gives mixin.fixes.<name>, and a
		// name with no package part gives mixin.<name>.
		return "mixin." + (lastDot < 0 ? "" : relative.substring(0, lastDot) + ".") + name;
	}

	/**
	 * Synchronized so concurrent first calls read the file once; the map is never reloaded
	 * afterwards.
	 */
	private static synchronized Map<String, Boolean> options() {
		if (options == null) {
			options = read(file());
		}
		return options;
	}

	/**
	 * Blank lines, '#' comments and lines without '=' are skipped. Key and value are trimmed and
	 * the value ignores case, so " Key = TRUE " sets Key to true. A key set twice keeps its last
	 * value. If the file cannot be read, every option takes its default.
	 */
	private static Map<String, Boolean> read(Path file) {
		Map<String, Boolean> read = new HashMap<>();
		ensureFile(file);
		try {
			for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
				int separator = line.indexOf('=');
				if (line.isBlank() || line.trim().startsWith("#") || separator < 0) {
					continue;
				}
				String value = line.substring(separator + 1).trim().toLowerCase(Locale.ROOT);
				// Anything but true or false counts as not set.
				if (value.equals("true") || value.equals("false")) {
					read.put(line.substring(0, separator).trim(), Boolean.parseBoolean(value));
				} else {
					LOGGER.warn("Ignoring mixin option \"{}\": expected true or false", line.trim());
				}
			}
		} catch (IOException | RuntimeException exception) {
			LOGGER.warn("Could not read mixin options from {}; using the defaults", file, exception);
		}
		return read;
	}

	/**
	 * When FML's config directory cannot be resolved, a config folder relative to the working
	 * directory is used.
	 */
	private static Path file() {
		try {
			return FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
		} catch (Throwable ignored) {
			return Path.of("config", FILE_NAME);
		}
	}

	/**
	 * CREATE_NEW never overwrites: if the file appears between the check and the write, the
	 * exception is ignored and that file is the one read.
	 */
	private static void ensureFile(Path file) {
		if (Files.isRegularFile(file)) {
			return;
		}
		try {
			Path parent = file.getParent();
			if (parent != null) {
				Files.createDirectories(parent);
			}
			Files.write(file, HEADER, StandardCharsets.UTF_8, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE);
		} catch (FileAlreadyExistsException ignored) {
		} catch (IOException | RuntimeException exception) {
			LOGGER.warn("Could not create mixin options file at {}", file, exception);
		}
	}

	@Override
	public void onLoad(String mixinPackage) {
	}

	@Override
	public String getRefMapperConfig() {
		// Null keeps the refmap named in the mixin config.
		return null;
	}

	@Override
	public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
		// Accessor mixins apply whatever the options say; every other mixin needs its option to be
		// on.
		return isAccessor(mixinClassName) || isEnabled(optionOf(mixinClassName));
	}

	/**
	 * An interface mixin holding only @Accessor and @Invoker methods. Its bytes are read as Mixin reads them;
	 * the class is not loaded.
	 */
	private static boolean isAccessor(String mixinClassName) {
		try {
			// Counts any interface whose every method carries @Accessor or @Invoker, including one
			// with no methods. When the bytes cannot be found, the result is false, and the
			// mixin's option decides.
			ClassNode mixin = MixinService.getService().getBytecodeProvider().getClassNode(mixinClassName);
			return (mixin.access & Opcodes.ACC_INTERFACE) != 0 && mixin.methods.stream().allMatch(method ->
					Annotations.getVisible(method, Accessor.class) != null || Annotations.getVisible(method, Invoker.class) != null);
		} catch (ClassNotFoundException | IOException exception) {
			return false;
		}
	}

	/**
	 * Every config of the batch is prepared by now, so the other mod's anvil mixin can be found.
	 */
	@Override
	public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
		EnchantmentLevelBreakAnvilMixinTweak.installIfEnabled();
	}

	@Override
	public List<String> getMixins() {
		// Null adds no mixins beyond those the config lists.
		return null;
	}

	@Override
	public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
	}

	@Override
	public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
	}
}
