/*
 * Reads and writes values in nested Maps and Lists addressed by parsed OGNL trees. getValue walks
 * trees made only of property nodes directly through the maps in contextRoot, and passes every
 * other tree to Ognl.getValue with the context from OgnlTools.getOgnlContext. setValue accepts a
 * chain or a single property and creates missing maps and lists while it walks. Indexed steps such
 * as b[0] read or write List elements, and those elements serve as the map for the next step.
 */
package cn.com.renberia.toolkit.el.ognl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ognl.ASTChain;
import ognl.ASTProperty;
import ognl.Node;
import ognl.Ognl;
import ognl.OgnlContext;

/**
 * 通常由于并发、性能等原因，可以为OGNL合理提供<b>上下文</b>（ {@link OgnlContext}）来优化变量解析和表达式解析的性能。 <br />
 * 当然OGNL自己也提供了许多各种模式的表达式解析和解决的方法，建议大家使用OGNL中的方法： <br />
 * see {@link Ognl#getValue(Object, Object)} <br />
 * see {@link Ognl#setValue(Object, Object, Object)} <br />
 * see {@link Ognl#parseExpression(String)}
 * 
 */
public class OgnlEnhanceUtils
{
	public static Object getValue(Node root, Map<String, Object> contextRoot) throws Exception
	{
		// A node with children is simple when every child is an ASTProperty; a node without
		// children is simple only when it is itself an ASTProperty.
		boolean isSimpleExpr = true;
		int childrenCount = root.jjtGetNumChildren();

		if (childrenCount > 0)// 说明不是属性
		{
			for (int i = 0; i < childrenCount; i++)
			{
				if (!(root.jjtGetChild(i) instanceof ASTProperty))
				{
					isSimpleExpr = false;
					break;
				}
			}
		}
		else if (!(root instanceof ASTProperty))
		{
			isSimpleExpr = false;
		}

		// 由于RenberiaClassResolver 的引入，一些复杂的ognl 表达式获取会支持的比较完善
		// 但如果下面的一些代码是用来优化简单的表达式解析的，则采用以下代码，对于更复杂的ognl 表达式则用
		// Ognl.getValue(root, ognlContext, contextRoot)来处理。
		if (!isSimpleExpr)
		{
			OgnlContext ognlContext = OgnlTools.getOgnlContext(contextRoot);
			return Ognl.getValue(root, ognlContext, contextRoot);
		}
		else
		{
			if (root instanceof ASTProperty)
			{
				return contextRoot.get(root.toString());
			}
			else
			{
				Map<String, Object> context = contextRoot;
				Node lastChild = root.jjtGetChild(childrenCount - 1);

				// When the last child is an index, the walk stops one child earlier so that the
				// child and its index are read together. For example, children a, b, [1] give
				// lastIndex 1, and step 1 returns element 1 of the List at a.b.
				int lastIndex = childrenCount;
				boolean lastIsArray = false;
				if (lastChild instanceof ASTProperty && ((ASTProperty) lastChild).isIndexedAccess())
				{
					lastIndex = childrenCount - 2;
					lastIsArray = true;
				}
				else
				{
					lastIndex = childrenCount - 1;
				}

				for (int i = 0; i <= lastIndex; i++)
				{
					boolean isVar = (i == lastIndex);

					Node child = root.jjtGetChild(i);

					Node nextChild = isVar && !lastIsArray ? null : root.jjtGetChild(i + 1);

					String name = child.toString();

					// The cast holds because every child was checked to be an ASTProperty above.
					ASTProperty nextProperty = (ASTProperty) nextChild;
					if (nextChild != null && nextProperty.isIndexedAccess())// 还是数组变量
					{
						// The index node is consumed here, so the loop skips it; its first child
						// holds the index text, which is parsed as a decimal int.
						i++;
						int index = Integer.parseInt(nextProperty.jjtGetChild(0).toString());

						Object obj = context.get(name);

						// A missing list yields null, but a non-List value or an index at or past
						// the size throws.
						if (obj == null)
						{
							return null;
						}
						else if (!(obj instanceof List))
						{
							throw new Exception("变量 [" + name + "] 并非数组类型：" + obj.getClass().getName());
						}

						@SuppressWarnings("unchecked")
						List<Object> list = (List<Object>) obj;
						if (list.size() <= index)
						{
							throw new Exception("数组 [" + name + "] 下标越界，最大：" + (list.size() - 1) + "，实际："
									+ index);
						}

						if (isVar)
						{
							return list.get(index);
						}

						// In the middle of a chain the element must be a Map and becomes the map
						// for the next step, e.g. a.b[0].c reads c from element 0 of a.b.
						Object subObj = list.get(index);
						if (subObj instanceof Map)
						{
							context = (Map<String, Object>) subObj;
						}
						else
						{
							throw new Exception("数组元素 [" + name + "[" + index + "]] 不是合法的变量组："
									+ subObj.getClass().getName());
						}
					}
					else
					{
						if (isVar)
						{
							return context.get(name);
						}
						else
						{
							// 鉴于非后缀变量非组类型
							Map<String, Object> next = (Map<String, Object>) context.get(name);
							// A missing intermediate key yields null; a present value that is not
							// a Map fails the cast above with ClassCastException.
							if (next == null)
							{
								return null;
							}
							context = next;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Only a chain or a single property can be assigned; any other node type is refused with an
	 * Exception naming its class.
	 */
	public static void setValue(Node root, Object value, Map<String, Object> contextRoot) throws Exception
	{
		if (root instanceof ASTChain)
		{
			setValue(contextRoot, (ASTChain) root, value);
		}
		else if (root instanceof ASTProperty)
		{
			setValue(contextRoot, (ASTProperty) root, value);
		}
		else
		{
			throw new Exception("不支持的ognl赋值类型：" + root.getClass().getName());
		}
	}

	/**
	 * A single property becomes a top-level key of contextRoot, replacing any earlier value.
	 */
	@SuppressWarnings("unchecked")
	private static void setValue(Map<String, Object> contextRoot, ASTProperty property, Object value) throws Exception
	{
		contextRoot.put(property.toString(), value);
	}

	/**
	 * Walks the chain like getValue but creates what is missing: plain steps create empty
	 * HashMaps, and indexed steps create or grow Lists, where the index must be the next free slot
	 * or an existing one. For example, a.b[0].c = 5 on an empty root builds {a={b=[{c=5}]}}.
	 */
	@SuppressWarnings("unchecked")
	private static void setValue(Map<String, Object> contextRoot, ASTChain chain, Object value) throws Exception
	{
		Map<String, Object> context = contextRoot;
		int childrenCount = chain.jjtGetNumChildren();

		Node lastChild = chain.jjtGetChild(childrenCount - 1);
		int lastIndex = childrenCount;
		boolean lastIsArray = false;
		if (lastChild instanceof ASTProperty && ((ASTProperty) lastChild).isIndexedAccess())
		{
			lastIndex = childrenCount - 2;
			lastIsArray = true;
		}
		else
		{
			lastIndex = childrenCount - 1;
		}

		for (int i = 0; i <= lastIndex; i++)
		{
			boolean isVar = (i == lastIndex);

			Node child = chain.jjtGetChild(i);

			Node nextChild = isVar && !lastIsArray ? null : chain.jjtGetChild(i + 1);

			String name = child.toString();

			// 最后一个普通属性没有后续节点
			if (!(child instanceof ASTProperty) || (nextChild != null && !(nextChild instanceof ASTProperty)))
			{
				break;
			}

			ASTProperty nextProperty = (ASTProperty) nextChild;
			if (nextChild != null && nextProperty.isIndexedAccess())// 下一个节点是数组索引节点
			{
				i++;
				int index = Integer.parseInt(nextProperty.jjtGetChild(0).toString());

				Object obj = context.get(name);
				if (obj == null)
				{
					// With no existing value only index 0 is allowed, which starts a new list.
					if (index != 0)
					{
						throw new Exception("数组[" + name + "]下标必须连续（期望值为0，实际值为" + index + "）");
					}

					if (isVar)
					{
						List<Object> list = new ArrayList<Object>();
						context.put(name, list);
						list.add(value);
					}
					else
					{
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

						context.put(name, list);

						Map<String, Object> next = new HashMap<String, Object>();
						list.add(next);
						context = next;
					}
				}
				else
				{
					if (isVar && obj instanceof List<?>)
					{
						List<Object> list = (List<Object>) obj;
						// An index equal to the size appends, and a smaller index overwrites that
						// element.
						if (index == list.size())
						{
							list.add(value);
						}
						else
						{
							list.set(index, value);
						}
					}
					else if (isVar)
					{
						// An existing non-List value is wrapped in a new list before the value is
						// inserted at index: 0 gives [value, old] and 1 gives [old, value].
						if (index > 1)
						{
							throw new Exception("数组[" + name + "]下标必须连续（期望值为0或1，实际值为" + index + "）");
						}

						List<Object> list = new ArrayList<Object>();
						context.put(name, list);

						list.add(obj);
						list.add(index, value);
					}
					else
					{
						if (obj instanceof Map<?, ?>)
						{
							// An existing map becomes element 0 of a new list; index 0 continues
							// into it, and index 1 appends a fresh map and continues there.
							if (index > 1)
							{
								throw new Exception("数组[" + name + "]下标必须连续（期望值为0或1，实际值为" + index + "）");
							}

							List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
							context.put(name, list);
							list.add((Map<String, Object>) obj);

							if (index == 0)
							{
								context = (Map<String, Object>) obj;
							}
							else if (index == 1)
							{
								Map<String, Object> next = new HashMap<String, Object>();
								list.add(next);
								context = next;
							}
						}
						else if (obj instanceof List<?>)
						{
							List<Map<String, Object>> list = (List<Map<String, Object>>) obj;
							// Indexes past the end are refused, so lists grow one slot at a time,
							// and an index equal to the size appends a new map.
							if (index > list.size())
							{
								throw new Exception("数组[" + name + "]下标必须连续（期望值为" + list.size() + "，实际值为" + index
										+ "）");
							}

							if (index == list.size())
							{
								Map<String, Object> next = new HashMap<String, Object>();
								list.add(next);
								context = next;
							}
							else
							{
								context = list.get(index);
							}
						}
						else
						{
							throw new Exception("不允许将 [" + obj.getClass().getName() + "] 类型的变量 [" + name
									+ "] 转换为数组");
						}
					}
				}
			}
			else
			{
				if (isVar)
				{
					context.put(name, value);
				}
				else
				{
					// A present non-Map value fails this cast; a missing one is replaced by a new
					// map stored under the name.
					Map<String, Object> next = (Map<String, Object>) context.get(name);
					if (next == null)
					{
						next = new HashMap<String, Object>();
						context.put(name, next);
					}
					context = next;
				}
			}
		}

	}
}
