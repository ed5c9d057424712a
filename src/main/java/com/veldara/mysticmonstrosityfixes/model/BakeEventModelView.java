/*
 * Builds live Set views over a model registry map. Iteration, size and emptiness come from a
 * separate set of locations, while membership tests ask the registry. keySet hands out the
 * locations directly. entrySet wraps each iterated location in a ViewEntry that reads and writes
 * the registry on each call, so values are never held in the view. If the two sources disagree, a
 * location can be iterated whose entry value is whatever registry.get gives for it.
 */
package com.veldara.mysticmonstrosityfixes.model;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;

public final class BakeEventModelView {

    private BakeEventModelView() {
    }

    /**
     * A key held by the registry but absent from locations reports contains as true, yet it is
     * never iterated or counted.
     */
    public static Set<ModelResourceLocation> keySet(Map<ModelResourceLocation, BakedModel> registry,
            Set<ModelResourceLocation> locations) {
        return new AbstractSet<>() {
            @Override
            public java.util.Iterator<ModelResourceLocation> iterator() {
                return locations.iterator();
            }

            @Override
            public int size() {
                return locations.size();
            }

            @Override
            public boolean isEmpty() {
                return locations.isEmpty();
            }

            @Override
            public boolean contains(Object element) {
                return registry.containsKey(element);
            }
        };
    }

    public static Set<Map.Entry<ModelResourceLocation, BakedModel>> entrySet(
            Map<ModelResourceLocation, BakedModel> registry, Set<ModelResourceLocation> locations) {
        return new AbstractSet<>() {
            @Override
            public java.util.Iterator<Map.Entry<ModelResourceLocation, BakedModel>> iterator() {
                var delegate = locations.iterator();
                return new java.util.Iterator<>() {
                    @Override
                    public boolean hasNext() {
                        return delegate.hasNext();
                    }

                    @Override
                    public Map.Entry<ModelResourceLocation, BakedModel> next() {
                        // Each call to next builds a fresh entry and nothing is cached, so
                        // getValue reflects the registry at the moment it is read.
                        return new ViewEntry(registry, delegate.next());
                    }
                };
            }

            @Override
            public int size() {
                return locations.size();
            }

            @Override
            public boolean isEmpty() {
                return locations.isEmpty();
            }

            @Override
            public boolean contains(Object element) {
                // Only the key is checked; the entry's value is never compared with the registry's
                // value.
                if (!(element instanceof Map.Entry<?, ?> entry)) {
                    return false;
                }
                return registry.containsKey(entry.getKey());
            }

            // Blocked outright. The anonymous iterator above has no remove method, so the
            // AbstractCollection removals that go through it throw as well.
            @Override
            public boolean removeAll(Collection<?> elements) {
                throw new UnsupportedOperationException();
            }
        };
    }

    private static final class ViewEntry implements Map.Entry<ModelResourceLocation, BakedModel> {
        private final Map<ModelResourceLocation, BakedModel> registry;
        private final ModelResourceLocation location;

        private ViewEntry(Map<ModelResourceLocation, BakedModel> registry, ModelResourceLocation location) {
            this.registry = registry;
            this.location = location;
        }

        @Override
        public ModelResourceLocation getKey() {
            return location;
        }

        @Override
        public BakedModel getValue() {
            return registry.get(location);
        }

        @Override
        public BakedModel setValue(BakedModel value) {
            // Writes through to the registry and returns its previous value. The locations set is
            // left untouched.
            return registry.put(location, value);
        }
    }
}
