/*
 * Stand-in for the FilePicker library (droidninja.filepicker), written for this project.
 * It is not the real library: it only has what this app uses. It lists the document files
 * (pdf, doc, ppt, xls, txt) under external storage with a check box each, and Done returns the
 * ticked paths as RESULT_OK with the string list extra SELECTED_DOCS.
 */
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import gun0912.tedbottompicker.TedBottomSheetDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FilePickerActivity extends Activity {

    static final String EXTRA_THEME = "droidninja.filepicker.THEME";
    /**
     * Only these exact extensions are kept, so .docx, .pptx and .xlsx files are not listed here,
     * unlike FilePicker, whose document types also take those newer extensions.
     */
    private static final List<String> EXTENSIONS = Arrays.asList("pdf", "doc", "ppt", "xls", "txt");

    private ArrayList<String> selected;
    private LinearLayout rows;
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) setTheme(theme);
        super.onCreate(savedInstanceState);

        // Ticks made before a recreation are kept; the first start begins with the caller's paths.
        Bundle source = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        ArrayList<String> paths = source == null ? null : source.getStringArrayList(FilePickerBuilder.KEY_SELECTED_DOCS);
        selected = paths == null ? new ArrayList<String>() : new ArrayList<>(paths);

        int pad = dp(16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView textTitle = new TextView(this);
        textTitle.setText("Select documents");
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        root.addView(textTitle);

        status = new TextView(this);
        status.setText("Searching…");
        status.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(status);

        ScrollView scroll = new ScrollView(this);
        rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        Button buttonDone = new Button(this);
        buttonDone.setText("Done");
        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra(FilePickerBuilder.KEY_SELECTED_DOCS, new ArrayList<>(selected));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(buttonDone);
        setContentView(root);

        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<File> files = new ArrayList<>();
                // This stub finds documents by walking external storage itself on a plain thread,
                // where FilePicker looks them up through the MediaStore, so the files shown can
                // differ.
                TedBottomSheetDialogFragment.findFiles(Environment.getExternalStorageDirectory(), EXTENSIONS, files, 0);
                Collections.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        return a.getName().compareToIgnoreCase(b.getName());
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFiles(files);
                    }
                });
            }
        }).start();
    }

    private void showFiles(List<File> files) {
        if (isFinishing() || isDestroyed()) return;
        status.setText(files.isEmpty() ? "No documents found" : files.size() + " found");
        for (File file : files) {
            final String path = file.getAbsolutePath();
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(file.getName());
            checkBox.setMinHeight(dp(48));
            checkBox.setChecked(selected.contains(path));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    selected.remove(path);
                    if (isChecked) selected.add(path);
                }
            });
            rows.addView(checkBox);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(FilePickerBuilder.KEY_SELECTED_DOCS, selected);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
