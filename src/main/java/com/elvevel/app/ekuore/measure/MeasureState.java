/*
 * Phases a rate measurement moves through, each tagged with an integer code.
 */
package com.elvevel.app.ekuore.measure;

public enum MeasureState {
    IDLE(0),
    MEASURING(1),
    MEASURED(2);

    private int code;

    private MeasureState(int code) {
        this.code = code;
    }
}
