/*
 * The base for screens whose subclass names a binding class and a ViewModel class as its generic
 * arguments. onCreate reads those arguments by reflection and calls the binding's static
 * inflate(LayoutInflater). It sets the binding's root as the content view, obtains the ViewModel,
 * and only then calls initData, so binding and viewModel are ready inside it.
 */
package com.quamelor.battery.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.quamelor.battery.R;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Inflates the binding class B names, obtains VM (none when VM is plain ViewModel) and calls
 * initData().
 */
public abstract class BaseBindingActivity<B extends ViewDataBinding, VM extends ViewModel> extends AppCompatActivity {
    protected B binding;
    protected VM viewModel;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The concrete screen must extend this class directly with concrete type arguments;
        // otherwise the generic superclass is not a ParameterizedType and the cast throws.
        Type[] types = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments();
        try {
            // The receiver is null because inflate is static; any reflection failure is rethrown
            // as IllegalStateException.
            binding = (B) ((Class<?>) types[0]).getMethod("inflate", LayoutInflater.class).invoke(null, getLayoutInflater());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Setting a lifecycle owner lets LiveData used in layout expressions update the views.
        binding.setLifecycleOwner(this);
        setContentView(binding.getRoot());
        // Passing plain ViewModel as the second argument means no view model, so viewModel stays
        // null, as in the policy screens.
        if (types[1] != ViewModel.class) {
            // ViewModelProvider returns the same instance to this activity across configuration
            // changes.
            viewModel = new ViewModelProvider(this).get((Class<VM>) types[1]);
        }
        initData();
    }

    protected abstract void initData();

    /**
     * Titles the shared head layout; its back view goes back.
     */
    protected void setHead(int titleRes) {
        ((TextView) findViewById(R.id.title)).setText(titleRes);
        // Requires the content to include views with ids title and back; otherwise findViewById
        // returns null and this throws.
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
    }
}
