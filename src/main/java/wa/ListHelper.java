/*
 * Public class in package wa with no fields, constructors or methods.
 */
package wa;

public class ListHelper {
}
