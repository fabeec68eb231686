/*
 * Shows a dialog that browses the directory tree under external storage and hands one chosen
 * regular file to a FilePickedListener. The Builder sizes the dialog from the screen, and
 * createDialog stores the builder's settings plus the title in the arguments through
 * setupArguments. When the dialog view is created, the list, adapter and buttons are wired up, and
 * loadDirectory refills the shared files list that both the adapter and the item-click handler
 * depend on. Tapping a directory opens it, tapping a file selects it, Up stops at the storage
 * root, and OK reports only when both a selection and a listener exist.
 */
package app.filepicker;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.selrevio.imagetransmission.R;

import dialog.BaseDialogFragment;

import app.util.FileListKt;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FilePickerDialog extends BaseDialogFragment {
    public ListView listView;
    public FileAdapter adapter;
    public FilePickedListener listener;
    public File currentDirectory;
    /**
     * Filled in place by loadDirectory and handed to the adapter; onFileClicked reads rows by
     * position from it, so its order must match the rows shown.
     */
    public List<FileItem> files;
    /**
     * Set only by tapping a regular file; loadDirectory leaves it alone, so a pick survives moving
     * to another directory until Clear is pressed or the view is recreated.
     */
    public File selectedFile;

    public interface FilePickedListener {
        void onFilePicked(File file);
    }

    public void setFilePickedListener(FilePickedListener listener) {
        this.listener = listener;
    }

    public static FilePickerDialog newInstance(Builder builder) {
        return createDialog(builder);
    }

    public static FilePickerDialog createDialog(Builder builder) {
        FilePickerDialog dialog = new FilePickerDialog();
        dialog.setupArguments(builder);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created ahead of the super call on every view creation, because onDestroyView sets it to
        // null.
        files = new ArrayList<>();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setupArguments(BaseDialogFragment.Builder builder) {
        super.setupArguments(builder);
        // The cast throws ClassCastException for any builder other than FilePickerDialog.Builder;
        // with no arguments bundle the title is not stored.
        Builder pickerBuilder = (Builder) builder;
        Bundle args = getArguments();
        if (args != null) {
            args.putInt("title", pickerBuilder.title);
        }
    }

    @Override
    public void onDialogViewCreated(@NonNull View dialogView) {
        super.onDialogViewCreated(dialogView);
        listView = dialogView.findViewById(R.id.listview);
        adapter = new FileAdapter();
        currentDirectory = Environment.getExternalStorageDirectory();
        // A reused dialog starts without the last pick, so OK alone submits nothing.
        selectedFile = null;
        loadDirectory(currentDirectory);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onFileClicked(parent, view, position, id));
        dialogView.findViewById(R.id.btn_up).setOnClickListener((v) -> onUpClicked(v));
        dialogView.findViewById(R.id.btn_clear).setOnClickListener((v) -> onClearClicked(v));
        dialogView.findViewById(R.id.btn_ok).setOnClickListener((v) -> onConfirmClicked(v));
    }

    private void onFileClicked(AdapterView parent, View view, int position, long id) {
        // Directories are entered at once; a file only becomes the selection and highlights its
        // row.
        File file = files.get(position).getFile();
        if (file.isDirectory()) {
            loadDirectory(file);
        } else {
            selectedFile = file;
            adapter.setSelectedPosition(position);
        }
    }

    private void onUpClicked(View view) {
        // Up does nothing at the external storage root, so browsing cannot climb above it.
        if (currentDirectory.equals(Environment.getExternalStorageDirectory())) {
            return;
        }
        loadDirectory(currentDirectory.getParentFile());
    }

    private void onClearClicked(View view) {
        // Clear dismisses without calling the listener.
        selectedFile = null;
        dismiss();
    }

    private void onConfirmClicked(View view) {
        if (listener != null && selectedFile != null) {
            listener.onFilePicked(selectedFile);
        }
        dismiss();
    }

    /**
     * currentDirectory changes before the list is refilled; an empty listing just clears files,
     * and both outcomes push the same list to the adapter.
     */
    public final void loadDirectory(File dir) {
        List<File> fileList = FileListKt.listVisibleFiles(dir);
        currentDirectory = dir;
        if (fileList.isEmpty()) {
            files.clear();
        } else {
            files.clear();
            files.addAll(FileListKt.toFileEntries(fileList));
        }
        adapter.setItems(files);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        files.clear();
        files = null;
        currentDirectory = null;
        listView = null;
    }

    public static class Builder extends BaseDialogFragment.Builder {
        public int title;
        public final Context context;

        public Builder(WeakReference<Context> contextReference) {
            context = contextReference.get();
        }

        @Override
        public FilePickerDialog build() {
            if (context != null) {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Width is 80% of the screen width, and height keeps the screen's aspect ratio:
                // 1080x2340 pixels gives width 864 and height 2340*864/1080 = 1872.
                int width = (int) (dm.widthPixels * 0.8);
                setWidth(width);
                setHeight(dm.heightPixels * width / dm.widthPixels);
            } else {
                // Fixed size used when the context reference was already cleared.
                setWidth(800);
                setHeight(600);
            }
            setLayoutRes(R.layout.picker_layout);
            setCancelable(true);
            setCancelableOutside(false);
            // The superclass build runs after layout, size and cancel flags are set, then
            // newInstance copies this builder's settings into the new dialog's arguments.
            super.build();
            return newInstance(this);
        }
    }
}
