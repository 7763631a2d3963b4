/*
 * Stand-in for the terminal product's constants interface (cn.com.renberia.yuvt, not to be had
 * here). Its implementer uses none of its constants.
 */
package cn.com.renberia.yuvt.constant;

public interface IVTConstant {
}
