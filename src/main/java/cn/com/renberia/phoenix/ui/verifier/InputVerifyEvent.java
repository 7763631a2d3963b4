/*
 * Plain data handed to InputVerifier.verify: source object, id, text and a free-form detail.
 */
package cn.com.renberia.phoenix.ui.verifier;

import cn.com.renberia.phoenix.ui.core.MObject;

public class InputVerifyEvent {

	public MObject source;

	public String id;

	public String text;

	public Object detail;
}
