package jp.ne.zallenor.unofficial.data;

/**
 * VOClass for String
 */
public final class EMStringData extends EMDBData implements Comparable
{
    /** original data */
    private String original;

    /**
     * Constructor<br>
     * @param	aValue		value
     */
    public EMStringData(String aValue)
    {
        // The value is passed on, but ordering uses only the display text.
        super(EMDBData.STRING,aValue);
    }

    /**
     * set original data.
     * @param	aData	original data
     */
    public void setOriginal(String aData)
    {
        // Kept apart from value and display text; compareTo does not read it.
        original = aData;
    }

    /**
     * get original data.
     * @return  original data
     */
    public String getOriginal()
    {
        return(original);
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

        if  ( aObject instanceof EMStringData )
        {
            EMStringData other = (EMStringData)aObject;
            // Compares display text, not value, so two unset instances compare as 0 whatever their
            // values.
            compareResult = displayValue.compareTo(other.displayValue);
        }
        else
        {
            // Any other type, null included, gives -1.
            compareResult = -1;
        }

        return compareResult;
    }
}
