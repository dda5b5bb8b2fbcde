// Stand-in for the MultiDendrograms library (multidendrograms.*, not served), written from its callers.
package multidendrograms.definitions;

import java.awt.Color;
import java.awt.Font;

import multidendrograms.initial.InitialProperties;
import multidendrograms.types.DendrogramOrientation;
import multidendrograms.types.LabelOrientation;
import multidendrograms.types.OriginType;

/** How a dendrogram is drawn. */
public class SettingsInfo {

	private int precision = 3;
	private DendrogramOrientation dendrogramOrientation = DendrogramOrientation.NORTH;
	private OriginType originType = OriginType.UNIFORM_ORIGIN;
	private int nodeRadius = 3;
	private boolean nodeNameVisible = true;
	private LabelOrientation nodeNameOrientation = LabelOrientation.HORIZONTAL;
	private Font nodeNameFont = InitialProperties.getFontDendroNames();
	private Color bandColor = new Color(220, 220, 220);
	private boolean axisVisible = true;
	private boolean axisLabelVisible = true;
	private Font axisLabelFont = InitialProperties.getFontDendroLabels();
	private double axisMinValue;
	private double axisMaxValue = 1;
	private double axisIncrement = 0.1;
	private int axisTicks = 1;
	private int axisLabelDecimals = 1;

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public DendrogramOrientation getDendrogramOrientation() {
		return dendrogramOrientation;
	}

	public void setDendrogramOrientation(DendrogramOrientation orientation) {
		this.dendrogramOrientation = orientation;
	}

	public OriginType getOriginType() {
		return originType;
	}

	public void setOriginType(OriginType originType) {
		this.originType = originType;
	}

	/** @return the radius of the leaf bullets in pixels, 0 for none */
	public int getNodeRadius() {
		return nodeRadius;
	}

	public void setNodeRadius(int nodeRadius) {
		this.nodeRadius = nodeRadius;
	}

	public boolean isNodeNameVisible() {
		return nodeNameVisible;
	}

	public void setNodeNameVisible(boolean visible) {
		this.nodeNameVisible = visible;
	}

	public LabelOrientation getNodeNameOrientation() {
		return nodeNameOrientation;
	}

	public void setNodeNameOrientation(LabelOrientation orientation) {
		this.nodeNameOrientation = orientation;
	}

	public Font getNodeNameFont() {
		return nodeNameFont;
	}

	public void setNodeNameFont(Font font) {
		this.nodeNameFont = font;
	}

	public Color getBandColor() {
		return bandColor;
	}

	public void setBandColor(Color color) {
		this.bandColor = color;
	}

	public boolean isAxisVisible() {
		return axisVisible;
	}

	public void setAxisVisible(boolean visible) {
		this.axisVisible = visible;
	}

	public boolean isAxisLabelVisible() {
		return axisLabelVisible;
	}

	public void setAxisLabelVisible(boolean visible) {
		this.axisLabelVisible = visible;
	}

	public Font getAxisLabelFont() {
		return axisLabelFont;
	}

	public void setAxisLabelFont(Font font) {
		this.axisLabelFont = font;
	}

	public double getAxisMinValue() {
		return axisMinValue;
	}

	public void setAxisMinValue(double value) {
		this.axisMinValue = value;
	}

	public double getAxisMaxValue() {
		return axisMaxValue;
	}

	public void setAxisMaxValue(double value) {
		this.axisMaxValue = value;
	}

	/** @return the step between two axis ticks */
	public double getAxisIncrement() {
		return axisIncrement;
	}

	public void setAxisIncrement(double increment) {
		this.axisIncrement = increment;
	}

	/** @return every how many ticks a label is written (0: no ticks) */
	public int getAxisTicks() {
		return axisTicks;
	}

	public void setAxisTicks(int ticks) {
		this.axisTicks = ticks;
	}

	public int getAxisLabelDecimals() {
		return axisLabelDecimals;
	}

	public void setAxisLabelDecimals(int decimals) {
		this.axisLabelDecimals = decimals;
	}
}
