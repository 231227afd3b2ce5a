/*
 * LiveData that does not replay an existing value to a newly added observer: once any value has
 * been set, each wrapped observer drops the first call it gets and passes on later ones. Forever
 * observers are remembered so removeObserver can find their wrapper.
 */
package com.quamelor.battery.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

public class MLiveData<T> extends LiveData<T> {

    private boolean hasModified = false;

    private Handler handler;

    // observeForever registers a wrapper; removeObserver looks it up by the caller's observer
    private final Map<Observer<? super T>, Observer<T>> foreverWrappers = new HashMap<>();

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, new Observer<T>() {
            private boolean hasIntercept = false;

            @Override
            public void onChanged(T t) {
                // Example: setValue(a), then observe: LiveData sends a at once, hasModified is
                // true and hasIntercept false, so a is dropped; a later setValue(b) is delivered.
                if (!hasModified || hasIntercept) {
                    observer.onChanged(t);
                }
                hasIntercept = true;
            }
        });
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        Observer<T> wrapper = new Observer<T>() {
            private boolean hasIntercept = false;

            @Override
            public void onChanged(T t) {
                if (!hasModified || hasIntercept) {
                    observer.onChanged(t);
                }
                hasIntercept = true;
            }
        };
        foreverWrappers.put(observer, wrapper);
        super.observeForever(wrapper);
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        Observer<T> wrapper = foreverWrappers.remove(observer);
        super.removeObserver(wrapper != null ? wrapper : observer);
    }

    @Override
    public void setValue(T value) {
        // The flag is set after dispatch, so observers added before the first value still receive
        // it.
        super.setValue(value);
        hasModified = true;
    }

    @Override
    public void postValue(T value) {
        super.postValue(value);


        if (handler==null){
            handler = new Handler(Looper.getMainLooper());
            // The first post queues the flag flip on the main looper behind the posted value, so
            // that value is dispatched before the flag changes.
            handler.post(() -> hasModified = true);
        }else {
            hasModified = true;
        }

    }
}
