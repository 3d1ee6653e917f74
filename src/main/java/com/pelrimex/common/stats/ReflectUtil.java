package com.pelrimex.common.stats;

import java.lang.reflect.Method;

/**
 * 反射工具。
 * 
 */
public final class ReflectUtil {

	/**
	 * 对象是否为空：null，或者只有空白的文字。
	 * 
	 * @param obj 对象
	 * @return 为空时返回true。
	 */
	public static boolean isEmpty(final Object obj) {
		if (obj == null) {
			return true;
		}

		if (obj instanceof CharSequence) {
			return obj.toString().trim().length() == 0;
		}

		return false;
	}

	/**
	 * 调用对象的方法，包括非公开的和继承的方法。
	 * 
	 * @param obj 对象
	 * @param methodName 方法名称
	 * @param args 参数，null表示没有参数
	 * @return 方法的返回值
	 * @throws Exception 找不到方法或者调用出错
	 */
	public static Object invokeMethod(final Object obj, final String methodName, final Object[] args) throws Exception {
		Object[] params = args == null ? new Object[0] : args;

		for (Class<?> cls = obj.getClass(); cls != null; cls = cls.getSuperclass()) {
			Method method = ReflectUtil.findMethod(cls, methodName, params.length);

			if (method != null) {
				method.setAccessible(true);
				return method.invoke(obj, params);
			}
		}

		throw new NoSuchMethodException(obj.getClass().getName() + "." + methodName);
	}

	/**
	 * 调用类的静态方法。
	 * 
	 * @param className 类的全名
	 * @param methodName 方法名称
	 * @param args 参数，null表示没有参数
	 * @return 方法的返回值
	 * @throws Exception 找不到类、方法或者调用出错
	 */
	public static Object invokeStaticMethod(final String className, final String methodName, final Object[] args) throws Exception {
		Object[] params = args == null ? new Object[0] : args;
		Method method = ReflectUtil.findMethod(Class.forName(className), methodName, params.length);

		if (method == null) {
			throw new NoSuchMethodException(className + "." + methodName);
		}

		method.setAccessible(true);
		return method.invoke(null, params);
	}

	/**
	 * 按名称和参数个数查找类中声明的方法。
	 */
	private static Method findMethod(final Class<?> cls, final String methodName, final int argCount) {
		for (Method method : cls.getDeclaredMethods()) {
			if (method.getName().equals(methodName) && method.getParameterTypes().length == argCount) {
				return method;
			}
		}

		return null;
	}
}
