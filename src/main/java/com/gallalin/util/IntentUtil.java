/*
 * Declares the IntentUtil class, which has no fields or methods.
 */
package com.gallalin.util;

public class IntentUtil {
}
