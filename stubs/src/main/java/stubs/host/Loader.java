// Stand-in for NeoForge's mod loader: finds the mods on the class path by their META-INF/neoforge.mods.toml,
// applies their mixin configs with real Mixin as classes load (Java agent), and constructs their @Mod classes.
package stubs.host;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLEnvironment;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.ISyntheticClassInfo;
import org.spongepowered.asm.service.ISyntheticClassRegistry;
import org.spongepowered.asm.service.MixinService;

public final class Loader {
    private static final Logger LOGGER = LoggerFactory.getLogger("Host");
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final String MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;";
    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/asm/", "org/junit/", "org/opentest4j/", "org/apiguardian/", "org/apache/maven/", "stubs/host/"};
    private static final Set<String> MOD_IDS = new LinkedHashSet<>();
    private static final int CONSTANT_CLASS = 7;
    private static final Set<String> SYNTHETIC = ConcurrentHashMap.newKeySet();
    private static final Map<String, List<String>> APPLIED = new ConcurrentHashMap<>();
    static final IMixinAuditTrail AUDIT = new IMixinAuditTrail() {
        @Override
        public void onApply(String className, String mixinName) {
            APPLIED.computeIfAbsent(className, name -> Collections.synchronizedList(new ArrayList<>())).add(mixinName);
            LOGGER.info("Applied mixin {} to {}", mixinName, className);
        }

        @Override public void onPostProcess(String className) { }
        @Override public void onGenerate(String className, String generatorName) { }
    };

    private Loader() {
    }

