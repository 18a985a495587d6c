// Part of the RxPermissions stand-in (RxPermissions is not served): a view-less fragment that
// asks the system for permissions and hands each answer to the waiting subject.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

public class RxPermissionsFragment extends Fragment {
  final Map<String, PublishSubject<Permission>> pending = new HashMap<>();

  void request(String[] permissions) {
    requestPermissions(permissions, 42);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
    for (int i = 0; i < permissions.length; i++) {
      PublishSubject<Permission> subject = pending.remove(permissions[i]);
      if (subject != null) {
        boolean granted = results[i] == PackageManager.PERMISSION_GRANTED;
        subject.onNext(new Permission(permissions[i], granted,
            shouldShowRequestPermissionRationale(permissions[i])));
        subject.onComplete();
      }
    }
  }
}
