package jp.ne.zallenor.unofficial.data;

/**
 * VOClass for Text
 */
public final class EMTextData extends EMDBData
{
    /**
     * Constructor<br>
     * @param	aValue		value
     */
    public EMTextData(Object aValue)
    {
        // Tagged TEXT; the value is kept as given, of any type.
        super(EMDBData.TEXT,aValue);
    }
}
