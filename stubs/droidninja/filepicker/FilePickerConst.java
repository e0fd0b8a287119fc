package droidninja.filepicker;

/**
 * Stand-in for droidninja's FilePickerConst, which is not served here: the request codes under
 * which the picked paths come back to onActivityResult, and the extras that hold them.
 */
public class FilePickerConst {

    public static final int REQUEST_CODE_PHOTO = 233;
    public static final int REQUEST_CODE_DOC = 234;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String KEY_SELECTED_DOCS = "SELECTED_DOCS";
}
