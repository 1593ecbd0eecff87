/*
 * Concrete subclass that getInstance creates; it adds nothing to the abstract share helper.
 */
package com.belmerel.screenshot;

class DefaultImageShareHelper extends ImageShareHelper{
}
