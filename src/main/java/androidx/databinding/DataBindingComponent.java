package androidx.databinding;

/**
 * The component type that generated bindings take; the app declares no binding adapters that need
 * an instance, so it is empty.
 */
public interface DataBindingComponent {
}
