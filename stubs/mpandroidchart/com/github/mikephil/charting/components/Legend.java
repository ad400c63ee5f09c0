package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's Legend (not served here): a square in each set's colour beside its label. */
public class Legend extends ComponentBase {

    private float formSize = 8f;

    /** The square's side in dp (0: no legend). */
    public void setFormSize(float sizeDp) {
        formSize = sizeDp;
    }

    public float getFormSize() {
        return formSize;
    }
}
