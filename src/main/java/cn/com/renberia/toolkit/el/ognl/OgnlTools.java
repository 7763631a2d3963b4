/*
 * Compiles and evaluates OGNL expressions against Map-based contexts. getParsedExpression first
 * substitutes $[...] magic variables and then parses, optionally caching the result by the
 * substituted text. getValue and setValue send the parsed tree to OgnlEnhanceUtils, while the two
 * string interpolators evaluate each ${...} or [...] segment with Ognl.getValue directly. Loading
 * the class registers RenberiaObjectPropertyAccessor for Object.class in the process-wide
 * OgnlRuntime. getOgnlContext reuses a context stored in the root map under T_OGNL_CONTEXT, or
 * builds one with the shared class resolver.
 */
package cn.com.renberia.toolkit.el.ognl;

import cn.com.renberia.toolkit.el.MagicVariableFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import ognl.ClassResolver;
import ognl.Node;
import ognl.Ognl;
import ognl.OgnlContext;
import ognl.OgnlException;
import ognl.OgnlRuntime;
import ognl.PropertyAccessor;

public class OgnlTools
{
	/**
	 * setValue refuses any expression whose text before the first dot equals this name.
	 */
	public static final String RESOLVED_REGION_TMP = "__tmp";
	/**
	 * Key under which a caller may keep an OgnlContext in the root map; getOgnlContext only reads
	 * it, so without it every call builds a fresh context.
	 */
	public static final String T_OGNL_CONTEXT = "T_OGNL_CONTEXT";

	public static final ClassResolver classResolver = new RenberiaClassResolver();

	// internal cache
	private final static Map<String, Object> _cache = Collections.synchronizedMap(new HashMap<String, Object>());

	/**
	 * Runs once when the class loads, before any expression here is evaluated, and registers the
	 * accessor for properties of every Object in the OGNL runtime.
	 */
	static
	{
		PropertyAccessor propertyAccessor = new RenberiaObjectPropertyAccessor();
		OgnlRuntime.setPropertyAccessor(Object.class, propertyAccessor);
	}
	
	/**
	 * 做初步的表达式的内容解析（完成魔法变量的替换）以及完成对表达式的编译生成 <br>
	 * 如果缓存为空，则每一次调用都会对 表达式进行编译生成Ognl的 ParsedExpression对象
	 * 
	 * @param expression
	 *            表达式
	 * @param cache
	 *            用来记录表达式缓存的Map
	 * @return Ognl的 ParsedExpression对象
	 * @throws Exception
	 *             表达式编译出错时抛出该异常
	 */
	public static Object getParsedExpression(String expression, Map<String, Object> cache) throws Exception
	{
		// Substitution runs before the cache lookup, so cache keys are the substituted text.
		expression = MagicVariableFactory.parseMagicExpression(expression);
		Object result = null;

		if (cache == null)
		{
			try
			{
				result = Ognl.parseExpression(expression);
			}
			catch (Exception e)
			{
				throw new Exception("无法解析表达式：" + expression, e);
			}
		}
		else
		{
			result = cache.get(expression);
			if (result == null)
			{
				try
				{
					result = Ognl.parseExpression(expression);
					cache.put(expression, result);
				}
				catch (Exception e)
				{
					throw new Exception("无法解析表达式：" + expression, e);
				}
			}
		}
		return result;
	}

	/**
	 * 处理表达式的时需要返回一个计算得到的Boolean值的时候，可以使用该方法 <br/>
	 * 
	 * @throws Exception
	 *             解决ognl 表达式出错时抛出该异常
	 */
	public static Boolean getBooleanValue(String expression, Map<String, Object> context) throws Exception
	{
		// Non-Boolean results go through Boolean.valueOf, which is true only for the text true in
		// any case: TRUE gives true, while yes or 1 give false. Null becomes the string null and
		// so false, and byte[] is decoded with the platform charset first.
		Object object = getValue(expression, context);
		if (object instanceof Boolean)
		{
			return (Boolean) object;
		}
		else if (object instanceof byte[])
		{
			return Boolean.valueOf(new String((byte[]) object));
		}
		else if (object instanceof String)
		{
			return Boolean.valueOf((String) object);
		}
		else
		{
			return Boolean.valueOf(String.valueOf(object));
		}
	}

	public static Object getValue(String expression, Map<String, Object> contextRoot) throws Exception
	{
		return getValue(expression, contextRoot, _cache);
	}

	public static Object getValue(String expression, Map<String, Object> contextRoot, Map<String, Object> cache)
			throws Exception
	{
		// Only OgnlException is wrapped here; parse failures already arrive wrapped from
		// getParsedExpression.
		try
		{
			Object parsedExp = getParsedExpression(expression, cache);
			return OgnlEnhanceUtils.getValue((Node) parsedExp, contextRoot);
		}
		catch (OgnlException e)
		{
			throw new Exception("解决ognl表达式时出错", e);
		}
	}

