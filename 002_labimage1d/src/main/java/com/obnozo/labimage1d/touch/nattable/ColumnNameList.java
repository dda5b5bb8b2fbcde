package com.obnozo.labimage1d.touch.nattable;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage1d.external.Messages;

import datamodel1d.Band1dArea;

import java.util.Arrays;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.data.IColumnPropertyAccessor;

/**
 * The columns of the touch band table: name, Rf value, volume, and the optional MW, quantity and
 * normalized volume. The values are read only.
 */
class ColumnNameList implements IColumnPropertyAccessor<Band1dArea> {

	/** The column headers, in column order. */
	private final List<String> columnNames = Arrays.asList(Messages.BandNameLabel, Messages.Rf,
			Messages.PropertyLabel_bandVolume, Messages.PropertyLabel_bandMw, Messages.PropertyLabel_calBandVolume,
			Messages.PropertyLabel_normBandVolume);

	/**
	 * @return the column headers, in column order
	 */
	public List<String> getColumnNames() {
		return columnNames;
	}

	@Override
	public Object getDataValue(Band1dArea band, int columnIndex) {
		// The cases must follow the order of columnNames: 0 name, 1 Rf, 2 volume, 3 MW, 4
		// quantity, 5 normalized volume.
		switch (columnIndex) {
		case 0:
			return band.getName();
		case 1:
			// Numbers are returned as text in the platform decimal format, not as numbers.
			return LIHelperPlatform.getDecimalFormat().format(band.getRfValue());
		case 2:
			// The volume column shows the raw volume without background.
			return LIHelperPlatform.getDecimalFormat().format(band.getRawVolumeWithoutBG());
		case 3:
			return LIHelperPlatform.getDecimalFormat().format(band.getMwValue());
		case 4:
			return LIHelperPlatform.getDecimalFormat().format(band.getQuantValue());
		case 5:
			return LIHelperPlatform.getDecimalFormat().format(band.getNormValue());
		default:
			// An index outside 0..5 gives null.
			return null;
		}
	}

	/**
	 * Left empty, so edits from the table are ignored and the values stay read-only.
	 */
	@Override
	public void setDataValue(Band1dArea band, int columnIndex, Object newValue) {
	}

	@Override
	public int getColumnCount() {
		return columnNames.size();
	}

	@Override
	public String getColumnProperty(int columnIndex) {
		// The property of a column is its header text. An index outside the list throws.
		return columnNames.get(columnIndex);
	}

	@Override
	public int getColumnIndex(String propertyName) {
		// An unknown header gives -1.
		return columnNames.indexOf(propertyName);
	}
}
