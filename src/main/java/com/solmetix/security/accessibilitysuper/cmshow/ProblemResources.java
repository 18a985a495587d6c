package com.solmetix.security.accessibilitysuper.cmshow;

import com.solmetix.security.R;

/**
 * The text shown for a denied runtime permission in the permission dialogs, by problem code:
 * 5 camera, 2001 phone, 2002 storage, 2005 microphone, others contacts.
 */
public final class ProblemResources {

    private ProblemResources() {
    }

    public static int getProblemStringRes(int problemType) {
        switch (problemType) {
            case 5:
                return R.string.request_camera_permission_message;
            case 2001:
                return R.string.request_read_phone_permission_message;
            case 2002:
                return R.string.request_storage_permission_message;
            case 2005:
                return R.string.request_record_audio_permission_message;
            default:
                return R.string.request_read_contacts_permission_message;
        }
    }

    public static int getTitleRes(int problemType) {
        return getProblemStringRes(problemType);
    }
}
