/*
 * Builds objects of a given class by reflection through its no-argument constructor. It can keep
 * one object per class in a SparseArray keyed by the class hash code, so repeated cached requests
 * return the same object.
 */
package com.talritra.appstore.cache;

import android.util.SparseArray;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class InstanceCache {
    private SparseArray<Object> instances = new SparseArray<Object>();

    /**
     * Passes false, so this form builds a new object on every call and never touches the cache.
     */
    public synchronized <T> T getInstance(Class<T> clazz) {
        return getInstance(clazz, false);
    }

    /**
     * 获取实例
     *
     * @param clazz    class对象
     * @param useCache 是否使用缓存集中管理实例，true: 复用实例生成策略，false: 每次调用都生成新的实例
     * @return 实例化的对象
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getInstance(Class<T> clazz, boolean useCache) {
        Object t = null;
        if (useCache) {
            t = instances.get(clazz.hashCode());
            if (t != null) {
                return (T) t;
            }
        }
        if (t == null) {
            try {
                Constructor<T> constructor = clazz.getDeclaredConstructor();
                // Lets private constructors be called, so classes that hide their constructor can
                // still be built.
                constructor.setAccessible(true);
                t = constructor.newInstance();
                if (useCache) {
                    instances.put(clazz.hashCode(), t);
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // Null when any of the caught reflection errors occurred, for example when the class has
        // no no-argument constructor; such a failure is not cached.
        return (T) t;
    }

    /**
     * 移除指定的实例缓存
     *
     * @param clazz 指定实例的类对象
     */
    public void removeInstance(Class clazz) {
        instances.remove(clazz.hashCode());
    }

    /**
     * 清空实例缓存
     */
    public void clear() {
        instances.clear();
    }
}
