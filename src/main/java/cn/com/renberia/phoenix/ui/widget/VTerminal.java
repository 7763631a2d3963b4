/*
 * Wraps a virtual terminal widget that forwards each operation to the UI context as a command
 * tagged with this control, a PHE action constant and an argument array. Setting the name binds
 * the widget to a named terminal instance; callers can then connect, register key triggers, copy,
 * paste, read the screen text or close it. Trigger keys and commands given as strings are encoded
 * to GBK bytes before they reach the context, and a whole map of triggers can be registered in one
 * call. Connection state is read from the "connected" attribute, not fetched by a command.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

import java.util.Map;
import java.util.Set;

public class VTerminal extends Control {

    public VTerminal(Control container) {
        // Passes null as the construction argument array, so the terminal is created with no extra
        // parameters.
        super(container, null);
    }


    @Override
    public MClass mClass() {
        return PHE.MCLASSES.VTERMINAL;
    }


    /**
     * 设置虚拟终端实例名称
     * @param name 终端实例名称
     * @exception RuntimeException 绑定失败
     **/
    @Override
    public void setName(String name) {
        // Binding replaces plain name assignment, and a false result from the context becomes an
        // unchecked exception that names the instance.
        boolean res = bind(name);
        if (!res) {
            throw new RuntimeException("can not bind vt instance["
                    + name + "]");
        }
    }

    /**
     * 绑定
     *
     * @param name 虚拟终端实例名称
     * @return 绑定结果
     */
    public boolean bind(String name) {
        UIContext context = getUIContext();
        // The reply is cast to Boolean, so the context must answer BIND with a Boolean.
        return (Boolean) context.command(this,
                PHE.ACTIONS.BIND, new Object[] { name });
    }

    /**
     * 连接服务器
     */
    public void connect() {
        UIContext context = getUIContext();
        // Sends an empty argument array, unlike the overload below, which sends host, port, user
        // and password in that order.
        context.command(this, PHE.ACTIONS.CONNECT, new Object[] {});
    }

    /**
     * 连接服务器
     *
     * @param host 主机地址
     * @param port 主机端口
     * @param user 主机用户
     * @param password 主机用户密码
     */
    public void connect(String host, String port, String user, String password) {
        UIContext context = getUIContext();
        context.command(this, PHE.ACTIONS.CONNECT, new Object[] { host, port, user, password });
    }

    /**
     * 关闭终端
     */
    public void close() {
        UIContext context = getUIContext();
        context.command(this, PHE.ACTIONS.CLOSE, new Object[] {});
    }

    /**
     * 获取终端连接状态
     * @return true 连接上,false 断开连接
     */
    public boolean isConnected() {
    	return (Boolean) getAttribute("connected");
    }

    /****
     * 设置键事件
     *
     * @param key 键,如： "10" ,"13"等
     * @param command 命令
     */
    public void addTrigger(String key, String command) {
    	// Delegates with no follow action and no receipt, and the byte-level overload then
    	// substitutes FollowAction.Nothing.
    	addTrigger(key, command, null, null);
    }

  /****
   * 设置键事件
   *
   * @param key 键
   * @param command 执行命令
   * @param followAction 返回动作
   * @param receipt 产生解锁键盘的判断字符串
   */
  public void addTrigger(String key, String command, FollowAction followAction, String receipt) {
    byte[] keyBytes;
    try {
      // Both strings are encoded as GBK, so the key "13" becomes the two character bytes '1' and
      // '3'. An encoding failure or a null string is rethrown as a RuntimeException that wraps the
      // cause.
      keyBytes = key.getBytes("GBK");
      byte[] commandBytes = command.getBytes("GBK");
      addTrigger(keyBytes, commandBytes, followAction, receipt);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

    void addTrigger(byte[] key, byte[] command, FollowAction followAction, String receipt) {
      if (followAction == null) {
        // Replacing null here means the context always receives a non-null follow action in the
        // argument array.
        followAction = FollowAction.Nothing;
      }
      UIContext context = getUIContext();
      context.command(this, PHE.ACTIONS.ADD_TRIGGER, new Object[] { key, command, followAction, receipt });
    }

  /**
   * @description 添加按键触发事件
   * @param content 事件数据参数，key是按键的值，value是按键的命令
   * @return void
   */
  public void setAppArgs(Map<String,Object> content){
	// Each entry becomes one trigger, with the map key as the trigger key and the value as its
	// command. Values must be Strings or the cast throws ClassCastException, and an empty map
	// registers nothing.
	Set<String> keys= content.keySet();
	for(String k: keys){
		String value = (String) content.get(k);
	    addTrigger(k, value);
	}
	  
  }
    
    /**
     * 复制
     */
    public void copy() {
    	UIContext context = getUIContext();
        context.command(this, PHE.ACTIONS.COPY, new Object[] {});
    }

    /**
     * 粘贴
     */
    public void paste() {
    	UIContext context = getUIContext();
        context.command(this, PHE.ACTIONS.PASTE, new Object[] {});
    }
    
    
    /**
     * 获取虚拟终端界面内容
     * @return 界面内容
     */
    public String getScreenContent(){
    	UIContext context = getUIContext();
        return (String) context.command(this, PHE.ACTIONS.GET_SCREEN_CONTENT,
                new Object[] {});
    }
    
    
    /**
     * Pairs each follow action with a numeric id and a text; the ids run from 0 to 3 in
     * declaration order.
     */
    public static enum FollowAction {

      Nothing(0, "Nothing"),
      Eat(1, "Eat"),
      LockDevice(2, "LockDevice"),
      LockKeyboard(3, "LockKeyboard");

      FollowAction(int id, String text) {
        this.id = id;
        this.text = text;
      }

      private final int id;
      private final String text;


      public int id() {
        return id;
      }


      public String text() {
        return text;
      }

    }
    

}
