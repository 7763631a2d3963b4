/*
 * Stand-in for the terminal product's connection settings (cn.com.renberia.yuvt, not to be had
 * here).
 */
package cn.com.renberia.yuvt.net;

public class NetArgs {

	private String remoteIP;
	private int port = 23;
	private String prol = "TELNET";
	private String userName;
	private String password;

	public String getRemoteIP() {
		return remoteIP;
	}

	public void setRemoteIP(String remoteIP) {
		this.remoteIP = remoteIP;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getProl() {
		return prol;
	}

	public void setProl(String prol) {
		this.prol = prol;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
