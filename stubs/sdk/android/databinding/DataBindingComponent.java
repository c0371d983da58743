package android.databinding;

/**
 * Stand-in for the data binding library's generated DataBindingComponent (the library is not on
 * Maven Central). The app declares no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
