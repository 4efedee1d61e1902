package com.brirezo.cleannote;

import android.LocalNotificationHelper;
import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import com.brirezo.cleannote.Adapter.ListAttachmentAdapter;
import com.brirezo.cleannote.Adapter.ListTodoAdapter;
import com.brirezo.cleannote.Database.Attachments;
import com.brirezo.cleannote.Database.Notes;
import com.brirezo.cleannote.Database.Todos;
import com.brirezo.cleannote.Helper.UserClickListener;
import com.brirezo.cleannote.Helper.Utility;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import droidninja.filepicker.FilePickerBuilder;

import gun0912.tedbottompicker.TedBottomPicker;
import gun0912.tedbottompicker.TedBottomSheetDialogFragment;

import io.realm.RealmResults;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

/**
 * Acts as the listener for both picker dialogs, so onDateSet and onTimeSet below receive the
 * reminder's chosen date and time.
 */
public class ViewNotes extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    private CoordinatorLayout coordinatorLayout;
    private ConstraintLayout constraintEditNotes;
    private SpeedDialView speedAttachment;
    /**
     * Query results for the open note's checklist items and files. Both stay null until
     * loadNotesData runs, and isDataEmpty checks for that.
     */
    private RealmResults<Todos> resultsTodos;
    private RealmResults<Attachments> resultsAttachments;
    /**
     * Paths chosen in the document picker. The list is replaced by an empty one each time the
     * picker opens and is kept across recreation through the saved state.
     */
    private ArrayList<String> arrayAddedFiles;
    private EditText editTitle, editDescription, editTodo;
    private TextView textViewAttachments, textViewTodo, textArchive, textDate;
    private ImageButton buttonBack, buttonOptions, buttonPinned, buttonReminder;
    private RecyclerView recyclerTodos, recyclerAttachments;
    private ListTodoAdapter listTodoAdapter;
    private ListAttachmentAdapter listAttachmentAdapter;
    private LinearLayout linearEditMenu, linearDelete, linearArchive, linearCopy, linearShare;
    private CardView cardLabel0, cardLabel1, cardLabel2, cardLabel3, cardLabel4, cardLabel5, cardLabel6, cardLabel7, cardLabel8, cardLabel9, cardLabel10;
    /**
     * Working date for the reminder. It is created with the screen, seeds both picker dialogs, and
     * is overwritten field by field in onDateSet and onTimeSet.
     */
    private Calendar now = Calendar.getInstance();
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;

    private Notes resultsNotes;
    /**
     * The old* fields hold the values last loaded from storage and the new* fields hold the user's
     * current choices. editNotes compares the two sets to decide whether to save.
     */
    private String idNote, oldTitle, oldDescription;
    private boolean isArchivedMode, oldIsPinned, newIsPinned;
    /**
     * -1 means no note has been loaded yet. loadNotesData replaces both with the stored label, and
     * the label cards set newLabel to a value from 0 to 10.
     */
    private int oldLabel = -1, newLabel = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_view_notes);

        // Views
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        constraintEditNotes = findViewById(R.id.constraintEditNotes);
        speedAttachment = findViewById(R.id.speedAttachment);
        editTitle = findViewById(R.id.editTitle);
        editDescription = findViewById(R.id.editDescription);
        editTodo = findViewById(R.id.editTodo);
        textViewAttachments = findViewById(R.id.textViewAttachments);
        textViewTodo = findViewById(R.id.textViewTodo);
        textArchive = findViewById(R.id.textArchive);
        textDate = findViewById(R.id.textDate);

        // ImageButton
        buttonBack = findViewById(R.id.buttonBack);
        buttonOptions = findViewById(R.id.buttonOptions);
        buttonPinned = findViewById(R.id.buttonPinned);
        buttonReminder = findViewById(R.id.buttonReminder);

        // RecyclerView
        recyclerTodos = findViewById(R.id.recyclerTodos);
        recyclerAttachments = findViewById(R.id.recyclerAttachments);

        // LinearLayout
        linearEditMenu = findViewById(R.id.linearEditMenu);
        linearDelete = findViewById(R.id.linearDelete);
        linearArchive = findViewById(R.id.linearArchive);
        linearCopy = findViewById(R.id.linearCopy);
        linearShare = findViewById(R.id.linearShare);

        // CardView
        cardLabel0 = findViewById(R.id.cardLabel0);
        cardLabel1 = findViewById(R.id.cardLabel1);
        cardLabel2 = findViewById(R.id.cardLabel2);
        cardLabel3 = findViewById(R.id.cardLabel3);
        cardLabel4 = findViewById(R.id.cardLabel4);
        cardLabel5 = findViewById(R.id.cardLabel5);
        cardLabel6 = findViewById(R.id.cardLabel6);
        cardLabel7 = findViewById(R.id.cardLabel7);
        cardLabel8 = findViewById(R.id.cardLabel8);
        cardLabel9 = findViewById(R.id.cardLabel9);
        cardLabel10 = findViewById(R.id.cardLabel10);

        // Only a fresh start reads the intent. After recreation, the id and mode come from
        // onRestoreInstanceState, which also does the load.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // An existing note opened from elsewhere. isArchivedMode decides whether the
                // archive action archives or unarchives it.
                idNote = extras.getString("idNote");
                isArchivedMode = extras.getBoolean("isArchivedMode");
                if (isArchivedMode) {
                    textArchive.setText("Unarchive");
                }
            } else {
                // No extras means a new note. It is stored at once with empty text, so the
                // loadNotesData call below finds a record; if it is left blank, onDestroy removes
                // it again.
                idNote = UUID.randomUUID().toString();

                Notes.add(idNote, Calendar.getInstance().getTime(), "", "",  0, false, false);
            }
            loadNotesData();
        }


        // ImageButton
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        buttonPinned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changes only the in-memory choice and the icon. The pin is persisted by
                // editNotes when the screen stops.
                if (newIsPinned) {
                    newIsPinned = false;
                    buttonPinned.setImageResource(R.drawable.ic_unpin);
                } else {
                    newIsPinned = true;
                    buttonPinned.setImageResource(R.drawable.ic_pin);
                }
            }
        });


        // Both dialogs are built once and preset to the moment the screen was created.
        datePickerDialog = DatePickerDialog.newInstance(ViewNotes.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        timePickerDialog = TimePickerDialog.newInstance(ViewNotes.this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND), true);

        buttonReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the reminder chain: the date picker, then onDateSet opens the time
                // picker, then onTimeSet schedules the reminder.
                datePickerDialog.show(getSupportFragmentManager(), "DatePickerDialog");
            }
        });


        // When keyboard visible
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (isOpen) {
                    coordinatorLayout.setVisibility(View.GONE);
                    speedAttachment.setVisibility(View.GONE);
                } else {
                    coordinatorLayout.setVisibility(View.VISIBLE);
                    speedAttachment.setVisibility(View.VISIBLE);
                }
            }
        });

        buttonOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the options menu. While the menu is shown, the text fields can't take
                // focus, the keyboard is closed and the attachment button is hidden. Closing the
                // menu restores all three.
                if (linearEditMenu.getVisibility() == View.VISIBLE) {
                    speedAttachment.setVisibility(View.VISIBLE);
                    Utility.setEditTextFocusable(editTitle, true);
                    Utility.setEditTextFocusable(editDescription, true);
                    linearEditMenu.setVisibility(View.GONE);
                } else {
                    speedAttachment.setVisibility(View.GONE);
                    Utility.hideKeyboard(ViewNotes.this, constraintEditNotes);
                    Utility.setEditTextFocusable(editTitle, false);
                    Utility.setEditTextFocusable(editDescription, false);
                    linearEditMenu.setVisibility(View.VISIBLE);

                }
            }
        });

        linearDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.showDialog(ViewNotes.this, R.mipmap.ic_launcher_round, "Deletion", "Do you want to delete this note?", "Yes", "No", false, new Utility.DialogClickListener() {
                    @Override
                    public void onClickedDialog(boolean confirm) {
                        if (confirm) {
                            // Notification id from the note id: only digit and '+' characters are
                            // kept. The id must contain at least one digit, because parsing an
                            // empty string throws NumberFormatException.
                            String id = idNote.replaceAll("[^\\d+]", "");
                            // At most the first 9 characters are parsed so the value fits in an
                            // int; for example, 12345678901 gives 123456789. checkEmptyNote and
                            // createNotification use the same derivation, so all three address the
                            // same reminder.
                            int idNotification = Integer.parseInt(id.substring(0, id.length() <= 9 ? id.length() : 9));
                            LocalNotificationHelper.cancel(idNotification);

                            // The reminder is cancelled first. Then the note, its checklist items
                            // and its attachments are deleted by note id before the screen closes.
                            Notes.delete(idNote);
                            Todos.deleteAll(idNote);
                            Attachments.deleteAll(idNote);
                            finish();
                        }
                    }
                });
            }
        });

        linearArchive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action flips the state the screen was opened in and then closes the screen.
                if (isArchivedMode) {
                    Notes.archive(idNote, false);
                } else {
                    Notes.archive(idNote, true);
                }
                finish();
            }
        });

        linearCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending text, label and pin edits are saved first, so the stored note that
                // Notes.copy receives by id already carries them. The current time is passed along
                // with it.
                editNotes();

                Date date = Calendar.getInstance().getTime();
                Notes.copy(idNote, date);
                finish();
            }
        });

        linearShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain-text share body: the title line, the description line, a blank line, then
                // the app's footer and link.
                String message = editTitle.getText().toString() + "\n" + editDescription.getText().toString() + "\n\nShared with Clean Note\n" + "http://notes-app.example/";
                Utility.shareNotes(ViewNotes.this, "Send note", message);
            }
        });

        editTodo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Runs for any editor action on the input. Blank text is ignored, and true is
                // always returned, so the keyboard's default action is consumed.
                String todo = textView.getText().toString();
                if (!todo.isEmpty()) {
                    Todos.add(todo, false, idNote);
                    editTodo.setText("");
                    // Scrolls to the item count, which is one past the last index, toward the end
                    // of the list. isDataEmpty then shows the checklist header if this was the
                    // first item.
                    recyclerTodos.smoothScrollToPosition(recyclerTodos.getAdapter().getItemCount());
                    isDataEmpty();
                }
                return true;
            }
        });


        speedAttachment.setOnActionSelectedListener(new SpeedDialView.OnActionSelectedListener() {
            @Override
            public boolean onActionSelected(SpeedDialActionItem actionItem) {
                int idSpeedDial = actionItem.getId();

                // Every action, the checklist one included, goes through checkAndOpenPicker, which
                // handles the checklist without asking for storage permission.
                checkAndOpenPicker(idSpeedDial);
                return false;
            }
        });

        // On a fresh start, this replaces the adapter that loadNotesData just built. After
        // recreation, resultsTodos is still null here, and loadNotesData later gives this adapter
        // its items through updateData.
        setRecyclerTodos();
        listTodoAdapter.setOnItemClickListener(new ListTodoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Each handler looks the item up by adapter position and writes straight to
                // storage by the item's id.
                String idTodo = listTodoAdapter.getItem(position).getId();

                Todos.edit(idTodo, "");
            }

            @Override
            public void onDeleteClick(int position) {
                String idTodo = listTodoAdapter.getItem(position).getId();

                Todos.delete(idTodo);
            }

            @Override
            public void onFocusChange(boolean hasFocus, int position, String todo) {
                // Only gaining focus triggers a save. It stores the text passed in with the event
                // and then closes the keyboard.
                if (hasFocus) {
                    String idTodo = listTodoAdapter.getItem(position).getId();

                    Todos.edit(idTodo, todo);
                    Utility.hideKeyboard(ViewNotes.this, constraintEditNotes);
                }
            }
        });

        // As with the checklist, this adapter replaces the one loadNotesData built. The touch
        // listener reads listAttachmentAdapter at tap time, so it always uses whichever adapter is
        // current.
        setRecyclerAttachments();
        recyclerAttachments.addOnItemTouchListener(new UserClickListener(this, recyclerAttachments, new UserClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                final String filepath = listAttachmentAdapter.getItem(position).getPath();
                final String filename = listAttachmentAdapter.getItem(position).getFilename();

                // Image paths open without the existence check that every other branch needs
                // first.
                if (Utility.isImageFile(filepath)) {
                    showFile(new File(filepath), "image");
                } else if (new File(filepath).exists()) {
                    if (Utility.isVideoFile(filepath)) {
                        showFile(new File(filepath), "video");
                    } else {
                        // Only these extensions open a viewer. A file with any other extension, or
                        // with none, is ignored on tap.
                        switch (filename.substring(Math.max(0, filename.lastIndexOf(".")))) {
                            // The switch key starts at the last dot: "report.pdf" gives ".pdf",
                            // while "notes" has lastIndexOf -1, which is clamped to 0 and gives
                            // "notes". Matching is case-sensitive, so "REPORT.PDF" matches no
                            // case.
                            case ".pdf":
                                showFile(new File(filepath), ".pdf");
                                break;
                            case ".doc":
                                showFile(new File(filepath), ".doc");
                                break;
                            case ".ppt":
                                showFile(new File(filepath), ".ppt");
                                break;
                            case ".xls":
                                showFile(new File(filepath), ".xls");
                                break;
                            case ".txt":
                                showFile(new File(filepath), ".txt");
                                break;
                        }
                    }
                } else {
                    // Shown for a non-image attachment whose path no longer exists. The dialog has
                    // a single Ok button and nothing follows it.
                    Utility.showDialog(ViewNotes.this, 0, "", "Sorry, this file doesn't exists in your internal storage.", "Ok", "", false, new Utility.DialogClickListener() {
                        @Override
                        public void onClickedDialog(boolean confirm) {
                        }
                    });
                }
            }

            @Override
            public void onLongItemClick(View view, final int position) {
                Utility.showDialog(ViewNotes.this, R.mipmap.ic_launcher_round, "Attachment", "Do you want to remove this attachment?", "Yes", "No", false, new Utility.DialogClickListener() {
                    @Override
                    public void onClickedDialog(boolean confirm) {
                        if (confirm) {
                            // The item is looked up only after the user confirms, then deleted by
                            // id, and the adapter is told to redraw.
                            String idAttachment = listAttachmentAdapter.getItem(position).getId();

                            Attachments.delete(idAttachment);
                            listAttachmentAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }));

        // SpeedDial
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop the attachment button is hidden and gets no actions.
            speedAttachment.setVisibility(View.GONE);
        } else {
            // These action ids are the ones checkAndOpenPicker and choosePicker switch on.
            addSpeedDial(R.id.fab_add_document, R.drawable.ic_document, "Add Document", R.color.black, R.color.labelWhite, R.color.colorAccent, R.color.labelWhite);
            addSpeedDial(R.id.fab_add_video, R.drawable.ic_video, "Add Video", R.color.black, R.color.labelWhite, R.color.colorAccent, R.color.labelWhite);
            addSpeedDial(R.id.fab_add_image, R.drawable.ic_image, "Add Image", R.color.black, R.color.labelWhite, R.color.colorAccent, R.color.labelWhite);
            addSpeedDial(R.id.fab_todo, R.drawable.ic_todo, "Checklist", R.color.black, R.color.labelWhite, R.color.colorAccent, R.color.labelWhite);
        }

        // Label
        cardLabel(cardLabel0);
        cardLabel(cardLabel1);
        cardLabel(cardLabel2);
        cardLabel(cardLabel3);
        cardLabel(cardLabel4);
        cardLabel(cardLabel5);
        cardLabel(cardLabel6);
        cardLabel(cardLabel7);
        cardLabel(cardLabel8);
        cardLabel(cardLabel9);
        cardLabel(cardLabel10);


        // On a fresh start, this sets the header visibility from the loaded items. After
        // recreation the results are still null here, so it does nothing.
        isDataEmpty();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // One key per field, and onRestoreInstanceState reads the same keys. The note records
        // themselves are not put in the bundle, because they are reloaded by id.
        outState.putStringArrayList("arrayAddedFiles", arrayAddedFiles);
        outState.putString("idNote", idNote);
        outState.putBoolean("isArchivedMode", isArchivedMode);
        outState.putString("oldTitle", oldTitle);
        outState.putString("oldDescription", oldDescription);
        outState.putInt("oldLabel", oldLabel);
        outState.putInt("newLabel", newLabel);
        outState.putBoolean("oldIsPinned", oldIsPinned);
        outState.putBoolean("newIsPinned", newIsPinned);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Some restored values are then replaced: loadNotesData reloads the title, description,
        // label and pin from the stored note. Before recreation, the save in onStop brought that
        // note up to date if it had text.
        arrayAddedFiles = savedInstanceState.getStringArrayList("arrayAddedFiles");
        idNote = savedInstanceState.getString("idNote");
        isArchivedMode = savedInstanceState.getBoolean("isArchivedMode");
        oldTitle = savedInstanceState.getString("oldTitle");
        oldDescription = savedInstanceState.getString("oldDescription");
        oldLabel = savedInstanceState.getInt("oldLabel");
        newLabel = savedInstanceState.getInt("newLabel");
        oldIsPinned = savedInstanceState.getBoolean("oldIsPinned");
        newIsPinned = savedInstanceState.getBoolean("newIsPinned");

        loadNotesData();
    }

    private void showFile(File pathSave, String type) {
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        Intent fileIntent = new Intent(Intent.ACTION_VIEW);
        String mimeType = type.startsWith(".") ? myMime.getMimeTypeFromExtension(type.substring(1)) : type + "/*";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileIntent.setDataAndType(FileProvider.getUriForFile(ViewNotes.this, "com.brirezo.cleannote.provider", pathSave), mimeType);
        } else {
            fileIntent.setDataAndType(Uri.fromFile(pathSave), mimeType);
        }
        // The read grant lets the receiving app open the content URI, and NEW_TASK starts it in
        // its own task.
        fileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(fileIntent);
        } catch (ActivityNotFoundException e) {
            Snackbar.make(findViewById(android.R.id.content), "No Application found to open this type of file.\n", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds one speed-dial entry. Colors are passed as resource ids and resolved to color values
     * here.
     */
    private void addSpeedDial(int id, int drawable, String label, int labelColor, int labelBackgroundColor, int fabBackground, int fabImageTintColor) {
        SpeedDialActionItem actionItem = new SpeedDialActionItem.Builder(id, drawable)
                .setLabel(label)
                .setLabelColor(getResources().getColor(labelColor))
                .setLabelBackgroundColor(getResources().getColor(labelBackgroundColor))
                .setFabBackgroundColor(getResources().getColor(fabBackground))
                .setFabImageTintColor(getResources().getColor(fabImageTintColor))
                .create();

        speedAttachment.addActionItem(actionItem);
    }

    /**
     * Maps a speed-dial action to its picker. The checklist id and any other id do nothing here,
     * because checkAndOpenPicker handles the checklist before it calls this.
     */
    private void choosePicker(int idSpeedDial) {
        switch (idSpeedDial) {
            case R.id.fab_add_document:
                openDocumentPicker();
                break;
            case R.id.fab_add_image:
                openImagePicker();
                break;
            case R.id.fab_add_video:
                openVideoPicker();
                break;
        }
    }

    /**
     * The checklist action needs no permission: it only reveals the header and the input. Files
     * need both read and write storage access. If both are already held the picker opens at once;
     * otherwise an explanation dialog appears first, and its single button starts the runtime
     * request.
     */
    private void checkAndOpenPicker(final int idSpeedDial) {
        if (idSpeedDial == R.id.fab_todo) {
            textViewTodo.setVisibility(View.VISIBLE);
            editTodo.setVisibility(View.VISIBLE);
        } else {
            if (Utility.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) && Utility.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                choosePicker(idSpeedDial);
            } else {
                Utility.showDialog(ViewNotes.this, R.drawable.ic_attention, " ", "Clean Note needs storage access to read files.", "Continue", "", false, new Utility.DialogClickListener() {
                    @Override
                    public void onClickedDialog(boolean confirm) {
                        // Only a grant goes on to the picker the user chose. A denial adds
                        // nothing, and the denied message set below is left to the library.
                        PermissionListener permissionlistener = new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                choosePicker(idSpeedDial);
                            }

                            @Override
                            public void onPermissionDenied(List<String> deniedPermissions) {

                            }
                        };

                        TedPermission.with(ViewNotes.this)
                                .setPermissionListener(permissionlistener)
                                .setDeniedMessage("If you reject permission, you can not add files\n\nPlease turn on permissions at [Setting] > [Permission]")
                                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .check();
                    }
                });
            }
        }
    }

    /**
     * Each picked image is stored as an attachment, named after the last segment of its URI path
     * and pointing at that path. The headers are refreshed once, after the loop.
     */
    private void openImagePicker() {
        TedBottomPicker.with(ViewNotes.this)
                .setTitle("Select Image")
                .showMultiImage(new TedBottomSheetDialogFragment.OnMultiImageSelectedListener() {
                    @Override
                    public void onImagesSelected(List<Uri> uriList) {
                        for (Uri uri : uriList) {
                            Attachments.add(new File(uri.getPath()).getName(), uri.getPath(),idNote);
                        }
                        isDataEmpty();
                    }
                });
    }

    /**
     * Works the same way as the image picker, limited to video media.
     */
    private void openVideoPicker() {
        TedBottomPicker.with(ViewNotes.this)
                .showVideoMedia()
                .setTitle("Select Video")
                .showMultiImage(new TedBottomSheetDialogFragment.OnMultiImageSelectedListener() {
                    @Override
                    public void onImagesSelected(List<Uri> uriList) {
                        for (Uri uri : uriList) {
                            Attachments.add(new File(uri.getPath()).getName(), uri.getPath(),idNote);
                        }
                        isDataEmpty();
                    }
                });
    }

    /**
     * Opens the document picker with a fresh empty list, so nothing is preselected. The chosen
     * paths come back through onActivityResult.
     */
    private void openDocumentPicker() {
        arrayAddedFiles = new ArrayList<>();
        FilePickerBuilder.getInstance()
                .setActivityTheme(R.style.LibAppTheme)
                .setSelectedFiles(arrayAddedFiles)
                .pickFile(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 234, the document picker's, is handled; results for any other code are
        // ignored here.
        switch (requestCode) {
            // Document picker result
            case 234:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // The list was emptied when the picker opened, so after addAll it holds
                        // only this pick's paths and each one is added once. Each entry is parsed
                        // as a URI and stored under its file name and path.
                        arrayAddedFiles.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
                        for (String str : arrayAddedFiles) {
                            Attachments.add(new File(Uri.parse(str).getPath()).getName(), Uri.parse(str).getPath(), idNote);
                        }
                        isDataEmpty();
                    }
                }
                break;
        }
    }

    // User Interface
    private void setRecyclerAttachments() {
        listAttachmentAdapter = new ListAttachmentAdapter(this, resultsAttachments);
        // Attachments are laid out in four columns of a vertical staggered grid.
        StaggeredGridLayoutManager recyclerLayout = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerAttachments.setLayoutManager(recyclerLayout);
        recyclerAttachments.setAdapter(listAttachmentAdapter);
    }

    private void setRecyclerTodos() {
        listTodoAdapter = new ListTodoAdapter(this, resultsTodos);
        // Checklist items are laid out in a single vertical column.
        StaggeredGridLayoutManager recyclerLayout = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerTodos.setLayoutManager(recyclerLayout);
        recyclerTodos.setAdapter(listTodoAdapter);
    }

    /**
     * Writes the screen's text, label and pin back to the note. It is called from onStop and
     * before a copy.
     */
    private void editNotes() {
        Date date = Calendar.getInstance().getTime();
        String newTitle = editTitle.getText().toString();
        String newDescription = editDescription.getText().toString();
        // The note is saved only if title or description has text and at least one field differs
        // from what was loaded. A label or pin change on a note with no text is therefore not
        // stored. The save also sets the edited date to now. A note deleted meanwhile is not
        // brought back, and the archive flag is kept as stored.
        Notes storedNote = Notes.get(idNote);
        if (storedNote != null && (!newTitle.isEmpty() | !newDescription.isEmpty())) {
            // The single | evaluates every comparison, which gives the same result as ||. oldTitle
            // and oldDescription are set by loadNotesData and must not be null here.
            if (!oldTitle.equals(newTitle) | !oldDescription.equals(newDescription) | oldLabel!=newLabel | oldIsPinned!=newIsPinned) {
                Notes.edit(idNote, date, newTitle, newDescription, newLabel, newIsPinned, storedNote.isArchived());
            }
        }
    }

    /**
     * Shows the checklist and attachment headers only when their lists have items. It does nothing
     * until loadNotesData has set both results.
     */
    private void isDataEmpty() {
        if (resultsTodos != null & resultsAttachments != null) {
            if (resultsTodos.isEmpty()) {
                textViewTodo.setVisibility(View.GONE);
            } else {
                textViewTodo.setVisibility(View.VISIBLE);
            }

            if (resultsAttachments.isEmpty()) {
                textViewAttachments.setVisibility(View.GONE);
            } else {
                textViewAttachments.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Removes a note that has no title, no description, no checklist items and no attachments, and
     * cancels its reminder under the same derived id. Only the note itself is deleted, because
     * both lists are empty.
     */
    private void checkEmptyNote(String title, String description) {
        if (title.isEmpty() && description.isEmpty() && resultsTodos.isEmpty() && resultsAttachments.isEmpty()) {
            String id = idNote.replaceAll("[^\\d+]", "");
            int idNotification = Integer.parseInt(id.substring(0, id.length() <= 9 ? id.length() : 9));
            LocalNotificationHelper.cancel(idNotification);

            Notes.delete(idNote);
        }
    }

    /**
     * Loads the note by idNote and fills the screen. The record must exist, because its date and
     * fields are read without a null check; a new note is stored before its first load.
     */
    private void loadNotesData() {
        resultsNotes = Notes.get(idNote);
        resultsTodos = Todos.getAll(idNote);
        resultsAttachments = Attachments.getAll(idNote);
        setRecyclerAttachments();
        // After a recreation the adapter made in onCreate holds the item listener, so it only
        // takes the items.
        if (listTodoAdapter != null) listTodoAdapter.updateData(resultsTodos); else setRecyclerTodos();

        Date date = resultsNotes.getDate();
        oldTitle = resultsNotes.getTitle();
        oldDescription = resultsNotes.getDescription();
        oldLabel = resultsNotes.getLabel();
        // The new* values start equal to the old* ones, so editNotes sees no change until the user
        // picks a label or toggles the pin.
        newLabel = oldLabel;
        oldIsPinned = resultsNotes.isPinned();
        newIsPinned = oldIsPinned;
        if (newIsPinned) {
            buttonPinned.setImageResource(R.drawable.ic_pin);
        } else {
            buttonPinned.setImageResource(R.drawable.ic_unpin);
        }

        editTitle.setText(oldTitle);
        editDescription.setText(oldDescription);
        // Day/month/year with a 24-hour clock, in the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        String formattedDate = dateFormat.format(date);
        textDate.setText("Edited: " + formattedDate);

        setStatusBarAndTheme();
    }

    /**
     * Colors the status bar from newLabel (API 23 and up, with dark icons for a light bar) and the
     * editor background from oldLabel. Right after a load the two are equal; later label picks
     * recolor only the background, through cardLabel.
     */
    private void setStatusBarAndTheme() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Utility.setLabelColor(ViewNotes.this, newLabel));
        }

        constraintEditNotes.setBackgroundColor(Utility.setLabelColor(getApplicationContext(), oldLabel));
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The chosen date is written into now and the time picker opens. The reminder is created
        // only once a time has been chosen as well.
        now.set(Calendar.YEAR, year);
        now.set(Calendar.MONTH, monthOfYear);
        now.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        timePickerDialog.show(getSupportFragmentManager(), "TimePickerDialog");
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        now.set(Calendar.HOUR_OF_DAY, hourOfDay);
        now.set(Calendar.MINUTE, minute);
        // Seconds are set to 0 whatever the picker returns, so the trigger time falls on a whole
        // minute.
        now.set(Calendar.SECOND, 0);
        Date date = now.getTime();
        // The notification is scheduled first, then the reminder time is stored on the note.
        createNotification(date);
        Notes.setReminder(idNote, date);
        Snackbar.make(findViewById(android.R.id.content), "Reminder added. Check your reminders to edit or delete\n", Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Replaces any reminder this note already has: the notification under the same id is cancelled
     * first, then a new one is scheduled with the title and description as shown on screen, not as
     * last saved. Lollipop and newer get the app's icon; older versions get a platform icon.
     */
    private void createNotification(Date date) {
        String id = idNote.replaceAll("[^\\d+]", "");
        int idNotification = Integer.parseInt(id.substring(0, id.length() <= 9 ? id.length() : 9));

        LocalNotificationHelper.cancel(idNotification);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            new LocalNotificationHelper.Scheduler(idNotification, editDescription.getText().toString()).setTextTitle(editTitle.getText().toString()).setSmallIcon(R.drawable.ic_note).setTriggerTime(date).setData("Clean Note").schedule();
        else
            new LocalNotificationHelper.Scheduler(idNotification, editDescription.getText().toString()).setTextTitle(editTitle.getText().toString()).setSmallIcon(android.R.drawable.ic_popup_reminder).setTriggerTime(date).setData("Clean Note").schedule();
    }

    @Override
    protected void onStop() {
        // Saves before the system stop runs. onStop runs whenever the screen leaves view,
        // including before a configuration-change recreation, so edits survive that recreation.
        editNotes();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // On a configuration change the recreated screen loads the same note, so it must stay.
        if (!isChangingConfigurations()) checkEmptyNote(editTitle.getText().toString(), editDescription.getText().toString());
        super.onDestroy();
    }

    /**
     * Gives each label card the same handler. The handler picks the label from the clicked view's
     * id and assigns newLabel inside the call, so one expression both records the choice and
     * recolors the editor background. Any unmatched id, cardLabel0 included, gives label 0.
     */
    private void cardLabel(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cardLabel1:
                        constraintEditNotes.setBackgroundColor(Utility.setLabelColor(getApplicationContext(), newLabel = 1));
                        break;
                    case R.id.cardLabel2:
                        constraintEditNotes.setBackgroundColor(Utility.setLabelColor(getApplicationContext(), newLabel = 2));
                        break;
                    case R.id.cardLabel3:
                        constraintEditNotes.setBackgroundColor(Utility.setLabelColor(getApplicationContext(), newLabel = 3));
                        break;
                    case R.id.cardLabel4:
                        constraintEditNotes.setBackgroundColor(Utility.setLabelColor(getApplicationContext(), newLabel = 4));
                        break;
                    case R.id.cardLabel5:
                        constraintEditNotes.setBackgroundColor(Utility.setLabelColor(getApplicationContext(), newLabel = 5));
                        break;
                    case R.id.cardLabel6:
                        constraintEditNotes.setBackgroundColor(Utility.setLabelColor(getApplicationContext(), newLabel = 6));
                        break;
                    case R.id.cardLabel7:
                        constraintEditNotes.setBackgroundColor(Utility.setLabelColor(getApplicationContext(), newLabel = 7));
                        break;
                    case R.id.cardLabel8:
                        constraintEditNotes.setBackgroundColor(Utility.setLabelColor(getApplicationContext(), newLabel = 8));
                        break;
                    case R.id.cardLabel9:
                        constraintEditNotes.setBackgroundColor(Utility.setLabelColor(getApplicationContext(), newLabel = 9));
                        break;
                    case R.id.cardLabel10:
                        constraintEditNotes.setBackgroundColor(Utility.setLabelColor(getApplicationContext(), newLabel = 10));
                        break;
                    default:
                        constraintEditNotes.setBackgroundColor(Utility.setLabelColor(getApplicationContext(), newLabel = 0));
                        break;
                }
            }
        });
    }
}
