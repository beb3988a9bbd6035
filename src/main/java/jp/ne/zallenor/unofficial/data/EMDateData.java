package jp.ne.zallenor.unofficial.data;

/**
 * VOClass for Date
 */
public final class EMDateData extends EMDBData implements Comparable
{
    /**
     * Constructor<br>
     * @param	aValue		value
     */
    public EMDateData(long aValue)
    {
        // Boxed to Long, which compareTo casts back.
        super(EMDBData.DATE,aValue);
    }

    /**
     * Compares this object with the specified object for order.<br>
     * Returns a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object.<br>
     * @param	aObject		aObject
     * @return	comparing result
     */
    public int compareTo(Object aObject)
    {
        int     compareResult   = 0;

        if  ( aObject instanceof EMDateData )
        {
            EMDateData other = (EMDateData)aObject;
            // Compares the stored long values; equal values give 0.
            compareResult = ((Long)value).compareTo((Long)other.value);
        }
        else
        {
            // Any other type, null included, gives -1.
            compareResult = -1;
        }

        return compareResult;
    }
}
