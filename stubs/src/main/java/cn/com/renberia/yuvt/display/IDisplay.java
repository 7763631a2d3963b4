/*
 * Stand-in for the terminal product's display marker (cn.com.renberia.yuvt, not to be had here):
 * the component that shows a terminal's screen and takes its keys.
 */
package cn.com.renberia.yuvt.display;

public interface IDisplay {
}
