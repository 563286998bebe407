// Stand-in for the TedPermission library, which is not served.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * Checks runtime permissions and, when one is missing, asks the system through a headless fragment
 * added to the calling FragmentActivity; the answer goes to the listener.
 */
public class TedPermission {

    public Context context;
    public PermissionListener listener;
    public String[] permissions;

    public TedPermission(Context context) {
        this.context = context;
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void check() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                RequestFragment fragment = new RequestFragment();
                fragment.listener = listener;
                fragment.permissions = permissions;
                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(fragment, null).commit();
                return;
            }
        }
        listener.onPermissionGranted();
    }

    /**
     * Asks for the permissions when created, reports the answer, then removes itself.
     */
    public static class RequestFragment extends Fragment {

        public PermissionListener listener;
        public String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] asked, @NonNull int[] grantResults) {
            ArrayList<String> denied = new ArrayList<String>();
            // A cancelled request comes back with empty arrays: that counts as denied.
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commit();
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                listener.onPermissionDenied(denied);
            }
        }
    }
}
