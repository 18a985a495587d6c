/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.lorrenia.commonmodel

class CommonModel
