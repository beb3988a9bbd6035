package jp.ne.zallenor.unofficial.data;

/**
 * VOClass for Integer
 */
public final class EMIntData extends EMDBData implements Comparable
{
    /**
     * Constructor<br>
     * @param	aValue		value
     */
    public EMIntData(int aValue)
    {
        // Boxed to Integer, which compareTo casts back.
        super(EMDBData.INTEGER,aValue);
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

        if  (  aObject instanceof EMIntData )
        {
            EMIntData other = (EMIntData)aObject;
            // Compares the stored int values; equal values give 0.
            compareResult = ((Integer)value).compareTo((Integer)other.value);
        }
        else
        {
            // Any other type, null included, gives -1.
            compareResult = -1;
        }
        
        return compareResult;
    }
}
