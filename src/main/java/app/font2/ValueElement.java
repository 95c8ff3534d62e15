package app.font2;

/** The value type a criteria property declares. */
public interface ValueElement {
}
