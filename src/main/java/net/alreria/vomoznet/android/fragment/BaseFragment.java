package net.alreria.vomoznet.android.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.utils.ApplicationUtils;
import net.alreria.vomoznet.android.utils.ParseContent;

import org.json.JSONObject;

/**
 * Base of the screens that change a picture. It keeps the host's context and activity, asks for
 * a permission with request code 1024, and lets the user pick a picture for a target view. The
 * picked picture is uploaded with aQuery; once the backend answers, uploadedUrl holds the URL it
 * serves the picture under and imageUploadCompleted tells the subclass.
 */
public class BaseFragment extends Fragment {

    /**
     * The request code of the picture picker. Fragment request codes must fit in 16 bits.
     */
    private static final int PICK_IMAGE_REQUEST_CODE = 1025;

    protected View view;
    protected Context mContext;
    protected Activity activity;
    protected AQuery aQuery;
    protected ParseContent parseContent;
    /**
     * The URL of the target's picture: the current one while picking, the picked one after.
     */
    protected String uploadedUrl;
    /**
     * The permission last asked for, so a screen can ask for it again.
     */
    protected String requestedPermission;

    /**
     * Set by selectImage and cleared once a picture is picked. A permission granted while it is
     * set opens the picker.
     */
    private ImageView targetImageView;
    private String imageKind;
    private String imageRecordId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        activity = getActivity();
        aQuery = new AQuery(context);
        parseContent = new ParseContent(activity);
    }

    /**
     * True when the permission is already granted. Otherwise asks for it (request code 1024) and
     * returns false; the answer comes to permissionRequestCompleted.
     */
    protected boolean checkAndRequestPermissions(String permission) {
        requestedPermission = permission;
        if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        requestPermissions(new String[]{permission}, 1024);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1024) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            permissionRequestCompleted(granted);
        }
    }

    /**
     * Opens the picker that waited for the permission, if any.
     */
    protected void permissionRequestCompleted(boolean granted) {
        if (granted && targetImageView != null) {
            pickImage();
        }
    }

    /**
     * Called once uploadedUrl holds the new picture's URL.
     */
    protected void imageUploadCompleted() {
    }

    /**
     * Lets the user pick a picture of the given kind ("profile", "child") for the target view.
     * recordId names the record the picture belongs to (null: the user).
     * currentUrl is the picture shown now, kept in uploadedUrl until a picked one is uploaded.
     */
    protected void selectImage(ImageView target, String kind, String recordId, String currentUrl) {
        targetImageView = target;
        imageKind = kind;
        imageRecordId = recordId;
        uploadedUrl = currentUrl;
        if (checkAndRequestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            pickImage();
        }
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select the " + imageKind + " picture"), PICK_IMAGE_REQUEST_CODE);
    }

    /**
     * Shows the picked picture in the target and uploads it. A cancelled pick changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri picture = data.getData();
            Picasso.with(mContext).load(picture).into(targetImageView);
            targetImageView = null;
            upload(picture);
        }
    }

    /**
     * Sends the picture with its kind and record to the backend, which sets it on the user's or
     * child's record; the URL in its reply becomes uploadedUrl.
     */
    private void upload(Uri picture) {
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
        Map<String, Object> params = new HashMap<>();
        params.put("apiKey", "YOUR_API_KEY");
        params.put("developerId", "YOUR_API_PASSWORD");
        params.put("donationCenterId", config.getDonationCenterId());
        params.put("userId", config.getDonationCenterUserId());
        params.put("pictureType", imageKind);
        if (imageRecordId != null) {
            params.put("recordId", imageRecordId);
        }
        try {
            params.put("picture", mContext.getContentResolver().openInputStream(picture));
        } catch (FileNotFoundException e) {
            ApplicationUtils.showMessage(mContext, "The picture cannot be read.", getString(R.string.app_name));
            return;
        }
        aQuery.ajax(getString(R.string.api_base_url) + "uploadThisUserOrChildPicture/", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject reply, AjaxStatus status) {
                String pictureUrl = parseContent.getUploadedUrl(reply);
                if (pictureUrl != null) {
                    uploadedUrl = pictureUrl;
                    imageUploadCompleted();
                }
            }
        });
    }
}
