/*
 * Declares a serializable data type with no fields or methods of its own.
 */
package com.lanvalix.md.image.browser.ui;

import java.io.Serializable;

public class MDImageBrowserData implements Serializable {
}
