package app.resource;

/**
 * A folder of resources that can also say where a resource is, in the form its pages use.
 */
public interface ResourceRoot extends ResourceLoader {

    /**
     * @param path the path of a resource in this folder ("/css/main.min.css").
     * @param check whether to answer null when the resource does not exist.
     * @return where the resource is, or null (see check).
     */
    String resolve(String path, boolean check);
}
