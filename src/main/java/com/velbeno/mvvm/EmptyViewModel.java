/*
 * A BaseViewModel with no state, used for views that need no model.
 */
package com.velbeno.mvvm;

public class EmptyViewModel extends BaseViewModel {


}
