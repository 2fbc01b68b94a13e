// Stands in for the native core's shared pointers: each stand-in object gets one stable address.
package multiplatform;

import com.brabevel.core.util.CppSharedPtr;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

final class Handles {
    private static final Map<Long, Object> OBJECTS = new HashMap<>();
    private static final Map<Object, Long> ADDRESSES = new IdentityHashMap<>();
    private static long next = 0x1000;

    private Handles() {
    }

    static synchronized CppSharedPtr of(Object object) {
        if (object == null) return null;
        Long address = ADDRESSES.get(object);
        if (address == null) {
            address = next;
            next += 0x10;
            ADDRESSES.put(object, address);
            OBJECTS.put(address, object);
        }
        return new CppSharedPtr(address);
    }

    @SuppressWarnings("unchecked")
    static synchronized <T> T get(Object ptr) {
        return ptr == null ? null : (T) OBJECTS.get(((CppSharedPtr) ptr).get());
    }

    static synchronized void release(Object ptr) {
        if (ptr == null) return;
        Object object = OBJECTS.remove(((CppSharedPtr) ptr).get());
        if (object != null) ADDRESSES.remove(object);
    }
}
