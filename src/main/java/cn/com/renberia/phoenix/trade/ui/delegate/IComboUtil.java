package cn.com.renberia.phoenix.trade.ui.delegate;

import cn.com.renberia.phoenix.trade.IDelegate;

import java.util.List;
import java.util.Map;

/**
 * 图形部件工具类<br>
 *<br>
 * 例如下拉列表等组件的初始化工具<br>
 */
public interface IComboUtil extends IDelegate {

	/**
	 * 获取缓存的数据
	 * @param key
	 * @return
	 * @throws Exception
	 */
	List<Map<String,Object>> getDataSource(String key) throws Exception;
	
	/**
	 * 获取缓存的指定数据项
	 * @param dataSource key
	 * @param itemKey
	 * @return
	 * @throws Exception
	 */
	Map<String,Object> getDataSourceItemById(String dataSource,String itemKey) throws Exception;
	
	/**
	 * 绑定数据至目标控件
	 * @param target
	 * @param dataSource key
	 * @throws Exception
	 */
	void renderDataSource(Object target, String dataSource)
			throws Exception;

	/**
	 * 绑定数据至目标控件
	 * @param target 
	 * @param dataSource dataSource的key
	 * @param showField 显示字段
	 * @param valueFields 值字段,包括key字段，除Label格式化限制个数外，其余不限制个数
	 * @throws Exception
	 */
	void renderDataSource(Object target, String dataSource,
			String showField, List<String> valueFields) throws Exception;
	
	/**
	 * 绑定数据至目标控件<br>
	 * 与renderDataSource方法不同的是，此方法的Label显示与参数中的showField一致而Data值为key值
	 * @param target 
	 * @param dataSource dataSource的key
	 * @param keyField key字段
	 * @param valueFields 值字段,除Label格式化限制个数外，其余不限制个数
	 * @throws Exception
	 */
	void renderDataSourceWithOutKeys(Object target, String dataSource,
			String keyField, List<String> valueFields) throws Exception;
	
	/**
	 * 绑定数据至目标控件
	 * @param target 
	 * @param dataSource dataSource的key
	 * @param showField 显示字段
	 * @param selectionIndex 用于指定默认选中项的标志[仅用于下拉列表]
	 * @param selectionCount 用于指定默认选中个数的标志[仅用于多选列表]
	 * @throws Exception
	 */
	void renderDataSource(Object target, String dataSource, String showField,
			int selectionIndex, int selectionCount) throws Exception;

	/**
	 * 绑定数据至目标控件
	 * @param target 
	 * @param dataSource dataSource的key
	 * @param showField 显示字段
	 * @param selectionIndex 用于指定默认选中项的标志[仅用于下拉列表]
	 * @param selectionCount 用于指定默认选中个数的标志[仅用于多选列表]
	 * @throws Exception
	 */
	void renderDataSourceByIndex(Object target, String dataSource,
			String showField, int selectionIndex, int selectionCount)
			throws Exception;

	/**
	 * 绑定数据至目标控件
	 * @param target 
	 * @param dataSource dataSource的key
	 * @param showField 显示字段
	 * @param values 可选值
	 * @throws Exception
	 */
	void renderDataSourceByValues(Object target, String dataSource,
			String showField, List<String> values) throws Exception;

}
