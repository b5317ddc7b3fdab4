/*
 * Returns one shared property holder for each PropertyType, with RDC as the only type, and
 * initProperties gives every type's holder the application Context. initProperties must run before
 * the holders are used.
 */
package com.banking.bankinglibrary.properties;

import android.content.Context;

import propertyholders.PropertyHolder;
import propertyholders.RdcPropertyHolder;

public class PropertyFactory 
{
    public enum PropertyType
    {
        RDC
    }

    public static RdcPropertyHolder rdcProperty = new RdcPropertyHolder();


    /**
     * Returns null for a type the switch does not handle.
     */
    public synchronized static PropertyHolder getProperty(PropertyType property)
    {
        switch(property) {
            case RDC:
                return rdcProperty;
        }
        return null;
    }

    public static void initProperties(Context applicationContext)
    {
        for(PropertyType propertyType : PropertyType.values())
        {
            PropertyHolder property = PropertyFactory.getProperty(propertyType);
            property.init(applicationContext);
        }
    }
}
