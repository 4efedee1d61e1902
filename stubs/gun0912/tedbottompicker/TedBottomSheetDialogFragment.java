/*
 * Stand-in for the TedBottomPicker library (gun0912.tedbottompicker), written for this project.
 * It is not the real library: it only has what this app uses. The sheet walks external storage
 * on a background thread, shows one check box per image (or video) file, newest first, and hands
 * the ticked files to the listener when Done is pressed.
 */
package gun0912.tedbottompicker;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class TedBottomSheetDialogFragment extends BottomSheetDialogFragment {

    public interface OnMultiImageSelectedListener {
        void onImagesSelected(List<Uri> uriList);
    }

    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi");

    private OnMultiImageSelectedListener listener;
    private LinearLayout rows;
    private TextView status;

    static TedBottomSheetDialogFragment newInstance(String title, boolean video) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putBoolean("video", video);
        TedBottomSheetDialogFragment fragment = new TedBottomSheetDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    void setOnMultiImageSelectedListener(OnMultiImageSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the activity is recreated the listener is gone, so the restored sheet closes.
        if (listener == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int pad = dp(16);
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        String title = getArguments().getString("title");
        final boolean video = getArguments().getBoolean("video");
        TextView textTitle = new TextView(requireContext());
        textTitle.setText(title != null ? title : video ? "Select Video" : "Select Image");
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        root.addView(textTitle);

        status = new TextView(requireContext());
        status.setText("Searching…");
        status.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(status);

        NestedScrollView scroll = new NestedScrollView(requireContext());
        rows = new LinearLayout(requireContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        int height = getResources().getDisplayMetrics().heightPixels / 2;
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        Button buttonDone = new Button(requireContext());
        buttonDone.setText("Done");
        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Uri> uriList = new ArrayList<>();
                for (int i = 0; i < rows.getChildCount(); i++) {
                    CheckBox checkBox = (CheckBox) rows.getChildAt(i);
                    if (checkBox.isChecked()) uriList.add(Uri.fromFile((File) checkBox.getTag()));
                }
                if (listener != null) listener.onImagesSelected(uriList);
                dismissAllowingStateLoss();
            }
        });
        root.addView(buttonDone);

        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<File> files = new ArrayList<>();
                // This stub finds media by walking external storage and matching file extensions,
                // where TedBottomPicker queries the MediaStore, so files the media scanner has not
                // indexed may appear here and not in the library.
                findFiles(Environment.getExternalStorageDirectory(), video ? VIDEO_EXTENSIONS : IMAGE_EXTENSIONS, files, 0);
                Collections.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        return Long.compare(b.lastModified(), a.lastModified());
                    }
                });
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showFiles(files, video);
                    }
                });
            }
        }).start();
        return root;
    }

    private void showFiles(List<File> files, boolean video) {
        if (!isAdded()) return;
        status.setText(files.isEmpty() ? (video ? "No videos found" : "No images found") : files.size() + " found");
        for (File file : files) {
            CheckBox checkBox = new CheckBox(requireContext());
            checkBox.setText(file.getName());
            checkBox.setTag(file);
            checkBox.setMinHeight(dp(48));
            rows.addView(checkBox);
        }
    }

    /**
     * Walks the folder tree, skipping hidden entries, and keeps files judged by their extension.
     * The document picker's stand-in walks with it too.
     */
    public static void findFiles(File dir, List<String> extensions, List<File> found, int depth) {
        File[] children = dir == null || depth > 16 ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            String name = child.getName();
            if (name.startsWith(".")) continue;
            if (child.isDirectory()) {
                findFiles(child, extensions, found, depth + 1);
            } else if (name.lastIndexOf('.') > 0 && extensions.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT))) {
                found.add(child);
            }
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
