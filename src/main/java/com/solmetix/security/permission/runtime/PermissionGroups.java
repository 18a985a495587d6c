package com.solmetix.security.permission.runtime;

import android.Manifest;

/**
 * The runtime permissions each feature code asks for. 40 is call show (phone state, calls,
 * contacts, storage; answering calls from API 26), 5 the camera, 49 the flash on calls (phone
 * state and camera). 3, 4 and 6 have no group of their own: RuntimePermissions then falls back to
 * the call-show group.
 */
final class PermissionGroups {
    static final String[] FOR_CODE_40_LEGACY = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    static final String[] FOR_CODE_40_API_26 = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
            Manifest.permission.ANSWER_PHONE_CALLS,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    static final String[] FOR_CODE_40 = FOR_CODE_40_API_26;
    static final String[] FOR_CODE_3 = {};
    static final String[] FOR_CODE_4 = {};
    static final String[] FOR_CODE_5 = {Manifest.permission.CAMERA};
    static final String[] FOR_CODE_6 = {};
    static final String[] FOR_CODE_49 = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};
}
