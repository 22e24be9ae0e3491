/*
 * Callback that SymbolPlot invokes when getOrCreateSeries creates a new series.
 */
package com.bw.chart;

interface ChangeListener {
    void onChange();
}
