/*
 * Gives callers the store's repositories and makes plain deep copies of stored beans. getBean
 * loads the Spring context from springdata.xml on its first call and keeps it for the whole
 * process. cloneObject walks an object graph by reflection, unwrapping Hibernate proxies. It swaps
 * persistent collections for HashSet, ArrayList or HashMap and rebuilds every other object through
 * its no-argument constructor. An identity map records each copy made, so shared references stay
 * shared in the copy and cycles end instead of looping.
 */
package edu.illinois.ncsa.springdata;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import org.hibernate.proxy.HibernateProxy;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The store's entry point. getBean gives a repository of the Spring context in springdata.xml,
 * loaded on first use; cloneObject makes a plain deep copy of a bean, with the store's proxies and
 * collections replaced by plain ones, so that GWT-RPC can send it.
 */
public class SpringData {
    /**
     * Shared by every caller; built once, lazily, under getBean's lock.
     */
    private static ApplicationContext context = null;

    /**
     * Synchronized, so two first calls cannot both build the context.
     */
    public static synchronized <T> T getBean(Class<T> requiredType) {
        if (context == null) {
            context = new ClassPathXmlApplicationContext("springdata.xml");
        }
        return context.getBean(requiredType);
    }

    @SuppressWarnings("unchecked")
    public static <T> T cloneObject(T object) throws IOException {
        try {
            return (T) copy(object, new IdentityHashMap<Object, Object>());
        } catch (ReflectiveOperationException e) {
            throw new IOException("Could not copy " + object, e);
        }
    }

    private static Object copy(Object object, Map<Object, Object> copies) throws ReflectiveOperationException {
        // Immutable values and arrays are returned as the same instance, not copied.
        if (object == null || object instanceof String || object instanceof Number || object instanceof Boolean
                || object instanceof Character || object instanceof Enum || object.getClass().isArray()) {
            return object;
        }
        // Copies the real object behind a proxy, which loads it if needed, so the copy holds no
        // proxy class.
        if (object instanceof HibernateProxy) {
            object = ((HibernateProxy) object).getHibernateLazyInitializer().getImplementation();
        }
        // The lookup uses identity, not equals, so two equal beans that are distinct objects each
        // get their own copy.
        Object copy = copies.get(object);
        if (copy != null) {
            return copy;
        }
        // Makes a plain java.util.Date even from a Timestamp subclass. Dates are not recorded in
        // the map, so each occurrence gets its own copy.
        if (object instanceof Date) {
            return new Date(((Date) object).getTime());
        }
        if (object instanceof Collection) {
            // Any Set becomes a HashSet, losing its order; every other collection becomes an
            // ArrayList, keeping iteration order.
            Collection<Object> collection = object instanceof Set ? new HashSet<Object>() : new ArrayList<Object>();
            // Registered before its elements are copied, so an element that points back to this
            // collection gets the copy and does not recurse forever.
            copies.put(object, collection);
            for (Object element : (Collection<?>) object) {
                collection.add(copy(element, copies));
            }
            return collection;
        }
        if (object instanceof Map) {
            // Every map becomes a HashMap, with keys and values copied the same way.
            Map<Object, Object> map = new HashMap<Object, Object>();
            copies.put(object, map);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
                map.put(copy(entry.getKey(), copies), copy(entry.getValue(), copies));
            }
            return map;
        }
        // Requires a no-argument constructor, even a private one; without it this throws
        // NoSuchMethodException.
        Constructor<?> constructor = object.getClass().getDeclaredConstructor();
        constructor.setAccessible(true);
        copy = constructor.newInstance();
        // Registered before its fields are copied, so a cycle through this object ends at the
        // copy.
        copies.put(object, copy);
        // Walks up through every superclass, so inherited fields such as AbstractBean's id and
        // deleted are copied too.
        for (Class<?> type = object.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                // Static fields such as serialVersionUID belong to the class and are skipped.
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(copy, copy(field.get(object), copies));
                }
            }
        }
        return copy;
    }
}
