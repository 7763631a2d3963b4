/*
 * Tagged value: each constructor fills one payload field and sets type to match, and the
 * no-argument constructor gives Empty. The getters never check the tag and just return their own
 * field, so reading a payload other than the one getType() names yields that field's default
 * value.
 */
package cn.com.renberia.phoenix.ui.datatype;

public class Variant {
	
	public enum VariantType {
		Boolean,
		Short,
		String,
		Long,
		Int,
		Double,
		Float,
		Empty,
		IDispatch
	}

	private VariantType type;
	// values
	private boolean booleanData;
	private byte byteData;
	
	private short shortData;
	private char charData;
	private int intData;
	private long longData;
	private float floatData;
	private double doubleData;
	private String stringData;
	@SuppressWarnings("unused")
	private int byRefPtr;
	/**
	 * Set only by the IDispatch constructor; it stays null for every other type.
	 */
	private IDispatch iDispatch;
	
	/**
	 * Wraps an int address, which getAddress returns as given.
	 */
	public static class IDispatch{
		int address;
		public IDispatch(int address){
			this.address = address;
		}
		public int getAddress() {
			return this.address;
		}
	}
	
	public Variant(){
		this.type = VariantType.Empty;
	}
	
	public Variant(float val){
		this.type = VariantType.Float;
		floatData = val;
	}
	
	public Variant(double val){
		this.type = VariantType.Double;
		this.doubleData = val;
	}
	
	public Variant(int val){
		this.type =VariantType.Int;
		this.intData = val;
	}
	
	public Variant(long val){
		this.type = VariantType.Long;
		this.longData = val;
	}
	
	public Variant(String string){
		this.type = VariantType.String;
		this.stringData = string;
	}
	
	/**
	 * Java picks this overload only for a short-typed argument; a plain literal such as 5 selects
	 * the int constructor.
	 */
	public Variant(short val){
		this.type = VariantType.Short;
		this.shortData = val;
	}
	
	public Variant(boolean val){
		this.type = VariantType.Boolean;
		this.booleanData = val;
	}
	
	public Variant(IDispatch idispatch){
		this.type = VariantType.IDispatch;
		this.iDispatch = idispatch;
	}
	
	public boolean getBoolean() {
		return booleanData;
	}

	public byte getByte() {
		return byteData;
	}

	public char getChar() {
		return charData;
	}
	
	public double getDouble() {
		return doubleData;
	}
	
	public float getFloat() {
		return floatData;
	}

	public int getInt() {
		return intData;
	}

	public long getLong() {
		return longData;
	}

	public short getShort() {
		return shortData;
	}

	public String getString() {
		return stringData;
	}
	
	public IDispatch getIDispatch() {
		return iDispatch;
	}
	
	/**
	 * Check this before choosing a getter: new Variant(5L) reports Long, and its getInt() returns
	 * 0 rather than 5.
	 */
	public VariantType getType() {
		return type;
	}
    
    
    
}
