package cn.com.renberia.phoenix.ui.resource;

/**
 * Base class of UI resources such as Image.
 */
public abstract class Resource {

}
