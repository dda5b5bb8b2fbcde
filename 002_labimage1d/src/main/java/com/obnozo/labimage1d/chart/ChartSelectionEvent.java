/*
 * Carries a rectangular chart selection as an SWT event, holding minimum and maximum values for x
 * and y that the constructor sets and the setters may change later.
 */
package com.obnozo.labimage1d.chart;

import org.eclipse.swt.widgets.Event;

class ChartSelectionEvent  extends Event {
    private double minY;
    private double minX;
    private double maxY;
    private double maxX;
    
    /**
     * Arguments come as minX, minY, maxX, maxY, an order different from the field declarations, so
     * callers pass both minimums before both maximums.
     */
    public ChartSelectionEvent(double minX, double minY, double maxX, double maxY) {
        super();
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;        
    }

    public double getMaxY() {
        return maxY;
    }

    public double getMinX() {
        return minX;
    }
    
    public void setMinX(double x) {
        minX = x;
    }

    public double getMaxX() {
        return maxX;
    }
    
    public void setMaxX(double maxX) {
        this.maxX = maxX;
    }
    
    public void setMaxY(double y) {
        maxY = y;
    }

    public double getMinY() {
        return minY;
    }
    
    public void setMinY(double minY) {
        this.minY = minY;
    }
}
