// Stand-in for the generated binding of activity_adapter_binding, which the common module's mapper names; no code
// reads its views.
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityAdapterBindingBindingImpl extends ViewDataBinding {
    public ActivityAdapterBindingBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        setRootTag(root);
    }
}
