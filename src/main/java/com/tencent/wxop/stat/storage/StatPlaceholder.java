/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.tencent.wxop.stat.storage;

final class StatPlaceholder
{

}
