package cn.com.renberia.phoenix.trade;

/**
 * 服务代理器
 */
public interface IDelegate {

}
