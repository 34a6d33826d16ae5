// Stand-in for the name under which the reactive module's mapper makes the binding of activity_list:
// the generated ActivityListBindingImpl.
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.fenvolia.reactive.databinding.ActivityListBindingImpl;

public class ActivityListBinding extends ActivityListBindingImpl {
    public ActivityListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
