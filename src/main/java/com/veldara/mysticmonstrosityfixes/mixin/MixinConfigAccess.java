/*
 * Reads and edits Mixin's loaded configs and mixin infos only through reflection, finding fields
 * and methods by name up the class hierarchy. configs() builds a fresh, deduplicated list from the
 * active transformer's processor and from the Config.allConfigs handles. findMixin, configFor,
 * mixinClassNames, targets, shouldApply and findConfig all search that list. The removal methods
 * edit a config's class-name lists, mixin lists and target mapping in place. Every public method
 * is synchronized on the class, so reflective reads and edits from different threads do not
 * interleave.
 */
package com.veldara.mysticmonstrosityfixes.mixin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;

/**
 * Reflection-only view of Mixin's loaded-config state. Missing private fields or methods make the
 * helpers return null, false or an empty result instead of throwing.
 */
public final class MixinConfigAccess {
    /**
     * Configs are recognised by the runtime class name ending in this suffix, because the Mixin
     * types are only reached reflectively.
     */
    private static final String MIXIN_CONFIG_SUFFIX = ".MixinConfig";

    private MixinConfigAccess() {
    }

    /**
     * Entries from the processor come before entries from the handles, and a config reached
     * through both is kept once.
     */
    public static synchronized List<Object> configs(){
        List<Object> configs = new ArrayList<>();
        // Identity set, so the same instance seen in both sources is added once whatever its
        // equals does.
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        Set<String> seenNames = new HashSet<>();

        // Configs held by the active transformer's processor.
        try{
            Class<?> environmentClass = Class.forName("org.spongepowered.asm.mixin.MixinEnvironment");
            // The static getDefaultEnvironment, then getActiveTransformer on it; a null
            // transformer skips this whole source.
            Object environment = environmentClass.getMethod("getDefaultEnvironment").invoke(null);
            Object transformer = environmentClass.getMethod("getActiveTransformer").invoke(environment);
            if(transformer != null){
                Object processor = field(transformer, "processor");
                // A missing processor makes field return null, and addConfigs then ignores the
                // value rather than failing.
                addConfigs(configs, seenNames, seen, field(processor, "configs"));
                addConfigs(configs, seenNames, seen, field(processor, "pendingConfigs"));
            }
        }catch(Throwable ignored){
        }

        // Configs registered through the Config.allConfigs handles.
        try{
            Class<?> configHandleClass = Class.forName("org.spongepowered.asm.mixin.transformer.Config");
            Object allConfigs = staticField(configHandleClass, "allConfigs");
            if(allConfigs instanceof Map<?, ?> handles){
                List<Object> fromHandles = new ArrayList<>();
                for(Object handle : handles.values()){
                    // Each handle's get() yields the config; handles whose get() gives null are
                    // dropped.
                    Object config = invoke(handle, "get");
                    if(config != null){
                        fromHandles.add(config);
                    }
                }
                addConfigs(configs, seenNames, seen, fromHandles);
            }
        }catch(Throwable ignored){
        }

        return configs;
    }

    private static void addConfigs(List<Object> configs, Set<String> seenNames, Set<Object> seen, Object value){
        if(!(value instanceof Iterable<?> iterable)){
            return;
        }
        for(Object config : iterable){
            // Skips nulls, objects whose class is not a MixinConfig, and instances already added
            // from an earlier source.
            if(config == null || !config.getClass().getName().endsWith(MIXIN_CONFIG_SUFFIX) || !seen.add(config)){
                continue;
            }
            Object name = invoke(config, "getName");
            // Configs sharing a name are treated as one logical config.
            if(name instanceof String configName && !seenNames.add(configName)){
                continue;
            }
            configs.add(config);
        }
    }

    /**
     * The seen set is shared across configs, so an info reachable through several configs is
     * compared only once, and the first match in config order wins.
     */
    public static synchronized Object findMixin(String className){
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        for(Object config : configs()){
            Object found = findMixin(config, className, seen);
            if(found != null){
                return found;
            }
        }
        return null;
    }

