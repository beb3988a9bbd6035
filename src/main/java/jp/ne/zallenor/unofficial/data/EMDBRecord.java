package jp.ne.zallenor.unofficial.data;

import java.util.ArrayList;

/**
 * VOClass for DB Record
 * @see	EMDBData
 */
public final class EMDBRecord<EMDBData> extends ArrayList
{
    /**
     * Constructor<br>
     */
    public EMDBRecord()
    {
    }
    /**
     * Constructor<br>
     * @param	aCapacity	capacity
     */
    public EMDBRecord(int aCapacity)
    {
        // Only presizes the list; a record still grows past aCapacity as cells are added.
        super(aCapacity);
    }
}
