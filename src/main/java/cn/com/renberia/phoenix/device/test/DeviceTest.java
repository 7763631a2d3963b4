/*
 * Empty JUnit test and empty main method; neither checks anything.
 */
package cn.com.renberia.phoenix.device.test;

import org.junit.Test;

public class DeviceTest {

	@Test
	public void test() {
	}

	public static void main(String[] args) {
	}

}
