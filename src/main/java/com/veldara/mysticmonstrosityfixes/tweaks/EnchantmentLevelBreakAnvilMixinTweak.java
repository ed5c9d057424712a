/*
 * Disables another mod's anvil mixin when a config option is on. installIfEnabled checks the
 * option and turns any failure into a logged warning. install first asks for the whole mixin to be
 * removed. If that is refused, it strips the mixin's injector annotations and deletes its
 * overwrite methods from the mixin's class node. The installed flag stops further work once an
 * outcome is reached, while the not-yet-found and missing-node paths leave it false so a later
 * call retries.
 */
package com.veldara.mysticmonstrosityfixes.tweaks;

import com.mojang.logging.LogUtils;
import com.veldara.mysticmonstrosityfixes.MysticMixinConfig;
import com.veldara.mysticmonstrosityfixes.mixin.MixinConfigAccess;

import java.util.List;

import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.slf4j.Logger;

public final class EnchantmentLevelBreakAnvilMixinTweak {
    private static final Logger LOGGER = LogUtils.getLogger();

    private static final String MIXIN = "net.prizowo.enchantmentlevelbreak.mixin.AnvilMenuMixin";
    private static final String INJECTION_PACKAGE = "/injection/";
    private static final String MIXIN_EXTRAS_INJECTOR_PACKAGE = "/mixinextras/injector/";
    private static final String OVERWRITE = "Lorg/spongepowered/asm/mixin/Overwrite;";
    private static final String OPTION = "mixin.tweaks.disable_enchantmentlevelbreak_anvil_mixin";

    private static volatile boolean installed;

    private EnchantmentLevelBreakAnvilMixinTweak() {
    }

    public static boolean installIfEnabled() {
        try {
            if (!MysticMixinConfig.isEnabled(OPTION)) {
                return false;
            }
            return install();
        } catch (Throwable throwable) {
            LOGGER.warn("Could not disable Enchantment Level Break's anvil mixin", throwable);
            return false;
        }
    }

    /**
     * When the mixin class is absent, this sets installed and returns false, so any later call
     * returns true.
     */
    public static synchronized boolean install() {
        if (installed) {
            return true;
        }

        // Only the .class resource is looked up, so the other mod's class is never loaded by this
        // check.
        if (!isClassPresent(MIXIN)) {
            installed = true;
            return false;
        }
        Object mixinInfo = MixinConfigAccess.findMixin(MIXIN);
        if (mixinInfo == null) {
            LOGGER.debug("Enchantment Level Break's anvil mixin is not prepared yet; the tweak will retry");
            return false;
        }

        if (MixinConfigAccess.removeMixin(mixinInfo)) {
            LOGGER.info("Disabled Enchantment Level Break's anvil mixin");
            installed = true;
            return true;
        }

        // A null class node returns false without setting installed, so this path is retried on
        // the next call.
        ClassNode node = MixinConfigAccess.classNode(mixinInfo);
        if (node == null) {
            return false;
        }
        boolean replaced = false;
        for (MethodNode method : node.methods) {
            // Overwrite methods are only noted during the loop and removed after it, because
            // deleting from node.methods mid-iteration would break the loop.
            if (hasAnnotation(method.visibleAnnotations, OVERWRITE) || hasAnnotation(method.invisibleAnnotations, OVERWRITE)) {
                replaced = true;
            }
            replaced |= removeInjectors(method.visibleAnnotations);
            replaced |= removeInjectors(method.invisibleAnnotations);
        }
        if (replaced) {
            node.methods.removeIf(method -> hasAnnotation(method.visibleAnnotations, OVERWRITE)
                    || hasAnnotation(method.invisibleAnnotations, OVERWRITE));
            LOGGER.warn("Could not remove Enchantment Level Break's anvil mixin; removed its injections instead");
        }
        // installed is set even when nothing was stripped, so an already-neutralised node is not
        // scanned again.
        installed = true;
        return true;
    }

    private static boolean removeInjectors(List<AnnotationNode> annotations) {
        if (annotations == null) {
            return false;
        }
        // Matches on a substring of the descriptor. Any annotation whose type path contains either
        // package is dropped, for example Lorg/spongepowered/asm/mixin/injection/Inject;.
        return annotations.removeIf(annotation -> annotation.desc != null
                && (annotation.desc.contains(INJECTION_PACKAGE)
                || annotation.desc.contains(MIXIN_EXTRAS_INJECTOR_PACKAGE)));
    }

    private static boolean hasAnnotation(List<AnnotationNode> annotations, String descriptor) {
        if (annotations == null) {
            return false;
        }
        for (AnnotationNode annotation : annotations) {
            if (descriptor.equals(annotation.desc)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isClassPresent(String className) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = EnchantmentLevelBreakAnvilMixinTweak.class.getClassLoader();
        }
        // The class name becomes a resource path, for example a.b.C becomes a/b/C.class. With no
        // loader at all, the class counts as absent.
        return loader != null && loader.getResource(className.replace('.', '/') + ".class") != null;
    }
}
