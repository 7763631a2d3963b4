/*
 * Holder of a Long id, created only through generate(); a new token's id is null until mSetId is
 * called.
 */
package cn.com.renberia.phoenix.ui.core;

/**
 * 令牌对象，持有一个id
 * 
 */
public class Token {

	public static Token generate() {
		return new Token();
	}

	/**
	 * 令牌id
	 */
	private Long id;

	private Token() {

	}

	public void mSetId(Long id) {
		this.id = id;
	}

	public Long mGetId() {

		return this.id;
	}
}
