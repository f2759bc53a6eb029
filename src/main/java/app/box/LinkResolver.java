/*
 * Turns one FileItem into link text; FileUrlTask skips null or empty results.
 */
package app.box;

public interface LinkResolver {

    String resolve(FileItem item);

}
