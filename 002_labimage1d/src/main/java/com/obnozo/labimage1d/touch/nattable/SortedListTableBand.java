/*
 * Builds a read-only, sortable NatTable grid over the band's sorted list, with row and column
 * headers, row selection, and optional columns 3 to 5 that are shown or hidden by per-process
 * boolean preferences. The constructor calls buildTable, which stacks the body layers, header
 * layers and a GlazedLists sort model into a GridLayer, then adds configurations and calls
 * configure(). During configure() the TableRegistryConfig calls back into applyColumnOverrides,
 * registerEditRules, registerCellStyles and registerCellPainters. applyColumnOverrides attaches a
 * label to each body column, and the other three methods register painters, styles and edit rules
 * against those same labels.
 */
package com.obnozo.labimage1d.touch.nattable;

import com.obnozo.labimage.core.touch.external.COLOR;
import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage.core.touch.external.LIHelperTouchGui;
import com.obnozo.labimage.core.touch.external.LITextPainterTouchHeader;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.touch.external.AbstractNattable1dTouchBand;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.DefaultNatTableStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.config.IEditableRule;
import org.eclipse.nebula.widgets.nattable.data.ListDataProvider;
import org.eclipse.nebula.widgets.nattable.edit.EditConfigAttributes;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.GlazedListsEventLayer;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.GlazedListsSortModel;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultColumnHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultCornerDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultRowHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.layer.ColumnHeaderLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.CornerLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultColumnHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultRowHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.GridLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.RowHeaderLayer;
import org.eclipse.nebula.widgets.nattable.hideshow.ColumnHideShowLayer;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnOverrideLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.painter.cell.TextPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.decorator.PaddingDecorator;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.sort.SortHeaderLayer;
import org.eclipse.nebula.widgets.nattable.sort.config.DefaultSortConfiguration;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.HorizontalAlignmentEnum;
import org.eclipse.nebula.widgets.nattable.style.Style;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class SortedListTableBand extends AbstractNattable1dTouchBand {
	
	/**
	 * Built in buildTable and filled by applyColumnOverrides, so it is null until buildTable has
	 * created it and configure() has not yet added any column labels.
	 */
	private ColumnOverrideLabelAccumulator columnOverrides;
	
    /**
     * Its getId() prefixes every preference key read in hideOptionalColumns and sizeColumns, so
     * each process keeps its own choice of visible columns.
     */
    private final ILITouchProcess touchProcess;
    
    /**
     * A key that has no stored value and no default reads as false from getBoolean, which hides
     * that optional column.
     */
    private IPreferenceStore preferences;

    // Encoded resource strings, decoded once at class initialisation
    private static final String[] strings = new String[] {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Uses the same XOR scheme as SelectionAnchorStyleConfig but with its own five-value key;
     * position 3, for example, uses key 4.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int pos = 0;
        while (pos < chars.length) {
            int keyValue;
            switch (pos % 5) {
                case 0:
                    keyValue = 82;
                    break;
                case 1:
                    keyValue = 35;
                    break;
                case 2:
                    keyValue = 121;
                    break;
                case 3:
                    keyValue = 4;
                    break;
                default:
                    keyValue = 15;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ keyValue);
            pos++;
        }
        return new String(chars).intern();
    }

    /**
     * touchProcess and preferences must be assigned before buildTable runs, because
     * hideOptionalColumns and sizeColumns read them while the layers are built.
     */
    public SortedListTableBand(final Composite parent, final ILITouchProcess touchProcess, final IPreferenceStore preferences) {
        super(parent, SWT.DOUBLE_BUFFERED | SWT.V_SCROLL | SWT.H_SCROLL, false);
        this.touchProcess = touchProcess;
        this.preferences = preferences;
        
        setBackground(LIHelperTouchGui.getColor(COLOR.BACKGROUND));
        
        buildTable();
    }

    /**
     * Stacks the body layers bottom-up: data, list events, selection, column hide/show, viewport.
     * Headers and the corner are then wrapped around the viewport in a GridLayer. The method adds
     * its configurations and calls configure() last, so every layer and the label accumulator
     * already exist when the registry callbacks run.
     */
    @SuppressWarnings("unchecked")
    public void buildTable() {
    	
		final boolean layoutFlipped = SortedListTableBand.layoutFlipped;
		// Passed both as the column accessor for the body and the sort model and as the source of
		// header names, so cell values, sorting and header text use the same column order.
		final ColumnNameList list = new ColumnNameList();
        final ListDataProvider bodyDataProvider = new ListDataProvider(getSortedList(), list);
        final DataLayer bodyDataLayer = new DataLayer(bodyDataProvider);
        bodyDataLayer.setDefaultRowHeight(25);
        
        // Forwards change events from the sorted list, so the body repaints when rows are added,
        // removed or re-sorted.
        final GlazedListsEventLayer eventListLayer = new GlazedListsEventLayer(bodyDataLayer, getSortedList());
        
        // false skips the default selection configuration, so RowSelectionConfig supplies the row
        // selection behaviour and the touch anchor style instead.
        final SelectionLayer selectionLayer = new SelectionLayer(eventListLayer, false);
        selectionLayer.addConfiguration(new RowSelectionConfig(this));
        
        final ColumnHideShowLayer colHideShowLayer = new ColumnHideShowLayer(selectionLayer);
        // Columns must be hidden before sizeColumns runs, because sizeColumns divides 100 percent
        // by the column count of this layer, which leaves out hidden columns.
        hideOptionalColumns(colHideShowLayer);

        sizeColumns(bodyDataLayer, colHideShowLayer);
                
        final ViewportLayer viewportLayer = new ViewportLayer(colHideShowLayer);
        
        final DefaultColumnHeaderDataProvider colHeaderDataProvider = new DefaultColumnHeaderDataProvider(list.getColumnNames().toArray(new String[0]));
        final DefaultColumnHeaderDataLayer colHeaderDataLayer = new DefaultColumnHeaderDataLayer(colHeaderDataProvider);
        colHeaderDataLayer.setConfigLabelAccumulator(new ColumnLabelAccumulator());
        colHeaderDataLayer.setDefaultRowHeight(50);
        
        // No selection layer is passed, so the column header does not follow or drive the body
        // selection.
        final ColumnHeaderLayer colHeaderLayer = new ColumnHeaderLayer(colHeaderDataLayer, viewportLayer, new SelectionLayer[0]);

        // Sorts the same list that the body and event layers read, so a header click reorders the
        // rows that are shown.
        final GlazedListsSortModel sortModel = new GlazedListsSortModel(
        		getSortedList(),
        		list,
        		getConfigRegistry(),
        		colHeaderDataLayer);
        // false skips the layer's default sort configuration; DefaultSortConfiguration is added
        // explicitly further down.
        final SortHeaderLayer sortHeaderLayer = new SortHeaderLayer(colHeaderLayer, sortModel, false);

        // Row header numbers come from the body provider's row count, so they follow the list
        // size.
        final DefaultRowHeaderDataProvider rowHeaderDataProvider = new DefaultRowHeaderDataProvider(bodyDataProvider);
        final DefaultRowHeaderDataLayer rowHeaderDataLayer = new DefaultRowHeaderDataLayer(rowHeaderDataProvider);
        rowHeaderDataLayer.setDefaultColumnWidth(30);

        final RowHeaderLayer rowHeaderLayer = new RowHeaderLayer(rowHeaderDataLayer, viewportLayer, new SelectionLayer[0]);

        final DefaultCornerDataProvider cornerDataProvider = new DefaultCornerDataProvider(colHeaderDataProvider, rowHeaderDataProvider);
        final DataLayer cornerDataLayer = new DataLayer(cornerDataProvider);
        // The corner takes its width from the row header and its height from the sort header, so
        // it fills the top-left gap of the grid.
        final CornerLayer cornerLayer = new CornerLayer(cornerDataLayer, rowHeaderLayer, sortHeaderLayer);
        final GridLayer gridLayer = new GridLayer(viewportLayer, sortHeaderLayer, rowHeaderLayer, cornerLayer);
        setLayer(gridLayer);

        // per-column labels for the body cell styles, painters and edit rules
        columnOverrides = new ColumnOverrideLabelAccumulator(colHeaderDataLayer);
        // The accumulator starts empty; its column labels are added by applyColumnOverrides during
        // configure(), before any cell is painted.
        bodyDataLayer.setConfigLabelAccumulator(columnOverrides);

        addConfiguration(new DefaultNatTableStyleConfiguration());
        addConfiguration(new DefaultSortConfiguration());
        // Added after the two default configurations, so on configure() its entries for the same
        // attribute, mode and label replace theirs.
        addConfiguration(createRegistryConfiguration());
        configure();
        
        if(Activator.sentinel != 0)
			SortedListTableBand.layoutFlipped = !layoutFlipped;
    }
    
    /**
     * Columns 3, 4 and 5 each depend on one process-specific preference; a true value leaves the
     * column visible and false or unset hides it. For example, if only the strings[12] key is
     * true, positions 3 and 5 are hidden and 4 stays. The key for each column must match the one
     * used in sizeColumns.
     */
    private void hideOptionalColumns(ColumnHideShowLayer colHideShowLayer) {
    	final List<Integer> optionalColumns = new ArrayList<Integer>();
    	if(preferences.getBoolean(touchProcess.getId() + strings[13]))
    		;
    	else
    		optionalColumns.add(3);
    	if(preferences.getBoolean(touchProcess.getId() + strings[12]))
    		;
    	else
    		optionalColumns.add(4);
    	if(preferences.getBoolean(touchProcess.getId() + strings[14]))
    		;
    	else
    		optionalColumns.add(5);
    	
    	// All positions are hidden in one call; no column is hidden below this layer, so positions
    	// 3 to 5 are also column indices.
    	colHideShowLayer.hideColumnPositions(optionalColumns);
	}

	/**
	 * Gives each visible column 100 / count percent using integer division, and adds the remainder
	 * to column 0 so the total is exactly 100. Example: 3 visible columns give 33 each, and 33 * 3
	 * = 99, so column 0 gets 33 + 100 - 99 = 34; with 6 columns they get 16 each and column 0 gets
	 * 20.
	 */
	private void sizeColumns(DataLayer bodyDataLayer, ColumnHideShowLayer colHideShowLayer) {
    	bodyDataLayer.setColumnPercentageSizing(true);
        final int columnCount = colHideShowLayer.getColumnCount();
        final int checkSum = 100 / columnCount;
        int columnZeroPercentage;
    	if (checkSum * columnCount < 100)
    		columnZeroPercentage = checkSum + 100 - checkSum * columnCount;
    	else
    		columnZeroPercentage = checkSum;
        bodyDataLayer.setColumnWidthPercentageByPosition(0, columnZeroPercentage);
        bodyDataLayer.setColumnWidthPercentageByPosition(1, checkSum);
        bodyDataLayer.setColumnWidthPercentageByPosition(2, checkSum);
        // Only optional columns whose preference is true get a width, which mirrors the visibility
        // chosen in hideOptionalColumns.
        if(preferences.getBoolean(touchProcess.getId() + strings[13]))
            bodyDataLayer.setColumnWidthPercentageByPosition(3, checkSum);
        if(preferences.getBoolean(touchProcess.getId() + strings[12]))
            bodyDataLayer.setColumnWidthPercentageByPosition(4, checkSum);
        if(preferences.getBoolean(touchProcess.getId() + strings[14]))
        	bodyDataLayer.setColumnWidthPercentageByPosition(5, checkSum);
        // Fixing all six positions stops the user from resizing columns and breaking the
        // percentage split.
        for(int index = 0; index < 6; index++) {
        	bodyDataLayer.setColumnPositionResizable(index, false);
        }
	}
    
    private AbstractRegistryConfiguration createRegistryConfiguration() {
        return new TableRegistryConfig(this);
    }

    /**
     * Every painter is registered for display mode strings[11]. Column 0 gets a left padding of 20
     * pixels through the decorator (padding order is top, right, bottom, left). The five labels
     * that follow are the ones applyColumnOverrides gives to columns 1 to 5.
     */
    protected void registerCellPainters() {
        getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, new PaddingDecorator(new TextPainter(false, true), 0, 0, 0, 20), strings[11], strings[0]);

    	getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, new TextPainter(false, true, -20), strings[11], strings[5]);
        getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, new TextPainter(false, true, -20), strings[11], strings[3]);
        getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, new TextPainter(false, true, -20), strings[11], strings[2]);
        getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, new TextPainter(false, true, -20), strings[11], strings[4]);
        getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, new TextPainter(false, true, -20), strings[11], strings[1]);
        
        // Label strings[10] receives the header painter with an extra integer argument, while
        // strings[8] and strings[15] below use its two-argument form.
        getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, new LITextPainterTouchHeader(false, true, 10), strings[11], strings[10]);
        
    	getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, new LITextPainterTouchHeader(false, true), strings[11], strings[8]);
        getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, new LITextPainterTouchHeader(false, true), strings[11], strings[15]);
    }

    /**
     * Each block creates its own Style object, so setting alignment on one never changes the
     * others. Column 0 is left-aligned and columns 1 to 5 are right-aligned, and each alignment is
     * registered for both display mode strings[11] and display mode strings[7]. Every style uses
     * the same JFace registry font, background and foreground.
     */
    protected void registerCellStyles() {
    	
		final boolean layoutFlipped = SortedListTableBand.layoutFlipped;
        // *****************************************************************************
        // ****************************** Left *****************************************
        // *****************************************************************************
        Style cellStyle = new Style();
        cellStyle.setAttributeValue(CellStyleAttributes.FONT, JFaceResources.getFont(strings[9]));
        cellStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, LIHelperTouchGui.getColor(COLOR.BACKGROUND));
        cellStyle.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR, LIHelperTouchGui.getColor(COLOR.FOREGROUND));

        // Style for cells in Column 0
        cellStyle.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT, HorizontalAlignmentEnum.LEFT);
        getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyle, strings[11], strings[0]);
        
        // The same left-aligned Style instance also serves label strings[10], so changing it later
        // affects both labels.
        getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyle, strings[11], strings[10]);

        // *****************************************************************************
        // ****************************** Center ***************************************
        // *****************************************************************************
        Style cellStyleCenter = new Style();
        cellStyleCenter.setAttributeValue(CellStyleAttributes.FONT, JFaceResources.getFont(strings[9]));
        cellStyleCenter.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, LIHelperTouchGui.getColor(COLOR.BACKGROUND));
        cellStyleCenter.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR, LIHelperTouchGui.getColor(COLOR.FOREGROUND));

        cellStyleCenter.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT, HorizontalAlignmentEnum.CENTER);
        // Only label strings[8] is centred, in display mode strings[11] only.
        getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyleCenter, strings[11], strings[8]);
        
        // *****************************************************************************
        // ****************************** Left - second display mode *******************
        // *****************************************************************************
        Style cellStyleBodyLeft = new Style();
        cellStyleBodyLeft.setAttributeValue(CellStyleAttributes.FONT, JFaceResources.getFont(strings[9]));
        cellStyleBodyLeft.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, LIHelperTouchGui.getColor(COLOR.BACKGROUND));
        cellStyleBodyLeft.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR, LIHelperTouchGui.getColor(COLOR.FOREGROUND));

        // Style for cells in Column 0
        cellStyleBodyLeft.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT, HorizontalAlignmentEnum.LEFT);
        getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyleBodyLeft, strings[7], strings[0]);
        
        // *****************************************************************************
        // ****************************** Right ****************************************
        // *****************************************************************************
        Style cellStyleBodyRight = new Style();
        cellStyleBodyRight.setAttributeValue(CellStyleAttributes.FONT, JFaceResources.getFont(strings[9]));
        cellStyleBodyRight.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, LIHelperTouchGui.getColor(COLOR.BACKGROUND));
        cellStyleBodyRight.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR, LIHelperTouchGui.getColor(COLOR.FOREGROUND));

        // Style for cells in Columns 1 to 5
        cellStyleBodyRight.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT, HorizontalAlignmentEnum.RIGHT);
        getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyleBodyRight, strings[11], strings[5]);
        getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyleBodyRight, strings[11], strings[3]);
        getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyleBodyRight, strings[11], strings[2]);
        getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyleBodyRight, strings[11], strings[4]);
        getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyleBodyRight, strings[11], strings[1]);
        
        // *****************************************************************************
        // ****************************** Right - second display mode ******************
        // *****************************************************************************
        Style cellStyleBodyRightSecondMode = new Style();
        cellStyleBodyRightSecondMode.setAttributeValue(CellStyleAttributes.FONT, JFaceResources.getFont(strings[9]));
        cellStyleBodyRightSecondMode.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, LIHelperTouchGui.getColor(COLOR.BACKGROUND));
        cellStyleBodyRightSecondMode.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR, LIHelperTouchGui.getColor(COLOR.FOREGROUND));

        // Style for cells in Columns 1 to 5
        cellStyleBodyRightSecondMode.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT, HorizontalAlignmentEnum.RIGHT);
        getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyleBodyRightSecondMode, strings[7], strings[5]);
        getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyleBodyRightSecondMode, strings[7], strings[3]);
        getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyleBodyRightSecondMode, strings[7], strings[2]);
        getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyleBodyRightSecondMode, strings[7], strings[4]);
        getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyleBodyRightSecondMode, strings[7], strings[1]);
        
        if(layoutFlipped)
        	Activator.sentinel++;
    }
    
    /**
     * Marks the six column labels that applyColumnOverrides assigns as never editable in display
     * mode strings[6].
     */
    final void registerEditRules() {
        // *****************************************************************************
        // ****************************** Edit Rules ***********************************
        // *****************************************************************************
        // Register Edit Rule. These can be bound to columns and / or rows
        // - Here we specify that all cells are read-only
        getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.NEVER_EDITABLE, strings[6], strings[0]);
        getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.NEVER_EDITABLE, strings[6], strings[5]);
        getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.NEVER_EDITABLE, strings[6], strings[3]);
        getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.NEVER_EDITABLE, strings[6], strings[2]);
        getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.NEVER_EDITABLE, strings[6], strings[4]);
        getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.NEVER_EDITABLE, strings[6], strings[1]);

    }
    
    /**
     * Maps body column index to label: 0→strings[0], 1→strings[5], 2→strings[3], 3→strings[2],
     * 4→strings[4], 5→strings[1]. The style, painter and edit-rule registrations rely on this
     * mapping, so if a label moves here its right alignment, painter and read-only rule move with
     * it.
     */
    final void applyColumnOverrides() {
		columnOverrides.registerColumnOverrides(0, strings[0]);
		columnOverrides.registerColumnOverrides(1, strings[5]);
		columnOverrides.registerColumnOverrides(2, strings[3]);
		columnOverrides.registerColumnOverrides(3, strings[2]);
		columnOverrides.registerColumnOverrides(4, strings[4]);
		columnOverrides.registerColumnOverrides(5, strings[1]);
	}
    
    public static boolean layoutFlipped;

}
