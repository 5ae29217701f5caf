// Stand-in for androidx.databinding.DataBindingComponent (the AndroidX data-binding runtime), which no registry
// reachable here serves. Written from the app's use: the generated bindings and mappers take one as a parameter
// and always get null, since the app declares no binding adapters.
package androidx.databinding;

public interface DataBindingComponent {
}
