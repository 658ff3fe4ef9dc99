/*
 * Declares an empty subclass of ActivityBase that adds nothing of its own.
 */
package com.gallalin.ui;

public class ActivityLogoMore extends ActivityBase {

}
