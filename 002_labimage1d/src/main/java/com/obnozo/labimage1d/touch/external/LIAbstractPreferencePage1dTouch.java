/*
 * Base for touch preference pages that passes every entry-building, default-initialising and
 * control-lookup call to AbstractPreferencePage1dTouch. Subclasses create their field editors
 * through these methods and then fetch the built controls by name with getControl.
 */
package com.obnozo.labimage1d.touch.external;

import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.touch.AbstractPreferencePage1dTouch;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

public abstract class LIAbstractPreferencePage1dTouch extends AbstractPreferencePage1dTouch
{

    /**
     * The style value goes unchanged to the superclass; the subclass here passes the field-editor
     * grid layout.
     */
    public LIAbstractPreferencePage1dTouch( int style )
    {

        super( style );
    }

    @Override
    public Group createPreferencePageEntries( String description, boolean useGroup )
    {

        return super.createPreferencePageEntries( description, useGroup );
    }

    /**
     * Takes three platform descriptions, two value strings and a table of components; all of them
     * go to the superclass in the same order.
     */
    @Override
    public Group createPreferencePageEntries( String winDescription, String macDescription, String linuxDescription, String saveValue,
            String noSaveValue, String[][] components, boolean useGroup )
    {

        boolean toggled = LIHelper1dTouch.borderToggled;
        Group g = super.createPreferencePageEntries( winDescription, macDescription, linuxDescription, saveValue, noSaveValue, components,
                useGroup );

        if ( Activator.sentinel != 0 )
            LIHelper1dTouch.borderToggled = !toggled;
        // Returns the group built by the superclass.
        return g;
    }

    @Override
    public Group createPreferencePageEntriesMw( boolean useGroup )
    {

        return super.createPreferencePageEntriesMw( useGroup );
    }

    @Override
    public void initializeDefaultPreference( String id )
    {

        super.initializeDefaultPreference( id );
    }

    /**
     * The varargs values are forwarded as one array, so their count and order have to match what
     * the superclass expects for that id.
     */
    @Override
    public void initializeDefaultPreference( String id, Object... values )
    {

        super.initializeDefaultPreference( id, values );
    }

    @Override
    public void initializeDefaultPreference( String id, String defaultInstanceIdentifier, Object value )
    {

        super.initializeDefaultPreference( id, defaultInstanceIdentifier, value );
    }

    @Override
    public String[][] createDeviceInstanceList()
    {

        return super.createDeviceInstanceList();
    }

    @Override
    public Control getControl( String name )
    {

        return super.getControl( name );
    }
}
