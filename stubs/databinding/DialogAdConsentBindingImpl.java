// Stand-in for the generated binding of dialog_ad_consent, which the common module's mapper names; no code
// reads its views.
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class DialogAdConsentBindingImpl extends ViewDataBinding {
    public DialogAdConsentBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        setRootTag(root);
    }
}
