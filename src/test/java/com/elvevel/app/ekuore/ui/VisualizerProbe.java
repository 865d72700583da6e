package com.elvevel.app.ekuore.ui;

/** Reads what an AudioVisualizer holds to draw. */
public final class VisualizerProbe {
    public static short[] samples(AudioVisualizer visualizer) {
        synchronized (visualizer) {
            return visualizer.samples.clone();
        }
    }
}