	public static void setValue(String expression, Object value, Map<String, Object> contextRoot) throws Exception
	{
		setValue(expression, value, contextRoot, _cache);
	}

	public static void setValue(String expression, Object value, Map<String, Object> contextRoot,
			Map<String, Object> cache) throws Exception
	{
		try
		{
			// A null or empty expression is a silent no-op.
			if (expression == null || expression.length() == 0)
			{
				return;
			}

			int dotIndex = expression.indexOf('.');
			// For example, __tmp.a gives the root __tmp and is refused; an expression without a
			// dot after its first character is compared whole.
			String rootName = dotIndex > 0 ? expression.substring(0, dotIndex) : expression;
			// 不允许对保留区域设值
			if (RESOLVED_REGION_TMP.equals(rootName))
			{
				throw new Exception("保留区域不允许设值：" + RESOLVED_REGION_TMP);
			}

			Object parsedExp = getParsedExpression(expression, cache);
			OgnlEnhanceUtils.setValue((Node) parsedExp, value, contextRoot);

		}
		catch (OgnlException e)
		{
			throw new Exception("解析ognl表达式出错时抛出", e);
		}
	}

	/**
	 * 如果contextRoot中已经存放了ognlContext则直接使用，否则新建一个ognlContext <br/>
	 * 
	 * @param contextRoot
	 * @return ognlContext
	 */
	public static synchronized OgnlContext getOgnlContext(Map<String, Object> contextRoot)
	{
		Object obj = contextRoot.get(T_OGNL_CONTEXT);
		if (obj != null && obj instanceof OgnlContext)
		{
			return (OgnlContext) obj;
		}
		else
		{
			// The new context is not stored back into contextRoot.
			OgnlContext ognlContext = (OgnlContext) Ognl.createDefaultContext(contextRoot);
			ognlContext.setClassResolver(classResolver);
			return ognlContext;
		}
	}

	/**
	 * 解析expression为字符串 表达式格式为 ${表达式} <br/>
	 * 该方法解析后的字符串中不保留${}标记 <br/>
	 * 
	 * @param expression
	 * @param contextRoot
	 * @param cache
	 * @return 解析后的字符串
	 * @throws Exception
	 */
	public static String parseExpression(String expression, Map<String, Object> contextRoot,
			Map<String, Object> cache) throws Exception
	{
		// Tags are dropped, e.g. a${x}b with x set to 1 gives a1b.
		return parseExpression(expression, "${", "}", contextRoot, null, false);
	}

	/**
	 * 将[...]中的表达式转换成真实值(包含大[]括号) <br/>
	 * 
	 * 
	 * @param xpath
	 * @param contextRoot
	 * @return 解析后的字符串
	 * @throws Exception
	 */
	public static String parseXPath(String xpath, Map<String, Object> contextRoot) throws Exception
	{
		// Tags are kept around each value, e.g. item[i] with i set to 2 gives item[2].
		return parseExpression(xpath, "[", "]", contextRoot, null, true);
	}

	/**
	 * 解析表达式
	 * 
	 * @param expression
	 *            表达式
	 * @param startTag
	 *            表达式开始tag
	 * @param endTag
	 *            表达式结束tag
	 * @param keepTag
	 *            对于解析的表达式是否要追加开始以及结束tag
	 * @return 解析后的字符串
	 * @throws Exception
	 *             解析表达式时下层可能抛出的异常
	 */
	private static String parseExpression(String expression, String startTag, String endTag,
			Map<String, Object> contextRoot, Map<String, Object> cache, boolean keepTag) throws Exception
	{
		if (expression == null || expression.length() == 0)
		{
			return expression;
		}

		try
		{
			StringBuffer buffer = new StringBuffer();
			int start = 0;
			int mark = expression.indexOf(startTag);
			if (mark < 0)
			{
				return expression;
			}

			int markEnd;
			while (mark >= 0)
			{
				buffer.append(expression.substring(start, mark));
				markEnd = expression.indexOf(endTag, mark);
				// Skipping exactly one character means the end tag must be one character long, as
				// } and ] are, and each start tag needs a later end tag.
				start = markEnd + 1;

				String name = expression.substring(mark + startTag.length(), markEnd);
				// Each segment is parsed without a cache, after magic-variable substitution, and
				// evaluated directly by Ognl rather than through OgnlEnhanceUtils.
				Object parsedExp = getParsedExpression(name, null);

				Object value = Ognl.getValue(parsedExp, getOgnlContext(contextRoot), contextRoot);

				if (keepTag)
				{
					buffer.append(startTag);
				}

				// A null result is appended as the text null.
				buffer.append(value);

				if (keepTag)
				{
					buffer.append(endTag);
				}

				mark = expression.indexOf(startTag, markEnd);
			}

			buffer.append(expression.substring(start));

			return buffer.toString();
		}
		catch (OgnlException e)
		{
			throw new Exception("无法解决表达式：" + expression, e);
		}
	}
	
}
