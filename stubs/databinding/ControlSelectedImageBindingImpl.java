// Stand-in for the generated binding of control_selected_image, which the common module's mapper
// names.
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.fenvolia.common.R;

public class ControlSelectedImageBindingImpl extends ControlSelectedImageBinding {
    public ControlSelectedImageBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, root.findViewById(R.id.image));
        setRootTag(root);
    }
}
