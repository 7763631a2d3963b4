package cn.com.renberia.phoenix.plugin;

/**
 * Supplies the resources whose XML files the extension registry scans when it is constructed.
 */
public interface IContext {

	public IResources[] getResources() ;

}
