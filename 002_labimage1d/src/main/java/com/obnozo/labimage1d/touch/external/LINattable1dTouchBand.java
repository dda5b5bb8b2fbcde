/*
 * Band table for touch pages that hands the touch process and preference store to
 * SortedListTableBand, which builds and fills the table.
 */
package com.obnozo.labimage1d.touch.external;

import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage1d.touch.nattable.SortedListTableBand;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Composite;

public class LINattable1dTouchBand extends SortedListTableBand
{

    public LINattable1dTouchBand( Composite parent, ILITouchProcess process, IPreferenceStore preferenceStore )
    {

        super( parent, process, preferenceStore );
    }

}
