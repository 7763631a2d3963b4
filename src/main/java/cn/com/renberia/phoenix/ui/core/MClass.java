/*
 * Holds a type's name, its parent and an abstract flag, all fixed at construction. Calling
 * getSuperType repeatedly walks up the chain until a root returns null.
 */
package cn.com.renberia.phoenix.ui.core;

/**
 * MObject的类信息：名称、父类型和是否抽象 <br>
 * 绑定器按名称和父类型链查找适配器，实例以自身相等作为Map的键
 */
public class MClass {

	private final String name;

	private final MClass superType;

	private final boolean abstractType;

	public MClass(String name, MClass superType, boolean abstractType) {
		this.name = name;
		this.superType = superType;
		this.abstractType = abstractType;
	}

	/** 类名称 */
	public String getName() {
		return name;
	}

	/** 父类型，根类型为null */
	public MClass getSuperType() {
		return superType;
	}

	@Override
	public String toString() {
		// Printing an MClass shows just its name.
		return name;
	}
}
