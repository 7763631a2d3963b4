/*
 * Resolves class names for OGNL. A name is tried as given, then with java.lang., java.util. and
 * cn.com.renberia.toolkit. prefixed in that order. Names resolved through a prefix are cached
 * under the short name.
 */
package cn.com.renberia.toolkit.el.ognl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ognl.ClassResolver;

/**
 * 默认ognl classResolver已可以提供许多class的获取 如：java.lang包下以及java.util包下的类 实现简单的缓存以提高获取的效率
 */
public class RenberiaClassResolver implements ClassResolver
{
    /**
     * Shared across threads. It holds only names found through a prefix, so names that
     * Class.forName finds as given are looked up again on each call.
     */
    private Map<String, Class<?>> classes = Collections.synchronizedMap(new HashMap<String, Class<?>>());

    @SuppressWarnings("rawtypes")
    public Class<?> classForName(String className, Map context) throws ClassNotFoundException
    {
        // A null result from findClass becomes a ClassNotFoundException carrying the requested
        // name.
        Class<?> result = findClass(className);
        if (result == null)
        {
            throw new ClassNotFoundException(className);
        }
        return result;
    }

    /**
     * 查找一个 class
     * 
     * @param className
     *        类的简单名称或者完整类名
     * @return class
     */
    private Class<?> findClass(String className)
    {
        Class<?> result = null;

        // The first matching prefix wins, e.g. List fails as java.lang.List and resolves to
        // java.util.List.
        List<String> packageList = new ArrayList<String>();
        packageList.add("java.lang.");
        packageList.add("java.util.");
        packageList.add("cn.com.renberia.toolkit.");

        if ((result = classes.get(className)) == null)
        {
            try
            {
                result = Class.forName(className);
            }
            catch (ClassNotFoundException ex)
            {
                // 查找已注册的包列表，如果找得到则将其放入缓存中
                for (String pack : packageList)
                {
                    try
                    {
                        result = Class.forName(pack + className);
                        classes.put(className, result);
                        return result;
                    }
                    catch (ClassNotFoundException e)
                    {

                    }
                }
            }
        }
        // Null when every attempt fails.
        return result;
    }
}
