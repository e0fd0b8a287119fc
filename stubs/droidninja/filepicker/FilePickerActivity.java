package droidninja.filepicker;

import android.content.Intent;
import android.net.Uri;

import com.nononsenseapps.filepicker.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for droidninja's picker activity, which is not served here: the served nononsense
 * FilePickerActivity, whose result is turned into droidninja's, the picked paths as an ArrayList
 * under the key that FilePickerBuilder passes in EXTRA_RESULT_KEY. It needs a manifest entry with
 * a theme whose parent is NNF_BaseTheme.Light, as nononsense's activity does.
 */
public class FilePickerActivity extends com.nononsenseapps.filepicker.FilePickerActivity {

    static final String EXTRA_RESULT_KEY = "droidninja.filepicker.RESULT_KEY";

    @Override
    public void onFilePicked(Uri file) {
        onFilesPicked(Collections.singletonList(file));
    }

    @Override
    public void onFilesPicked(List<Uri> files) {
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : files) {
            paths.add(Utils.getFileForUri(uri).getPath());
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(getIntent().getStringExtra(EXTRA_RESULT_KEY), paths));
        finish();
    }
}
