package jp.ne.zallenor.unofficial.data;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * VOClass for BigDecimal
 */
public final class EMBigDecimalData extends EMDBData implements Comparable
{
    /**
     * Constructor<br>
     * @param	aValue		value
     */
    public EMBigDecimalData(BigDecimal aValue)
    {
        // The value may be any BigDecimal; compareTo reads it back through getValue.
        super(EMDBData.BIGDECIMAL,aValue);
    }

    /**
     * Compares this object with the specified object for order.<br>
     * Returns a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object.<br>
     * @param	aObject		aObject
     * @return	comparing result
     */
	public int compareTo(Object aObject)
	{
		int		compareResult 	= 0;

		if 	( aObject instanceof EMBigDecimalData )
		{
			EMBigDecimalData other = (EMBigDecimalData)aObject;
			BigDecimal otherValue	= (BigDecimal)other.getValue();
			BigDecimal thisValue 	= (BigDecimal)getValue();

			otherValue	= otherValue.setScale(otherValue.scale(),RoundingMode.CEILING);
			thisValue 	= thisValue.setScale(thisValue.scale(),RoundingMode.CEILING);

			// Ordering is by exact decimal value, so scale is ignored: 1.0 and 1.00 compare as 0.
			compareResult = thisValue.compareTo(otherValue);
		}
		else
		{
			// Any other type, null included, gives -1.
			compareResult = -1;
		}

		return compareResult;
	}
}
