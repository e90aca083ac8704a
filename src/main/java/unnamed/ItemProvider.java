package unnamed;

import androidx.annotation.NonNull;

import java.util.Set;

/**
 * getItems is declared non-null; implementations return an empty set rather than null.
 */
public interface ItemProvider {
    @NonNull
    Set<ScriptElement> getItems();
}
