/*
 * Declares a serializable model type with no fields or methods of its own.
 */
package base.sys.share.model;

import java.io.Serializable;

public class ShareModel implements Serializable {
}
