/*
 * Flash player control whose operations are all sent to the UI context as commands on this
 * control. These cover loading a resource, calling a function in the loaded movie, and adding or
 * clearing player listeners.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.action.Action;
import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

/**
 * flash 播放组件
 * 
 */
public class FlashPlayer extends Control {

	public FlashPlayer(Control container) {
		// Creates the control with null creation arguments.
		super(container, null);
	}

	public FlashPlayer(Control container, Object[] args) {
		super(container, args);
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.FLASHPLAYER;
	}
	
	/**
	 * 加载需要播放的Flash
	 * @param resourcePath
	 */
	public void load(String resourcePath){
		UIContext context=getUIContext();
		context.command(this, PHE.ACTIONS.FLASHPLAYER_LOAD, new Object[]{resourcePath});
	}
	
	/**
	 * 加载需要播放的Flash
	 * @param clazz 用于定位flash资源路径的类
	 * @param resourcePath
	 */
	public void load(Class<?> clazz,String resourcePath){
		UIContext context=getUIContext();
		// The command array holds the class first and the path second, while the single-argument
		// load sends just the path.
		context.command(this, PHE.ACTIONS.FLASHPLAYER_LOAD, new Object[]{clazz,resourcePath});
	}
	
	
	/**
	 * 调用Flash动画中的方法
	 * @param functionName 方法名称
	 * @param params 参数
	 */
	public void invokeFlashFunction(final String functionName,final Object... params){
		UIContext context=getUIContext();
		// The varargs arrive as one nested array element. For example, invokeFlashFunction("play",
		// 1, "a") sends {"play", {1, "a"}}.
		context.command(this, PHE.ACTIONS.INVOKE_FLASH_FUNCTION, new Object[]{functionName,params});
	}
	
	
	/**
	 * 添加FlashPlayer事件监听器
	 * 
	 * @param action
	 */
	public void addFlashPlayerListener(final Action action) {
		UIContext context = getUIContext();
		// Goes through a context command rather than the model that Control.addListener uses.
		context.command(this, PHE.ACTIONS.ADD_FLASHPLAYER_LISTENER, new Object[] { action });
	}

	/**
	 * 移除所有监听器
	 */
	public void removeFlashPlayerListener() {
		UIContext context = getUIContext();
		// Sends an empty array rather than null.
		context.command(this, PHE.ACTIONS.REMOVE_FLASHPLAYER_LISTENER, new Object[] {});
	}
}