    private static Object findMixin(Object config, String className, Set<Object> seen){
        // The declared lists are searched before the target mapping, and seen also stops an info
        // present in both from being checked twice.
        for(String collectionName : List.of("mixins", "pendingMixins")){
            Object mixins = field(config, collectionName);
            if(!(mixins instanceof Iterable<?> iterable)){
                continue;
            }
            for(Object mixin : iterable){
                if(mixin != null && seen.add(mixin) && className.equals(classNameOf(mixin))){
                    return mixin;
                }
            }
        }

        Object mapping = field(config, "mixinMapping");
        if(mapping instanceof Map<?, ?> targetToMixins){
            for(Object mixins : targetToMixins.values()){
                if(!(mixins instanceof Iterable<?> iterable)){
                    continue;
                }
                for(Object mixin : iterable){
                    if(mixin != null && seen.add(mixin) && className.equals(classNameOf(mixin))){
                        return mixin;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Matches by identity: returns the first config whose mixins, pendingMixins or mapping holds
     * this exact info, or null when none does.
     */
    public static synchronized Object configFor(Object mixinInfo){
        for(Object candidate : configs()){
            if(contains(candidate, mixinInfo)){
                return candidate;
            }
        }
        return null;
    }

    private static boolean contains(Object config, Object mixinInfo){
        // Same search order as findMixin, but comparing instances rather than class names.
        for(String collectionName : List.of("mixins", "pendingMixins")){
            Object mixins = field(config, collectionName);
            if(!(mixins instanceof Iterable<?> iterable)){
                continue;
            }
            for(Object mixin : iterable){
                if(mixin == mixinInfo){
                    return true;
                }
            }
        }
        Object mapping = field(config, "mixinMapping");
        if(mapping instanceof Map<?, ?> targetToMixins){
            for(Object mixins : targetToMixins.values()){
                if(!(mixins instanceof Iterable<?> iterable)){
                    continue;
                }
                for(Object mixin : iterable){
                    if(mixin == mixinInfo){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns fully-qualified mixin class names declared by the loaded config with the given name,
     * or by all loaded configs when the name is null.
     */
    public static synchronized List<String> mixinClassNames(String configName){
        // LinkedHashSet keeps first-seen order and drops names repeated across lists or configs.
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for(Object config : configs()){
            Object name = invoke(config, "getName");
            // When a name is given, configs whose name is missing or different are skipped; a null
            // name includes every config.
            if(configName != null && (!(name instanceof String configNameValue) || !configName.equals(configNameValue))){
                continue;
            }
            // For example, package "a.b" and entry "C" give "a.b.C". A missing package leaves
            // entries as declared.
            String packageName = mixinPackage(config);
            for(String listField : List.of("mixinClasses", "mixinClassesClient", "mixinClassesServer")){
                Object value = field(config, listField);
                if(!(value instanceof Iterable<?> classNames)){
                    continue;
                }
                for(Object simpleName : classNames){
                    if(simpleName instanceof String simple && !simple.isEmpty()){
                        // An entry that already starts with the package is kept whole, so it is
                        // not prefixed twice; empty strings are skipped.
                        names.add(packageName.isEmpty() || simple.startsWith(packageName) ? simple : packageName + simple);
                    }
                }
            }
            // Also include the class names of the loaded and pending mixin infos.
            for(String collectionName : List.of("mixins", "pendingMixins")){
                Object mixins = field(config, collectionName);
                if(!(mixins instanceof Iterable<?> iterable)){
                    continue;
                }
                for(Object mixinInfo : iterable){
                    String className = classNameOf(mixinInfo);
                    // Infos whose class name cannot be read are skipped.
                    if(className != null){
                        names.add(className);
                    }
                }
            }
        }
        return new ArrayList<>(names);
    }

    public static synchronized ClassNode classNode(Object mixinInfo){
        // Uses state if set, otherwise pendingState; a classNode field that is not an ASM
        // ClassNode gives null.
        Object state = field(mixinInfo, "state");
        if(state == null){
            state = field(mixinInfo, "pendingState");
        }
        if(state == null){
            return null;
        }
        Object node = field(state, "classNode");
        return node instanceof ClassNode classNode ? classNode : null;
    }

    /** Uses Mixin's own target→mixin inverted index when that optional state is available. */
    public static synchronized Boolean targets(Object mixinInfo, String targetClassName){
        // Three-valued result: null when the config or a non-empty mapping is unavailable, true
        // when the target's entry lists this exact info, and false otherwise, including when the
        // target has no entry.
        Object config = configFor(mixinInfo);
        if(config == null){
            return null;
        }
        Object mapping = field(config, "mixinMapping");
        // An empty mapping is treated as unavailable rather than as targeting nothing.
        if(!(mapping instanceof Map<?, ?> indexedMixins) || indexedMixins.isEmpty()){
            return null;
        }
        Object mixins = indexedMixins.get(targetClassName);
        if(mixins instanceof Iterable<?> iterable){
            for(Object mixin : iterable){
                if(mixin == mixinInfo){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Calls the config's Mixin plugin for a target. Returns {@code null} when the config or plugin
     * cannot be found, or when no usable {@code shouldApplyMixin} result is available.
     */
    public static synchronized Boolean shouldApply(Object mixinInfo, String targetClassName){
        Object config = configFor(mixinInfo);
        if(config == null){
            return null;
        }
        Object plugin = invoke(config, "getPlugin");
        if(plugin == null){
            return null;
        }
        try{
            // The first public two-parameter shouldApplyMixin found is called with the target name
            // and the mixin's class name; a non-Boolean result or any exception gives null.
            for(Method method : plugin.getClass().getMethods()){
                if(method.getName().equals("shouldApplyMixin") && method.getParameterCount() == 2){
                    Object result = method.invoke(plugin, targetClassName, classNameOf(mixinInfo));
                    return result instanceof Boolean applies ? applies : null;
                }
            }
        }catch(Throwable ignored){
        }
        return null;
    }

    public static synchronized boolean reloadMixin(Object mixinInfo, ClassNode reloadedClass){
        try{
            // Only methods declared on the info's runtime class itself are searched. The first
            // reloadMixin(ClassNode) found is invoked, and true means that call returned without
            // throwing.
            for(Method method : mixinInfo.getClass().getDeclaredMethods()){
                if(!method.getName().equals("reloadMixin") || method.getParameterCount() != 1 || method.getParameterTypes()[0] != ClassNode.class){
                    continue;
                }
                method.setAccessible(true);
                method.invoke(mixinInfo, reloadedClass);
                return true;
            }
        }catch(Throwable ignored){
        }
        return false;
    }

    public static synchronized Object findConfig(String name){
        if(name == null){
            return null;
        }
        // An exact name match among the gathered configs comes first. Otherwise the allConfigs
        // handle for that key is read directly, and that path applies no suffix or duplicate
        // filtering.
        for(Object config : configs()){
            if(name.equals(configName(config))){
                return config;
            }
        }
        try{
            Class<?> configHandleClass = Class.forName("org.spongepowered.asm.mixin.transformer.Config");
            Object allConfigs = staticField(configHandleClass, "allConfigs");
            if(!(allConfigs instanceof Map<?, ?> handles)){
                return null;
            }
            Object handle = handles.get(name);
            return handle == null ? null : invoke(handle, "get");
        }catch(Throwable ignored){
            return null;
        }
    }

    public static synchronized boolean removeMixinClass(Object config, String className){
        if(config == null || className == null){
            return false;
        }
        // Entries are listed relative to the config's package, so "a.b.C" in package "a.b" is the
        // entry "C". A name outside the package is used whole.
        String packageName = mixinPackage(config);
        String relativeName = className.startsWith(packageName) ? className.substring(packageName.length()) : className;
        boolean removedName = false;
        // The name is removed from all three class lists; removedName is true if any of them
        // changed.
        for(String listField : List.of("mixinClasses", "mixinClassesClient", "mixinClassesServer")){
            Object values = field(config, listField);
            if(values instanceof List<?> list){
                removedName |= removeStringEntries(list, className, relativeName);
            }
        }

        // A fresh seen set limits the lookup to this config alone.
        Object mixinInfo = findMixin(config, className, Collections.newSetFromMap(new IdentityHashMap<>()));
        boolean removedMixin = mixinInfo != null && removeFromConfig(config, mixinInfo);
        boolean prepared = Boolean.TRUE.equals(field(config, "prepared"));
        // True when a mixin info was removed, or when only names were removed from a config not
        // yet marked prepared. For example, with prepared true and only names removed, the result
        // is false.
        return removedMixin || (removedName && !prepared);
    }

    private static boolean removeStringEntries(List<?> values, String className, String relativeName){
        boolean removed = false;
        try{
            // Removes every matching occurrence, not just the first.
            for(Iterator<?> iterator = values.iterator(); iterator.hasNext();){
                Object value = iterator.next();
                // Only this class's entry: the same simple name in another package stays.
                if(value instanceof String string && (string.equals(className) || string.equals(relativeName))){
                    iterator.remove();
                    removed = true;
                }
            }
        }catch(Throwable ignored){
            // Unmodifiable lists are left as they are.
        }
        return removed;
    }

    public static synchronized boolean removeMixin(Object mixinInfo){
        // False when no gathered config holds this exact info.
        Object config = configFor(mixinInfo);
        return config != null && removeFromConfig(config, mixinInfo);
    }

    private static boolean removeFromConfig(Object config, Object mixinInfo){
        boolean removed = false;
        try{
            // Calls the first declared one-argument removeMixin on the config's own class. The
            // lists and mapping below are scrubbed whether or not that call succeeds, and the
            // result is true if any step removed something.
            for(Method method : config.getClass().getDeclaredMethods()){
                if(!method.getName().equals("removeMixin") || method.getParameterCount() != 1){
                    continue;
                }
                method.setAccessible(true);
                method.invoke(config, mixinInfo);
                removed = true;
                break;
            }
        }catch(Throwable ignored){
            // The config's lists and mapping are still cleaned up below.
        }
        removed |= removeFromList(config, "mixins", mixinInfo);
        removed |= removeFromList(config, "pendingMixins", mixinInfo);
        removed |= removeFromMapping(config, mixinInfo);
        return removed;
    }

    private static boolean removeFromList(Object config, String fieldName, Object mixinInfo){
        Object value = field(config, fieldName);
        if(!(value instanceof List<?> list)){
            return false;
        }
        boolean removed = false;
        try{
            for(Iterator<?> iterator = list.iterator(); iterator.hasNext();){
                // Removal by identity first. Equality-based list.remove runs only if that removed
                // nothing, and it removes just the first equal element.
                if(iterator.next() == mixinInfo){
                    iterator.remove();
                    removed = true;
                }
            }
        }catch(Throwable ignored){
            // Fall through to equality-based removal.
        }
        if(!removed){
            try{
                removed = list.remove(mixinInfo);
            }catch(Throwable ignored){
                return false;
            }
        }
        return removed;
    }

    private static boolean removeFromMapping(Object config, Object mixinInfo){
        Object value = field(config, "mixinMapping");
        if(!(value instanceof Map<?, ?> mapping)){
            return false;
        }
        boolean removed = false;
        try{
            for(Iterator<? extends Map.Entry<?, ?>> entries = mapping.entrySet().iterator(); entries.hasNext();){
                Map.Entry<?, ?> entry = entries.next();
                // Mapping values that are not lists are skipped.
                if(!(entry.getValue() instanceof List<?> mixins)){
                    continue;
                }
                for(Iterator<?> iterator = mixins.iterator(); iterator.hasNext();){
                    if(iterator.next() == mixinInfo){
                        iterator.remove();
                        removed = true;
                    }
                }
                // A target whose list has become empty is removed from the mapping.
                if(mixins.isEmpty()){
                    entries.remove();
                }
            }
        }catch(Throwable ignored){
            // Mapping cleanup is opportunistic and must not make mixin processing fail.
        }
        // Runs when the identity pass removed nothing or failed partway. It removes the first
        // equal element per list, then prunes targets left with empty lists.
        if(!removed){
            try{
                for(Map.Entry<?, ?> entry : mapping.entrySet()){
                    if(entry.getValue() instanceof List<?> mixins && mixins.remove(mixinInfo)){
                        removed = true;
                    }
                }
                mapping.entrySet().removeIf(entry -> entry.getValue() instanceof List<?> mixins && mixins.isEmpty());
            }catch(Throwable ignored){
            }
        }
        return removed;
    }

    /**
     * The config's mixin package with a trailing dot added, or "" when it has none.
     */
    private static String mixinPackage(Object config){
        // Example: "a.b" becomes "a.b.", "a.b." is unchanged, and a missing or non-String value
        // gives "".
        Object packageValue = invoke(config, "getMixinPackage");
        String packageName = packageValue instanceof String value ? value : "";
        if(!packageName.isEmpty() && !packageName.endsWith(".")){
            packageName = packageName + ".";
        }
        return packageName;
    }

    private static String configName(Object config){
        Object name = invoke(config, "getName");
        return name instanceof String string ? string : null;
    }

    private static String classNameOf(Object mixinInfo){
        // getClassName is tried first, then the className field; null if neither yields a String.
        Object name = invoke(mixinInfo, "getClassName");
        if(name instanceof String string){
            return string;
        }
        Object field = field(mixinInfo, "className");
        return field instanceof String string ? string : null;
    }

    private static void addAll(List<Object> configs, Object value){
        if(!(value instanceof Iterable<?> iterable)){
            return;
        }
        for(Object config : iterable){
            if(config != null && config.getClass().getName().endsWith(MIXIN_CONFIG_SUFFIX)){
                configs.add(config);
            }
        }
    }

    /**
     * Finds a zero-argument method by name, including private and inherited ones. A null target, a
     * missing method, an exception and a method that itself returns null all give null.
     */
    private static Object invoke(Object target, String methodName){
        if(target == null){
            return null;
        }
        try{
            Method method = findMethod(target.getClass(), methodName, 0);
            if(method == null){
                return null;
            }
            method.setAccessible(true);
            return method.invoke(target);
        }catch(Throwable ignored){
            return null;
        }
    }

    /**
     * Search runs from the runtime class up through its superclasses; the first declared match
     * wins, and overloads with a different parameter count are ignored.
     */
    private static Method findMethod(Class<?> type, String methodName, int parameters){
        for(Class<?> current = type; current != null; current = current.getSuperclass()){
            for(Method method : current.getDeclaredMethods()){
                if(method.getName().equals(methodName) && method.getParameterCount() == parameters){
                    return method;
                }
            }
        }
        return null;
    }

    private static Object field(Object target, String fieldName){
        if(target == null){
            return null;
        }
        try{
            Field field = findField(target.getClass(), fieldName);
            if(field == null){
                return null;
            }
            field.setAccessible(true);
            return field.get(target);
        }catch(Throwable ignored){
            return null;
        }
    }

    /**
     * Reads the field with a null receiver, so it is only meaningful for static fields; any
     * failure gives null.
     */
    private static Object staticField(Class<?> type, String fieldName){
        try{
            Field field = findField(type, fieldName);
            if(field == null){
                return null;
            }
            field.setAccessible(true);
            return field.get(null);
        }catch(Throwable ignored){
            return null;
        }
    }

    /**
     * Walking the superclass chain finds inherited private fields, and the nearest declaration
     * wins when a field is shadowed.
     */
    private static Field findField(Class<?> type, String fieldName){
        for(Class<?> current = type; current != null; current = current.getSuperclass()){
            try{
                Field field = current.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            }catch(NoSuchFieldException ignored){
            }
        }
        return null;
    }
}
