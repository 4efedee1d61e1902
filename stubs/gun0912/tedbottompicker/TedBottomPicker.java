/*
 * Stand-in for the TedBottomPicker library (gun0912.tedbottompicker), written for this project.
 * It is not the real library: it only has what this app uses, a bottom sheet listing the
 * device's image or video files with a check box each.
 */
package gun0912.tedbottompicker;

import androidx.fragment.app.FragmentActivity;

public class TedBottomPicker {

    public static Builder with(FragmentActivity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final FragmentActivity activity;
        private String title;
        private boolean video;

        private Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Lists video files instead of images.
         */
        public Builder showVideoMedia() {
            this.video = true;
            return this;
        }

        public void showMultiImage(TedBottomSheetDialogFragment.OnMultiImageSelectedListener listener) {
            TedBottomSheetDialogFragment fragment = TedBottomSheetDialogFragment.newInstance(title, video);
            fragment.setOnMultiImageSelectedListener(listener);
            fragment.show(activity.getSupportFragmentManager(), "TedBottomPicker");
        }
    }
}
