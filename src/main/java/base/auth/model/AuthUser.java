/*
 * Declares a serializable type with no fields or methods of its own.
 */
package base.auth.model;

import java.io.Serializable;

public class AuthUser implements Serializable {
}
