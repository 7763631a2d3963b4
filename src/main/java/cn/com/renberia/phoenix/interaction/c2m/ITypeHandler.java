package cn.com.renberia.phoenix.interaction.c2m;

import com.ximpleware.VTDNav;

/**
 * 
 * 
 * 功能：报文解析逻辑接口
 * 
 *
 */
public interface ITypeHandler {
	
	

	/**
	 * 
	 * 通过xml处理节点的解析方法
	 * 
	 * @param nav 核心接口
	 * @return Object 格式的数据
	 * @throws Exception 方法异常
	 */
	Object parse(VTDNav nav) throws Exception;
}
