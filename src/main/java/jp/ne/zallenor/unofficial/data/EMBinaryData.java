package jp.ne.zallenor.unofficial.data;

/**
 * VOClass for Binary/VarBinaryData
 */
public final class EMBinaryData extends EMDBData
{
    /**
     * Constructor<br>
     * @param	aValue		value
     */
    public EMBinaryData(Object aValue)
    {
        // Tagged BINARY; the value is kept as given, of any type.
        super(EMDBData.BINARY,aValue);
    }
}
