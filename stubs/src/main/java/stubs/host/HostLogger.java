// Stand-in for the game's log setup as Mixin sees it: Mixin's log lines go to SLF4J.
package stubs.host;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

final class HostLogger extends LoggerAdapterAbstract {
    private final Logger logger;

    HostLogger(String name) {
        super(name);
        logger = LoggerFactory.getLogger(name);
    }

    @Override public String getType() { return "SLF4J"; }
    @Override public void catching(Level level, Throwable t) { log(level, "Catching", t); }
    @Override public void catching(Throwable t) { log(Level.WARN, "Catching", t); }
    @Override public <T extends Throwable> T throwing(T t) { log(Level.WARN, "Throwing", t); return t; }

    @Override
    public void log(Level level, String message, Object... params) {
        switch (level) {
            // SLF4J has no fatal level, so FATAL is logged as error here, unlike the game's Log4j
            // logging, which keeps FATAL.
            case FATAL, ERROR -> logger.error(message, params);
            case WARN -> logger.warn(message, params);
            case INFO -> logger.info(message, params);
            case DEBUG -> logger.debug(message, params);
            default -> logger.trace(message, params);
        }
    }

    @Override
    public void log(Level level, String message, Throwable t) {
        log(level, message, new Object[] {t});
    }
}
