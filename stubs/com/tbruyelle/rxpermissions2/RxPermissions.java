// Stand-in for RxPermissions 2 (tbruyelle; not served): runtime permissions as Rx streams. A
// permission already held is answered at once; the others are asked for through a view-less
// fragment of the activity.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class RxPermissions {
  public static final Object TRIGGER = new Object();
  private static final String TAG = "RxPermissions";

  private final FragmentActivity activity;

  public RxPermissions(FragmentActivity activity) {
    this.activity = activity;
  }

  public RxPermissions(Fragment fragment) {
    this(fragment.getActivity());
  }

  public boolean isGranted(String permission) {
    return ContextCompat.checkSelfPermission(activity, permission)
        == PackageManager.PERMISSION_GRANTED;
  }

  /** Emits true when every permission is granted, else false, for each upstream item. */
  public <T> ObservableTransformer<T, Boolean> ensure(final String... permissions) {
    return upstream -> upstream.flatMap(o -> requestEach(permissions).toList().toObservable()
        .map(list -> {
          for (Permission p : list) {
            if (!p.granted) {
              return false;
            }
          }
          return true;
        }));
  }

  /** Emits one Permission per permission for each upstream item. */
  public <T> ObservableTransformer<T, Permission> ensureEach(final String... permissions) {
    return upstream -> upstream.flatMap(o -> requestEach(permissions));
  }

  public Observable<Boolean> request(String... permissions) {
    return Observable.just(TRIGGER).compose(ensure(permissions));
  }

  public Observable<Permission> requestEach(final String... permissions) {
    return Observable.defer(() -> {
      List<Observable<Permission>> answers = new ArrayList<>();
      List<String> toAsk = new ArrayList<>();
      RxPermissionsFragment fragment = null;
      for (String permission : permissions) {
        if (isGranted(permission)) {
          answers.add(Observable.just(new Permission(permission, true)));
          continue;
        }
        if (fragment == null) {
          fragment = fragment();
        }
        PublishSubject<Permission> subject = fragment.pending.get(permission);
        if (subject == null) {
          subject = PublishSubject.create();
          fragment.pending.put(permission, subject);
          toAsk.add(permission);
        }
        answers.add(subject);
      }
      if (!toAsk.isEmpty()) {
        fragment.request(toAsk.toArray(new String[0]));
      }
      return Observable.concat(answers);
    });
  }

  private RxPermissionsFragment fragment() {
    FragmentManager manager = activity.getSupportFragmentManager();
    RxPermissionsFragment fragment = (RxPermissionsFragment) manager.findFragmentByTag(TAG);
    if (fragment == null) {
      fragment = new RxPermissionsFragment();
      manager.beginTransaction().add(fragment, TAG).commitNow();
    }
    return fragment;
  }
}
