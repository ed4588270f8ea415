package androidx.databinding;

/**
 * The app's binding component, as the data-binding compiler generates it: the layouts bind no
 * adapters through instance methods, so it declares none.
 */
public interface DataBindingComponent {
}
