/*
 * Translates values between the phoenix Variant and the SWT OLE Variant. m2u switches on the
 * phoenix type enum and builds the matching SWT variant, while u2m switches on the OLE VT code and
 * builds the phoenix one. A dispatch value crosses over only as its raw address, wrapped in the
 * other side's IDispatch type, so both sides refer to the same address.
 */
package cn.com.renberia.phoenix.ui.swing.convertor;

import cn.com.renberia.phoenix.ui.swing.IConvert;

import org.eclipse.swt.internal.ole.win32.IDispatch;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.Variant;

/**
 * 数据类型-Variant转换器.
 */
public class VariantConvert
		implements
		IConvert<org.eclipse.swt.ole.win32.Variant, cn.com.renberia.phoenix.ui.datatype.Variant> {
	@Override
	public Variant m2u(Object source) {
		cn.com.renberia.phoenix.ui.datatype.Variant pheVariant = (cn.com.renberia.phoenix.ui.datatype.Variant) source;
		Variant variant = null;
		// A type with no case here leaves variant null, so callers can get null back.
		switch (pheVariant.getType()) {
		case Boolean:
			// getBoolean returns a boxed Boolean, and a null value throws NullPointerException
			// when it is unboxed.
			Boolean booleanData = pheVariant.getBoolean();
			variant = new Variant(booleanData.booleanValue());
			break;
		case Short:
			short shortData = pheVariant.getShort();
			variant = new Variant(shortData);
			break;
		case String:
			String stringData = pheVariant.getString();
			variant = new Variant(stringData);
			break;
		case Long:
			long longData = pheVariant.getLong();
			variant = new Variant(longData);
			break;
		case Int:
			int intData = pheVariant.getInt();
			variant = new Variant(intData);
			break;
		case Double:
			double doubleData = pheVariant.getDouble();
			variant = new Variant(doubleData);
			break;
		case Float:
			float floatData = pheVariant.getFloat();
			variant = new Variant(floatData);
			break;
		case IDispatch:
			// Only the address is carried over: a new SWT IDispatch is built on the phoenix
			// dispatch's address.
			IDispatch dispatch = new IDispatch(pheVariant.getIDispatch()
					.getAddress());
			variant = new Variant(dispatch);
		}
		return variant;
	}

	@Override
	public cn.com.renberia.phoenix.ui.datatype.Variant u2m(Object source) {
		Variant variant = (Variant) source;
		cn.com.renberia.phoenix.ui.datatype.Variant pheVariant = null;
		// Each OLE code maps to one phoenix constructor: VT_I2 to short, VT_I4 to int, VT_BSTR to
		// string, VT_R4 to float, VT_R8 to double, VT_BOOL to boolean, VT_I8 to long and
		// VT_DISPATCH to an address. Any other code returns null.
		switch (variant.getType()) {
		case OLE.VT_I2:
			pheVariant = new cn.com.renberia.phoenix.ui.datatype.Variant(
					variant.getShort());
			break;
		case OLE.VT_I4:
			pheVariant = new cn.com.renberia.phoenix.ui.datatype.Variant(
					variant.getInt());
			break;
		case OLE.VT_BSTR:
			pheVariant = new cn.com.renberia.phoenix.ui.datatype.Variant(
					variant.getString());
			break;
		case OLE.VT_R4:
			pheVariant = new cn.com.renberia.phoenix.ui.datatype.Variant(
					variant.getFloat());
			break;
		case OLE.VT_R8:
			pheVariant = new cn.com.renberia.phoenix.ui.datatype.Variant(
					variant.getDouble());
			break;
		case OLE.VT_BOOL:
			pheVariant = new cn.com.renberia.phoenix.ui.datatype.Variant(
					variant.getBoolean());
			break;
		case OLE.VT_I8:
			pheVariant = new cn.com.renberia.phoenix.ui.datatype.Variant(
					variant.getLong());
			break;
		case OLE.VT_DISPATCH:
			pheVariant = new cn.com.renberia.phoenix.ui.datatype.Variant(
					new cn.com.renberia.phoenix.ui.datatype.Variant.IDispatch(
							variant.getDispatch().getAddress()));
			break;
		}
		return pheVariant;
	}
}
