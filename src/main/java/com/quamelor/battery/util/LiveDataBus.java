package com.quamelor.battery.util;

import java.util.HashMap;
import java.util.Map;

/**
 * One MLiveData per key, shared app-wide; observers do not get values posted before they attached.
 */
public class LiveDataBus {
    private static final LiveDataBus INSTANCE = new LiveDataBus();

    private final Map<String, MLiveData<Object>> bus = new HashMap<>();

    public static LiveDataBus getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so two threads can't create two channels for one key.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> MLiveData<T> with(String key, Class<T> type) {
        // Creates the channel on first use. The type is not checked, so one key used with two
        // classes fails at a cast.
        if (!bus.containsKey(key)) {
            bus.put(key, new MLiveData<>());
        }
        return (MLiveData<T>) bus.get(key);
    }
}
