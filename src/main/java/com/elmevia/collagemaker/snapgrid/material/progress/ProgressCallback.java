/*
 * Contract for pushing a progress value and resetting progress state.
 */
package com.elmevia.collagemaker.snapgrid.material.progress;

public interface ProgressCallback {
    void setProgress(int progress);

    void reset();
}
