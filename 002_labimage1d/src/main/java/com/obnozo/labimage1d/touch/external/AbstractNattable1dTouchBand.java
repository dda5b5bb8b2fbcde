/*
 * Holds a NatTable for band data together with an empty, sorted Glazed Lists view of Band1dArea
 * rows that subclasses reach through getSortedList.
 */
package com.obnozo.labimage1d.touch.external;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.SortedList;

import com.obnozo.labimage1d.Activator;

import datamodel1d.Band1dArea;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractNattable1dTouchBand extends NatTable
{

    /**
     * Built once per table; the getter returns this same instance each time, so rows added through
     * it show up for every caller.
     */
    private SortedList< Band1dArea > sortedList = new SortedList< Band1dArea >( new BasicEventList< Band1dArea >() );

    public AbstractNattable1dTouchBand( Composite parent, int style, boolean autoconfigure )
    {

        super( parent, style, autoconfigure );
        if ( LIHelper1dTouch.borderToggled )
            Activator.sentinel++;
    }

    /**
     * @return the sortedList
     */
    public SortedList< Band1dArea > getSortedList()
    {

        return sortedList;
    }
}
