package droidninja.filepicker;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;

import com.nononsenseapps.filepicker.AbstractFilePickerActivity;

import java.util.ArrayList;

/**
 * Stand-in for droidninja's FilePickerBuilder, which is not served here. It opens the served
 * nononsense file picker (through this package's FilePickerActivity) on external storage; the
 * picked paths come back to the fragment's onActivityResult as droidninja's do: pickPhoto under
 * REQUEST_CODE_PHOTO with KEY_SELECTED_PHOTOS, pickDocument under REQUEST_CODE_DOC with
 * KEY_SELECTED_DOCS, as an ArrayList of paths. The nononsense picker lists every file type, does
 * not preselect files and keeps its own theme, so setSelectedFiles and setActivityTheme change
 * nothing; a max count above 1 allows picking several files.
 */
public class FilePickerBuilder {

    private int maxCount = 1;

    private FilePickerBuilder() {
    }

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public FilePickerBuilder setSelectedFiles(ArrayList<String> selectedFiles) {
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        return this;
    }

    public void pickPhoto(Fragment fragment) {
        pick(fragment, FilePickerConst.REQUEST_CODE_PHOTO, FilePickerConst.KEY_SELECTED_PHOTOS);
    }

    public void pickDocument(Fragment fragment) {
        pick(fragment, FilePickerConst.REQUEST_CODE_DOC, FilePickerConst.KEY_SELECTED_DOCS);
    }

    private void pick(Fragment fragment, int requestCode, String resultKey) {
        Intent intent = new Intent(fragment.getActivity(), FilePickerActivity.class);
        intent.putExtra(AbstractFilePickerActivity.EXTRA_MODE, AbstractFilePickerActivity.MODE_FILE);
        intent.putExtra(AbstractFilePickerActivity.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        intent.putExtra(AbstractFilePickerActivity.EXTRA_ALLOW_CREATE_DIR, false);
        intent.putExtra(AbstractFilePickerActivity.EXTRA_START_PATH, Environment.getExternalStorageDirectory().getPath());
        intent.putExtra(FilePickerActivity.EXTRA_RESULT_KEY, resultKey);
        fragment.startActivityForResult(intent, requestCode);
    }
}
