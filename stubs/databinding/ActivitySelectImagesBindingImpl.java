// Stand-in for the generated binding of activity_select_images, which the common module's mapper
// names; the screen reads it as SelectImagesBinding.
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.fenvolia.common.R;

public class ActivitySelectImagesBindingImpl extends SelectImagesBinding {
    public ActivitySelectImagesBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, root.findViewById(R.id.buttonDone));
        setRootTag(root);
    }
}
