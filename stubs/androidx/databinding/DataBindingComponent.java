// Stand-in for the interface that the data-binding compiler generates for the app (binding
// adapters by instance): the app's layouts use none, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