    public static void premain(String arguments, Instrumentation instrumentation) throws Exception {
        List<String> configs = new ArrayList<>();
        List<String> modClasses = new ArrayList<>();
        for (URL toml : Collections.list(ClassLoader.getSystemResources(MODS_TOML))) {
            readModsToml(toml, configs);
            modClasses.addAll(findModClasses(toml));
        }
        LOGGER.info("Mods on the class path: {}", MOD_IDS);

        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (String config : configs) {
            Mixins.addConfiguration(config);
            LOGGER.info("Added mixin config {}", config);
        }
        HostMixinService service = (HostMixinService) MixinService.getService();
        service.enterDefaultPhase();
        IMixinTransformer transformer = service.createTransformer();
        // Mixin turns a mixin's nested classes into synthetic classes beside the target, which a mod loader's class
        // loader generates on request; here they are defined into the target's loader before the target itself.
        instrumentation.redefineModule(Object.class.getModule(), Set.of(), Map.of(),
                Map.of("java.lang", Set.of(Loader.class.getModule())), Set.of(), Map.of());
        Method defineClass = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class);
        defineClass.setAccessible(true);
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null || skipped(name) || SYNTHETIC.contains(name)) {
                    return null;
                }
                try {
                    String className = name.replace('/', '.');
                    byte[] transformed = transformer.transformClassBytes(className, className, bytes);
                    defineSynthetic(transformer, defineClass, loader, transformed);
                    return transformed == bytes ? null : transformed;
                } catch (Throwable failure) {
                    // The JVM would load the class unmixed and say nothing; a game crashes on a broken mixin.
                    LOGGER.error("Could not apply the mixins to {}; stopping as the game would", name, failure);
                    System.err.flush();
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        });

        for (String modClass : modClasses) {
            construct(modClass);
        }
    }

    private static void defineSynthetic(IMixinTransformer transformer, Method defineClass, ClassLoader loader, byte[] bytes)
            throws ReflectiveOperationException {
        ISyntheticClassRegistry registry = transformer.getExtensions().getSyntheticClassRegistry();
        ClassReader reader = new ClassReader(bytes);
        char[] buffer = new char[reader.getMaxStringLength()];
        for (int item = 1; item < reader.getItemCount(); item++) {
            int offset = reader.getItem(item);
            if (offset == 0 || reader.readByte(offset - 1) != CONSTANT_CLASS) {
                continue;
            }
            String name = reader.readUTF8(offset, buffer);
            ISyntheticClassInfo info = registry.findSyntheticClass(name);
            if (info != null && SYNTHETIC.add(name)) {
                byte[] generated = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), info.getClassName());
                defineSynthetic(transformer, defineClass, loader, generated);
                defineClass.invoke(loader, info.getClassName(), generated, 0, generated.length);
            }
        }
    }

    public static Set<String> modIds() {
        return Collections.unmodifiableSet(MOD_IDS);
    }

    /** The mixins Mixin applied to a class so far, by their class names. */
    public static List<String> appliedMixins(String className) {
        return List.copyOf(APPLIED.getOrDefault(className, List.of()));
    }

    private static boolean skipped(String name) {
        for (String prefix : SKIPPED) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans lines rather than parsing TOML as FML does. It keeps only modId keys under a [[mods]]
     * header and config keys under a [[mixins]] header, and drops every double quote from the
     * value. It does not handle inline comments, inline tables or values that span lines, so modId
     * = "x" # id yields x # id.
     */
    private static void readModsToml(URL toml, List<String> configs) throws IOException {
        String table = "";
        try (InputStream in = toml.openStream()) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                line = line.strip();
                if (line.startsWith("[")) {
                    table = line;
                } else if (line.contains("=")) {
                    String key = line.substring(0, line.indexOf('=')).strip();
                    String value = line.substring(line.indexOf('=') + 1).strip().replace("\"", "");
                    if (table.equals("[[mods]]") && key.equals("modId")) {
                        MOD_IDS.add(value);
                    } else if (table.equals("[[mixins]]") && key.equals("config")) {
                        configs.add(value);
                    }
                }
            }
        }
    }

    /** Scans the mod's jar or folder for classes annotated with @Mod, without loading them. */
    private static List<String> findModClasses(URL toml) throws Exception {
        String url = toml.toString();
        String root = url.substring(0, url.length() - MODS_TOML.length());
        List<String> found = new ArrayList<>();
        if (root.startsWith("jar:")) {
            try (FileSystem jar = FileSystems.newFileSystem(Path.of(URI.create(root.substring(4, root.length() - 2))))) {
                scan(jar.getPath("/"), found);
            }
        } else {
            scan(Path.of(URI.create(root)), found);
        }
        return found;
    }

    private static void scan(Path root, List<String> found) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(path -> path.toString().endsWith(".class"))::iterator) {
                new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
                    private String name;

                    @Override
                    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                        this.name = name;
                    }

                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        if (MOD_ANNOTATION.equals(descriptor)) {
                            // Every class carrying @Mod is collected, whatever its value; FML
                            // pairs each @Mod class with a modId declared in the file, so here a
                            // class whose id the toml never names is still constructed.
                            found.add(name.replace('/', '.'));
                        }
                        return null;
                    }
                }, ClassReader.SKIP_CODE);
            }
        }
    }

    /** Hands the constructor what NeoForge would: the mod's event bus, its container and the side. */
    private static void construct(String modClass) throws Exception {
        Class<?> type = Class.forName(modClass);
        String modId = type.getAnnotation(net.neoforged.fml.common.Mod.class).value();
        // Each mod gets a fresh default bus that nothing here ever posts to, so listeners a mod
        // adds for setup events never run; in NeoForge the loader posts its loading events on the
        // mod's bus.
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer();
        // Only the first public constructor is tried, and any parameter that is neither IEventBus
        // nor ModContainer receives the side. A parameter of another type therefore only fails
        // inside newInstance, while FML refuses a mod constructor with an unsupported parameter
        // type up front.
        Constructor<?> constructor = type.getConstructors()[0];
        Class<?>[] parameters = constructor.getParameterTypes();
        Object[] arguments = new Object[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            arguments[i] = parameters[i] == IEventBus.class ? modBus
                    : parameters[i] == ModContainer.class ? container : FMLEnvironment.dist;
        }
        constructor.newInstance(arguments);
        LOGGER.info("Constructed mod {} ({})", modId, modClass);
    }
}
