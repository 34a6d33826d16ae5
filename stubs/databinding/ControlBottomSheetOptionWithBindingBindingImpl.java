// Stand-in for the generated binding of control_bottom_sheet_option_with_binding, which the common
// module's mapper names; the options adapter reads it as ItemBottomSheetOptionBinding.
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.fenvolia.common.R;

public class ControlBottomSheetOptionWithBindingBindingImpl extends ItemBottomSheetOptionBinding {
    public ControlBottomSheetOptionWithBindingBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, root.findViewById(R.id.imageViewIcon), root.findViewById(R.id.textViewText));
        setRootTag(root);
    }
}
