/*
 * Declares a public class in the mobile ads package with no fields or methods.
 */
package com.velnedor.edgepeoplepro.mobileads;

public class AppOpenManager {
}
