package jp.ne.zallenor.unofficial.data;

/**
 * VOClass for DBData
 */
public class EMDBData implements Comparable
{
//--------------------------------------------------------------------------------------------------------------------------------
// Class Public Constant Value
//--------------------------------------------------------------------------------------------------------------------------------
	public static final int	CHAIN		= -1;
	/**
	 * Codes returned by getType. CHAIN and CHAIN_BODY are negative; the others run from 0 to 11.
	 */
	public static final int	CHAIN_BODY	= -2;
	public static final int	NULL		= 0;
	public static final int	INTEGER		= 1;
	public static final int	LONG		= 2;
	public static final int	FLOAT		= 3;
	public static final int	DOUBLE		= 4;
	public static final int	STRING		= 5;
	public static final int	DATE		= 6;
	public static final int	TIME		= 7;
	public static final int	TIMESTAMP	= 8;
	public static final int	BINARY		= 9;
	public static final int	TEXT		= 10;
	public static final int	BIGDECIMAL	= 11;

//--------------------------------------------------------------------------------------------------------------------------------
// Member Variable
//--------------------------------------------------------------------------------------------------------------------------------
	protected	Object		value;
	protected	int			type;
	protected	String		displayValue;

//--------------------------------------------------------------------------------------------------------------------------------
// Constructor Method
//--------------------------------------------------------------------------------------------------------------------------------
    /**
     * Constructor<br>
     * @param	aType		type
     * @param	aValue		value
     */
    public EMDBData(int aType,Object aValue)
    {
        type         = aType;
        value        = aValue;
        // Starts as "" rather than null, so toString and compareTo work before setDisplayValue is
        // called.
        displayValue = "";
    }

//--------------------------------------------------------------------------------------------------------------------------------
// Destructor Method
//--------------------------------------------------------------------------------------------------------------------------------
    /**
     * Destructor.
     */
    protected void finalize()
    {
        // Drops the reference to the wrapped value.
        value = null;
    }

//--------------------------------------------------------------------------------------------------------------------------------
// Access Method
//--------------------------------------------------------------------------------------------------------------------------------
    /**
     * get value type.
     * @see #CHAIN
     * @see #CHAIN_BODY
     * @see #NULL
     * @see #INTEGER
     * @see #LONG
     * @see #FLOAT
     * @see #DOUBLE
     * @see #STRING
     * @see #DATE
     * @see #TIME
     * @see #TIMESTAMP
     * @see #BINARY
     * @see #TEXT
     * @return	type value
     */
    public int getType()
    {
        // Compare the result against the constants above; subclasses pass a fixed code to the
        // constructor.
        return(type);
    }

    /**
     * get value.
     * @return	value
     */
    public Object getValue()
    {
        return(value);
    }

    /**
     * get value(invoke toString method for displayString).
     * @return	value
     */
    public String toString()
    {
        // Returns the display text, not the value; it stays "" until setDisplayValue is called.
        return(displayValue);
    }

    /**
     * set display value.
     * @param	aDisplayValue		displayValue
     */
    public void setDisplayValue(String aDisplayValue)
    {
        // Passing null here makes toString return null and makes compareTo throw
        // NullPointerException.
        displayValue = aDisplayValue;
    }

//--------------------------------------------------------------------------------------------------------------------------------
// Calc Method
//--------------------------------------------------------------------------------------------------------------------------------
    /**
     * Compares this object with the specified object for order.<br>
     * Returns a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object.<br>
     * @param	aObject		aObject
     * @return	comparing result
     */
	public int compareTo(Object aObject)
	{
		EMDBData other = (EMDBData)aObject;
		// Orders by display text only. An argument that is not an EMDBData throws
		// ClassCastException, and null throws NullPointerException.
		return displayValue.compareTo(other.displayValue);
	}
}
