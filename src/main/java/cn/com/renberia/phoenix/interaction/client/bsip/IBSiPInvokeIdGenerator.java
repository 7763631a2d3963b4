/*
 * Supplies the id string that tags each logged service call.
 */
package cn.com.renberia.phoenix.interaction.client.bsip;

public interface IBSiPInvokeIdGenerator {
	String generateInvokeId();
}
