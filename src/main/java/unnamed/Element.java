package unnamed;

import miriren.tnepd.photoedit.PhotoEditView;

/**
 * A layer of the photo editor (a text or an image). It is either being edited or not; a layer
 * being edited can be dragged and is drawn with its border.
 */
public abstract class Element {
    private final String key;
    private final PhotoEditView photoEditView;
    /**
     * Starts false. Only enterEditing, finish and initLayout change it, and it alone decides
     * isDraggable.
     */
    private boolean editing;

    public Element(String key, PhotoEditView photoEditView) {
        this.key = key;
        this.photoEditView = photoEditView;
    }

    public String getKey() {
        return key;
    }

    public PhotoEditView editView() {
        return photoEditView;
    }

    public abstract void detach();

    public abstract ElementFeature toFeature();

    public abstract void onTap();

    public abstract void moveBy(float deltaX, float deltaY);

    /** If not editing, asks the listener to (re)enter editing. */
    public abstract void startEditing();

    public boolean isEditing() {
        return editing;
    }

    /**
     * Always true here; subclasses may override it.
     */
    public boolean isVisible() {
        return true;
    }

    public boolean isDraggable() {
        return editing;
    }

    /** Enters editing and redraws. */
    public void enterEditing() {
        editing = true;
        photoEditView.refresh();
    }

    /** Leaves editing and redraws. */
    public void finish() {
        editing = false;
        photoEditView.refresh();
    }

    /** A layer that belongs to this one and goes when its editing finishes; none by default. */
    public Element linkedElement() {
        return null;
    }

    public boolean isFeature() {
        return true;
    }

    /** A new layer starts in editing, so the style set right after adding it applies to it. */
    protected void initLayout() {
        // Unlike enterEditing, this does not refresh the view.
        editing = true;
    }
}
