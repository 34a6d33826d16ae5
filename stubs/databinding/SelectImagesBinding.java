// Stand-in for the binding class that the data-binding compiler generates for the multi-image
// picker's layout (activity_select_images): the views the screen uses, looked up by id.
package databinding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class SelectImagesBinding extends ViewDataBinding {
    public final Button buttonDone;

    protected SelectImagesBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, Button buttonDone) {
        super(bindingComponent, root, localFieldCount);
        this.buttonDone = buttonDone;
    }
}
