package androidx.databinding;

/**
 * The data-binding compiler generates this interface into each app; the runtime's mappers and
 * ViewDataBinding name it. The app has no instance binding adapters, so it declares nothing.
 */
public interface DataBindingComponent {
}
