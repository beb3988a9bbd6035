/*
 * Value object for a database NULL, typed NULL, holding a null value.
 */
package jp.ne.zallenor.unofficial.data;

/**
 * VOClass for NULL
 */
public final class EMNullData extends EMDBData
{
    /**
     * Constructor<br>
     */
    public EMNullData()
    {
        super(EMDBData.NULL,null);
    }
}
