package cn.com.renberia.toolkit.el.ognl;

import ognl.ObjectPropertyAccessor;

/**
 * OgnlTools 为 Object 注册的属性访问器
 */
public class RenberiaObjectPropertyAccessor extends ObjectPropertyAccessor
{
}
