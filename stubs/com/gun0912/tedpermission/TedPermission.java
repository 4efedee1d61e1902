/*
 * Stand-in for the TedPermission library (com.gun0912.tedpermission), written for this project.
 * It is not the real library: it only has what this app uses. The system request is made by a
 * headless fragment added to the calling FragmentActivity, which gets the result back.
 */
package com.gun0912.tedpermission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class TedPermission {

    private static final String TAG = "TedPermissionRequest";
    private static final int REQUEST_CODE = 10;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PermissionListener listener;
        private String deniedMessage;
        private String[] permissions = new String[0];

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDeniedMessage(String deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /**
         * Grants at once when every permission is held; otherwise asks the user. Without a
         * FragmentActivity to ask from, the missing permissions count as denied.
         */
        public void check() {
            List<String> denied = missing(context, permissions);
            if (denied.isEmpty()) {
                if (listener != null) listener.onPermissionGranted();
            } else if (context instanceof FragmentActivity) {
                RequestFragment fragment = new RequestFragment();
                fragment.builder = this;
                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                        .add(fragment, TAG).commitAllowingStateLoss();
            } else {
                finish(context, denied);
            }
        }

        private void finish(Context dialogContext, List<String> denied) {
            if (denied.isEmpty()) {
                if (listener != null) listener.onPermissionGranted();
                return;
            }
            if (deniedMessage != null && dialogContext != null) {
                new AlertDialog.Builder(dialogContext)
                        .setMessage(deniedMessage)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
            if (listener != null) listener.onPermissionDenied(denied);
        }
    }

    private static List<String> missing(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Asks once when added and removes itself when the answer comes. One restored after the
     * activity was recreated has lost its builder and only removes itself.
     */
    public static class RequestFragment extends Fragment {
        private Builder builder;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (builder == null) {
                removeSelf();
            } else if (savedInstanceState == null) {
                requestPermissions(builder.permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || builder == null) return;
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(permissions[i]);
            }
            // An empty answer means the request was interrupted: nothing was granted.
            if (permissions.length == 0) {
                denied = missing(requireContext(), builder.permissions);
            }
            Builder done = builder;
            builder = null;
            removeSelf();
            done.finish(getActivity(), denied);
        }

        private void removeSelf() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
