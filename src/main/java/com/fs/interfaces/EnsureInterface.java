/*
 * Declares a contract for reporting a region and for collecting, assigning and reading holiday
 * maps.
 */
package com.fs.interfaces;

import java.sql.Statement;
import java.util.Hashtable;
import java.util.Map;

public interface EnsureInterface
{
    public String getRegion();
    public Map    getHolidayMap();
    public void   assignHoliday( Hashtable pHolidayMap );
    /**
     * Takes a JDBC Statement and returns holiday dates as a raw Hashtable.
     */
    public Hashtable   collectHolidayDate( Statement pHolidayObj );
}
