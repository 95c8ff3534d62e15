package app.ui.resource;

/** Interface for the object that can info on their being empty */
public interface EmptyCheckable
    extends StyleSource.ResourceMarker
{
    public boolean isEmpty();
}
