// Stand-in for NeoForge's ScreenEvent: only what this mod touches.
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public abstract static class Init extends ScreenEvent {
        private final List<GuiEventListener> listenersList;

        protected Init(Screen screen, List<GuiEventListener> listenersList) {
            super(screen);
            this.listenersList = listenersList;
        }

        public List<GuiEventListener> getListenersList() {
            return listenersList;
        }

        public static class Post extends Init {
            public Post(Screen screen, List<GuiEventListener> listenersList) {
                super(screen, listenersList);
            }
        }
    }

    /**
     * Carries only the screen; NeoForge's render events also give the GUI graphics, the mouse
     * position and the partial tick.
     */
    public abstract static class Render extends ScreenEvent {
        protected Render(Screen screen) {
            super(screen);
        }

        public static class Pre extends Render implements ICancellableEvent {
            public Pre(Screen screen) {
                super(screen);
            }
        }

        public static class Post extends Render {
            public Post(Screen screen) {
                super(screen);
            }
        }
    }

    public static class Closing extends ScreenEvent {
        public Closing(Screen screen) {
            super(screen);
        }
    }
}
