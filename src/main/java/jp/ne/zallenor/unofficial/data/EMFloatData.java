package jp.ne.zallenor.unofficial.data;

/**
 * VOClass for Float
 */
public final class EMFloatData extends EMDBData implements Comparable
{
    /**
     * Constructor<br>
     * @param	aValue		value
     */
    public EMFloatData(float aValue)
    {
        // Boxed to Float, which compareTo casts back.
        super(EMDBData.FLOAT,aValue);
    }

    /**
     * Compares this object with the specified object for order.<br>
     * Returns a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object.<br>
     * @param	aObject		aObject
     * @return	comparing result
     */
    public int compareTo(Object aObject)
    {
        int compareResult = 0;

        if  ( aObject instanceof EMFloatData )
        {
            EMFloatData other = (EMFloatData)aObject;
            // Float.compareTo puts NaN above every value and -0.0 below 0.0.
            compareResult = ((Float)value).compareTo((Float)other.value);
        }
        else
        {
            // Any other type, null included, gives -1.
            compareResult = -1;
        }
        
        return compareResult;
    }
}
