package jp.ne.zallenor.unofficial.data;

/**
 * VOClass for String/VarCharData/ChainData
 */
public final class EMChainData extends EMDBData
{
    /**
     * Constructor<br>
     * @param   aValue      value
     */
    public EMChainData(String aValue)
    {
        // Tagged CHAIN (-1), not STRING, so getType tells it from EMStringData.
        super(EMDBData.CHAIN,aValue);
    }
}
