// Stand-in for RxPermissions2 (not served by the registry): only the members this app calls.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

/**
 * 已授予的权限直接发出；其余经一个无界面的 Fragment 向系统申请，在 onRequestPermissionsResult 里逐个发出
 */
public class RxPermissions {
    static final String TAG = "RxPermissions";

    private final Activity mActivity;

    public RxPermissions(@NonNull Activity activity) {
        mActivity = activity;
    }

    /** 全部授予时为 true */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).toList().map(new Function<List<Permission>, Boolean>() {
            @Override
            public Boolean apply(List<Permission> list) {
                for (Permission permission : list) {
                    if (!permission.granted) return false;
                }
                return true;
            }
        }).toObservable();
    }

    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(ObservableEmitter<Permission> emitter) {
                List<String> ask = new ArrayList<>();
                for (String permission : permissions) {
                    // Granted permissions are emitted before the asked ones, so results do not
                    // follow the argument order as they do in the library, which also reports
                    // policy-revoked permissions as denied; no revocation check is made here.
                    if (ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED) {
                        emitter.onNext(new Permission(permission, true, false));
                    } else {
                        ask.add(permission);
                    }
                }
                if (ask.isEmpty()) {
                    emitter.onComplete();
                } else {
                    getFragment().request(ask.toArray(new String[0]), emitter);
                }
            }
        });
    }

    private RxPermissionsFragment getFragment() {
        FragmentManager fm = mActivity.getFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }

    public static class RxPermissionsFragment extends Fragment {
        private final SparseArray<ObservableEmitter<Permission>> pending = new SparseArray<>();
        private int nextCode = 42;

        public RxPermissionsFragment() {
            setRetainInstance(true);
        }

        void request(String[] permissions, ObservableEmitter<Permission> emitter) {
            // Each request gets its own code, counting up from 42 and wrapping within 0 to 255,
            // where the library always uses 42.
            int code = nextCode++ & 0xff;
            pending.put(code, emitter);
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            ObservableEmitter<Permission> emitter = pending.get(requestCode);
            if (emitter == null) return;
            pending.remove(requestCode);
            for (int i = 0; i < permissions.length; i++) {
                emitter.onNext(new Permission(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED,
                        shouldShowRequestPermissionRationale(permissions[i])));
            }
            emitter.onComplete();
        }
    }
}
