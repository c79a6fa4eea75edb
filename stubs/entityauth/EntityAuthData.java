/*
 * Stand-in for the authentication data of the maker's message-security client library (opaque here;
 * the tree's msl.entity.EntityAuthData is the full form, not yet in the build).
 */
package entityauth;

public class EntityAuthData {
}
