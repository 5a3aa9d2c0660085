package cn.com.talvevo.sirius.util;

import java.lang.reflect.Field;

/**
 * Reads and writes an object's fields by name, private ones and those of its super classes too.
 */
public class BeanHelper {

	public static Object getPrivateProperty(Object bean, String name) throws NoSuchFieldException,
			IllegalAccessException {
		return field(bean, name).get(bean);
	}

	public static void setPrivateProperty(Object bean, String name, Object value) throws NoSuchFieldException,
			IllegalAccessException {
		field(bean, name).set(bean, value);
	}

	private static Field field(Object bean, String name) throws NoSuchFieldException {
		// Searches from the bean's own class upward; the nearest declaration wins, so a shadowed
		// superclass field cannot be reached. A null bean throws NullPointerException.
		for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// try the super class
			}
		}
		// Thrown only after no class in the chain declares the name.
		throw new NoSuchFieldException(name);
	}
}
