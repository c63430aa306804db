package android.databinding;

/**
 * Component handed to the generated bindings. This app's binding adapters are all static, so it
 * declares no instance adapters.
 */
public interface DataBindingComponent {
}
