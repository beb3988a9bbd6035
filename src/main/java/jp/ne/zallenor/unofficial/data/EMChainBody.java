package jp.ne.zallenor.unofficial.data;

/**
 * VOClass for Chain Body Data
 */
public final class EMChainBody extends EMDBData
{
    /**
     * Constructor<br>
     * @param   aValue      value
     */
    public EMChainBody(String aValue)
    {
        // Tagged CHAIN_BODY (-2); the display value starts empty.
        super(EMDBData.CHAIN_BODY,aValue);
    }
}
