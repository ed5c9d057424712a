// Stand-in for AtlasViewer's DiscreteSliderButton: only what this mod touches.
package xfacthd.atlasviewer.client.screen.widget;

import java.util.function.IntConsumer;

import net.minecraft.client.gui.components.AbstractWidget;

public class DiscreteSliderButton extends AbstractWidget {
    private final IntConsumer onChange;
    private int maxStep;
    private int step;

    public DiscreteSliderButton(int maxStep, int step, IntConsumer onChange) {
        this.maxStep = maxStep;
        this.step = step;
        this.onChange = onChange;
    }

    public int getStep() {
        return step;
    }

    public int getMaxStep() {
        return maxStep;
    }

    public void setMaxStep(int maxStep) {
        this.maxStep = Math.max(0, maxStep);
        if (step > this.maxStep) {
            setStep(this.maxStep, true);
        }
    }

    public void setStep(int step, boolean notify) {
        this.step = Math.max(0, Math.min(step, maxStep));
        if (notify) {
            onChange.accept(this.step);
        }
    }
}
