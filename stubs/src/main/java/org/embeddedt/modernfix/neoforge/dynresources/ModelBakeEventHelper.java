// Stand-in for ModernFix's ModelBakeEventHelper: only what this mod touches.
package org.embeddedt.modernfix.neoforge.dynresources;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;

public final class ModelBakeEventHelper {
    private ModelBakeEventHelper() {
    }

    public static class EmulatedModelRegistry extends AbstractMap<ModelResourceLocation, BakedModel> {
        private final Set<ModelResourceLocation> ourModelLocations;
        private final String modId;
        private final Map<ModelResourceLocation, BakedModel> registry;

        public EmulatedModelRegistry(String modId, Set<ModelResourceLocation> ourModelLocations,
                Map<ModelResourceLocation, BakedModel> registry) {
            this.modId = modId;
            this.ourModelLocations = ourModelLocations;
            this.registry = registry;
        }

        protected Map<ModelResourceLocation, BakedModel> delegate() {
            return registry;
        }

        @Override
        public BakedModel get(Object key) {
            return delegate().get(key);
        }

        @Override
        public boolean containsKey(Object key) {
            return delegate().containsKey(key);
        }

        @Override
        public BakedModel put(ModelResourceLocation key, BakedModel value) {
            return delegate().put(key, value);
        }

        @Override
        public Set<ModelResourceLocation> keySet() {
            return delegate().keySet();
        }

        @Override
        public Set<Entry<ModelResourceLocation, BakedModel>> entrySet() {
            return delegate().entrySet();
        }

        @Override
        public void replaceAll(BiFunction<? super ModelResourceLocation, ? super BakedModel, ? extends BakedModel> function) {
            delegate().replaceAll(function);
        }
    }
}
