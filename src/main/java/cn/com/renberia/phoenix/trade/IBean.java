/*
 * Marker type for beans that must be serializable; declares no members.
 */
package cn.com.renberia.phoenix.trade;

import java.io.Serializable;

public interface IBean extends Serializable {

}
