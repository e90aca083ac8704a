package androidx.databinding;

/**
 * The data binding component every app gets from the data binding compiler (there is none in this
 * build). The app declares no binding adapters with instance methods, so it has no members.
 */
public interface DataBindingComponent {
}
