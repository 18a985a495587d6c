package com.velbeno.ringtone.account.controlviews;

/** Maps each login page flow step to its case index in switches over the page flow. */
public final class LoginPageSwitchMap {
    /**
     * Sized from values().length, so adding PageFlow constants cannot index out of bounds. Any
     * value not set below keeps 0, which selects the default branch.
     */
    public static final int[] pageFlowSwitchMap = new int[LoginViewModel.PageFlow.values().length];
    /**
     * Holds the same mapping as pageFlowSwitchMap: 1 and 2 for the two input steps.
     */
    public static final int[] pageFlowSwitchMapCopy;

    static {
        // Rebuilt from ordinal() at class load, so reordering PageFlow keeps the mapping correct.
        pageFlowSwitchMap[LoginViewModel.PageFlow.INPUT_PHONE_NUM.ordinal()] = 1;
        pageFlowSwitchMap[LoginViewModel.PageFlow.INPUT_VERIFY_CODE.ordinal()] = 2;
        pageFlowSwitchMapCopy = new int[LoginViewModel.PageFlow.values().length];
        pageFlowSwitchMapCopy[LoginViewModel.PageFlow.INPUT_PHONE_NUM.ordinal()] = 1;
        pageFlowSwitchMapCopy[LoginViewModel.PageFlow.INPUT_VERIFY_CODE.ordinal()] = 2;
    }
}
