/*
 * Collects an applicant's personal and organisation details plus a square photo, checks the
 * required fields, and uploads everything as one multipart form. On success it passes the returned
 * applicant id to the host SubscriptionActivity and moves on to the next step. A photo comes
 * either from a gallery pick or from a camera shot saved under external storage, which first needs
 * storage permission. Either way the image goes through a 1:1 crop, and the crop result becomes
 * photoUri, the image that validation requires and that is uploaded. photoUri is the state shared
 * by the photo, validation, upload and reset paths, and it is kept across recreation through the
 * saved instance state. onViewCreated binds every view and the progress dialog, so it must run
 * before any click handler or submit.
 */
package com.priviren.merotv.fragments;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.priviren.merotv.R;
import com.priviren.merotv.activities.SubscriptionActivity;
import com.priviren.merotv.utility.AppPrefs;
import com.priviren.merotv.utility.Log2;
import com.priviren.merotv.utility.NetworkUtils;
import com.priviren.merotv.utility.PermissionUtils;
import com.priviren.merotv.utility.ToastUtils;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static android.app.Activity.RESULT_OK;

/**
 * Listens for clicks on the four views registered in onViewCreated and tells them apart by view id
 * in onClick.
 */
public class ApplicantDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag passed to every Log2 call in this class.
     */
    private static final String TAG = "b";
    /**
     * Name of the folder under the external storage root where camera shots are written.
     */
    private static final String IMAGE_STORING_FILE_NAME = "Mero TV";
    /**
     * Image kind understood by createImageFile; it is the only kind for which that method builds a
     * file.
     */
    private static final int CAMERA_IMAGE_FILE = 1;
    /**
     * Request codes that onActivityResult and onRequestPermissionsResult switch on. The switch
     * cases need them to be distinct from each other and from CropImage's crop request code.
     */
    private static final int PICK_IMAGE = 1000;
    private static final int CAMERA_CAPTURE_REQUEST = 2000;
    private static final int CAMERA_PERMISSION_REQUEST = 9007;
    /**
     * Step index passed to SubscriptionActivity.showStep once this form is done.
     */
    private static final int PROVIDER_DETAIL_FORM = 1;
    private EditText applicantNameField;
    private TextView dateOfBirthView;
    private RadioGroup genderGroup;
    private EditText familyNameField;
    private EditText citizenshipField;
    private EditText telField;
    private EditText cellField;
    private EditText emailField;
    private EditText organizationNameField;
    private EditText ownerNameField;
    private EditText vatPanField;
    private ImageView photoView;
    /**
     * Target file of the current camera capture. submitForm later overwrites it with the file
     * behind photoUri before uploading.
     */
    private File photoFile;
    /**
     * Current image: the camera target file, then the cropped result, or null when none is chosen.
     * validateForm refuses to submit while it is null, and clearForm resets it.
     */
    private Uri photoUri;
    /**
     * Zero until a submit succeeds; onClick only lets the Next button proceed when it is nonzero.
     */
    private long applicantId;
    private View rootView;
    private ScrollView mainScrollView;
    /**
     * Built once in onViewCreated and reused by every upload.
     */
    private ProgressDialog progressDialog;

    /**
     * Returns null when the folder cannot be created or imageType is not CAMERA_IMAGE_FILE.
     * dispatchCameraIntent treats null as "do not start the camera". The name has the form
     * IMG_yyyyMMdd_HHmmss.ext, so it has one-second resolution.
     */
    private File createImageFile(int imageType, String extension) {
        File targetFile = new File(Environment.getExternalStorageDirectory(), IMAGE_STORING_FILE_NAME);
        if (!targetFile.exists()) {
            if (!targetFile.mkdirs()) {
                Log2.log(TAG, "Oops! Failed create Mero TV directory");
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File imageFile = null;
        if (imageType == CAMERA_IMAGE_FILE) {
            imageFile = new File(targetFile.getPath() + File.separator + "IMG_" + timeStamp + "." + extension);
        }
        return imageFile;
    }

    /**
     * Shows exactly one of Next and Submit. true means the form was accepted, so only Next is
     * shown; false restores Submit for a fresh form.
     */
    private void setNextButtonVisible(boolean isSubmitFormSuccess) {
        if (isSubmitFormSuccess) {
            rootView.findViewById(R.id.btn_next).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btn_submit).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.btn_next).setVisibility(View.GONE);
            rootView.findViewById(R.id.btn_submit).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The item order in the array must match the switch: index 0 opens the gallery and index 1
     * takes a photo. The dialog can only be closed through an item or Cancel.
     */
    private void showPhotoOptionDialog() {
        String[] items = new String[]{"Select from gallery", "Take photo"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ThemeDialog);
        builder.setTitle("Select Option..")
                .setCancelable(false)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent intent = new Intent();
                                // Limits the picker to JPEG images; the chooser wraps the pick
                                // intent so the user can select the app.
                                intent.setType("image/jpeg");
                                intent.setAction(Intent.ACTION_PICK);
                                startActivityForResult(Intent.createChooser(intent, "Choose photo"), PICK_IMAGE);
                                break;
                            case 1:
                                // The camera path checks permission first because the shot is
                                // written to a file in external storage.
                                requestStoragePermissionOrCapture();
                                break;
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Builds the target file and starts the camera with it as output. If createImageFile returns
     * null, nothing starts and no message is shown.
     */
    private void dispatchCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoFile = createImageFile(CAMERA_IMAGE_FILE, "jpg");
        if (photoFile != null) {
            // photoUri keeps the plain file form even when the camera is given a content URI.
            // onActivityResult later hands this photoUri to the cropper.
            photoUri = Uri.fromFile(photoFile);
            Log2.log(TAG, "mFileUri::" + getCameraImageUri());
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraImageUri());
            startActivityForResult(cameraIntent, CAMERA_CAPTURE_REQUEST);
        }
    }

    /**
     * On API levels above M (that is, 24 and later) this returns a FileProvider content URI with
     * the authority packageName + ".provider". On M and below it returns a plain file URI.
     * Example: on API 24 the camera receives a content URI for photoFile.
     */
    private Uri getCameraImageUri() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return FileProvider.getUriForFile(getActivity(), FacebookSdk.getApplicationContext().getPackageName()
                    + ".provider", photoFile);
        } else {
            return Uri.fromFile(photoFile);
        }
    }

    /**
     * Returns at once when detached. When the network is down it only shows the no-internet
     * dialog. Otherwise it sends the form asynchronously, and all results arrive in the
     * FutureCallback below.
     */
    private void submitForm() {
        if (getActivity() == null)
            return;
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (photoUri != null) {
                // By this point validateForm has ensured photoUri is set, normally to the crop
                // output, so its path names the file to upload.
                photoFile = new File(photoUri.getPath());
            } else {
                Log2.log(TAG, "file null");
            }
            // The dialog is shown before the request starts, so the upload progress has something
            // to update.
            progressDialog.show();
            Ion.with(getActivity())
                    .load("https://api.example/apiV2/postApplicantSubscriptionForm")
                    .uploadProgressDialog(progressDialog)
                    .uploadProgress(new ProgressCallback() {
                        @Override
                        public void onProgress(long downloaded, long total) {
                            // Converts bytes sent into a percent against the max of 100. Example:
                            // 512 of 2048 bytes gives 0.25 × 100 = 25.
                            progressDialog.setProgress((int) ((double) downloaded / (double) total * 100));
                            progressDialog.setMax(100);
                        }
                    })
                    .setMultipartParameter("access_token", AppPrefs.getAccessToken(getActivity()))
                    //params name, dob, gender, family_name, citizenship_no
                    .setMultipartParameter("name", applicantNameField.getText().toString().trim())
                    .setMultipartParameter("dob", dateOfBirthView.getText().toString())
                    .setMultipartParameter("gender", ((RadioButton) rootView.findViewById(genderGroup.getCheckedRadioButtonId())).getText().toString())
                    .setMultipartParameter("family_name", familyNameField.getText().toString().trim())
                    .setMultipartParameter("citizenship_no", citizenshipField.getText().toString().trim())
                    .setMultipartParameter("tel_no", telField.getText().toString().trim())
                    .setMultipartParameter("cell_no", cellField.getText().toString().trim())
                    .setMultipartParameter("email", emailField.getText().toString().trim())
                    .setMultipartParameter("organization_name", organizationNameField.getText().toString())
                    .setMultipartParameter("organization_owner_name", ownerNameField.getText().toString())
                    .setMultipartParameter("organization_vat_pan_no", vatPanField.getText().toString())
                            //params for file photo
                    .setMultipartFile("photo", photoFile).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                // Runs when the request finishes or fails. The progress dialog is dismissed first,
                // whatever the outcome.
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    if (e == null) {
                        Log2.log(TAG, "result::" + result.toString());
                        try {
                            // A false "error" flag means the form was accepted, and the response
                            // then carries applicant_id and message.
                            if (!result.get("error").getAsBoolean()) {
                                applicantId = result.get("applicant_id").getAsLong();
                                ((SubscriptionActivity) getActivity()).setApplicantId(applicantId);
                                Log2.log(TAG, "applicant_id::" + " " + applicantId);
                                // Next is shown before the dialog. If the dialog is dismissed
                                // without OK, the user can still move on through the Next button.
                                setNextButtonVisible(true);
                                AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.ThemeDialog)
                                        .setMessage(result.get("message").getAsString())
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                resetAndGoToStepTwo();
                                            }
                                        })
                                        .create();
                                dialog.show();
                            } else {
                                // Rejected form: the server message is shown. After OK, error code
                                // 401 also clears the stored access token and closes the activity;
                                // other codes just close the dialog.
                                final int errorCode = result.get("error_code").getAsInt();
                                AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.ThemeDialog)
                                        .setMessage(result.get("message").getAsString())
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                if (getActivity() != null && errorCode == 401) {
                                                    AppPrefs.clearAccessToken(getActivity());
                                                    getActivity().finish();
                                                }
                                            }
                                        })
                                        .create();
                                dialog.show();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.ThemeDialog)
                                    .setMessage(e1.getMessage())
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create();
                            dialog.show();
                        }
                    } else {
                        e.printStackTrace();
                        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.ThemeDialog)
                                .setMessage(e.getMessage())
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create();
                        dialog.show();
                    }
                }
            });
        } else {

            AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.ThemeDialog)
                    .setMessage(getString(R.string.message_no_internet))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.show();
        }
    }

    /**
     * Hides Next and restores Submit, empties the form, scrolls back to the top, and then asks the
     * activity to show the next step.
     */
    private void resetAndGoToStepTwo() {
        setNextButtonVisible(false);
        clearForm();
        mainScrollView.fullScroll(ScrollView.FOCUS_UP);
        (((SubscriptionActivity) getActivity())).showStep(PROVIDER_DETAIL_FORM);

    }

    /**
     * Checks fields in a fixed order and stops at the first failure: photo, name, date of birth,
     * cell number, then gender. All other fields are optional.
     */
    private boolean validateForm() {
        if (photoUri == null) {
            ToastUtils.showToast(getActivity(), "select photo");
            return false;
        } else if (TextUtils.isEmpty(applicantNameField.getText().toString().trim())) {
            applicantNameField.setError(getString(R.string.error_required_field));
            applicantNameField.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(dateOfBirthView.getText().toString().trim())) {
            dateOfBirthView.setError(getString(R.string.error_required_field));
            dateOfBirthView.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(cellField.getText().toString().trim())) {
            cellField.setError(getString(R.string.error_required_field));
            cellField.requestFocus();
            return false;
        } else if (genderGroup.getCheckedRadioButtonId() <= 0) {
            ToastUtils.showToast(getActivity(), "select gender");
            return false;
        }
        return true;
    }

    /**
     * Leaves the gender choice, photoFile and applicantId as they are. Clearing photoUri means the
     * next submission needs a new photo.
     */
    private void clearForm() {
        applicantNameField.setText("");
        dateOfBirthView.setText("");
        familyNameField.setText("");
        citizenshipField.setText("");
        telField.setText("");
        cellField.setText("");
        emailField.setText("");
        organizationNameField.setText("");
        ownerNameField.setText("");
        vatPanField.setText("");
        applicantNameField.requestFocus();
        photoView.setImageResource(R.drawable.merotv_placeholder);
        photoUri = null;
    }

    /**
     * Storage permission held: the camera starts. Not held and getWriteStoragePermission false:
     * permission is requested, directly or after an explanation. Not held and that flag true: a
     * dialog leads to the app's settings page instead.
     */
    private void requestStoragePermissionOrCapture() {
        boolean isPermissionGranted = PermissionUtils.hasWriteStoragePermission(getActivity());
        if (!isPermissionGranted) {
            boolean alreadyAsked = PermissionUtils.getWriteStoragePermission(getActivity());
            if (!alreadyAsked) {

                // With no rationale due, the system prompt is shown straight away. Otherwise an
                // explanation comes first and its OK button makes the same request.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                    }, CAMERA_PERMISSION_REQUEST);
                } else {
                    AlertDialog dialog = new AlertDialog.Builder(getActivity())
                            .setMessage("Requires your permission to save picture in your gallery!!!")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The activity may be gone by the time OK is tapped, so the
                                    // request is only made while attached.
                                    if (getActivity() != null)
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{
                                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE
                                        }, CAMERA_PERMISSION_REQUEST);
                                }
                            })
                            .create();
                    dialog.show();
                }
            } else {
                // permission was denied permanently, so send the user to the app settings
                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setMessage("Requires your permission to save picture in your gallery!!!")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (getActivity() != null) {
                                    Intent intent = new Intent();
                                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    // Opens this app's own details page in system settings, where
                                    // the user can grant the permission by hand.
                                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(intent);
                                }
                            }
                        })
                        .create();
                dialog.show();
            }
        } else {
            dispatchCameraIntent();
        }
    }

    /**
     * Creates the fragment with an empty argument bundle; no arguments are read anywhere in this
     * class.
     */
    public static ApplicantDetailFragment newInstance() {
        Bundle args = new Bundle();
        ApplicantDetailFragment fragment = new ApplicantDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens a date picker starting at today and writes the choice as year-month-day without zero
     * padding. The picker's month is zero-based, hence the +1. Example: year Y, third month, day 5
     * gives monthOfYear 2 and the text "Y-3-5".
     */
    private void showDatePicker() {
        DatePickerDialog datePickerDialog =
                new DatePickerDialog(getActivity(),
                        R.style.ThemeDialog,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                dateOfBirthView.setText(String.format(Locale.getDefault(), "%d-%d-%d", year, monthOfYear + 1, dayOfMonth));
                            }
                        },
                        Calendar.getInstance().get(Calendar.YEAR),
                        Calendar.getInstance().get(Calendar.MONTH),
                        Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_applicant_detail, container, false);
    }

    /**
     * Camera success crops photoUri, and gallery success crops the picked URI; both use a 1:1
     * aspect ratio. Crop success replaces photoUri with the cropped image and shows it. A crop
     * error is only logged, and photoUri stays as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CAMERA_CAPTURE_REQUEST:
                if (resultCode == RESULT_OK)
                    CropImage.activity(photoUri).setAspectRatio(1, 1).start(getContext(), this);
                break;
            case PICK_IMAGE:
                if (resultCode == RESULT_OK && data.getData() != null)
                    CropImage.activity(data.getData()).setAspectRatio(1, 1).start(getContext(), this);
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // The crop result is read before resultCode is checked; it is only used in the OK
                // and error branches.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    photoUri = result.getUri();
                    photoView.setImageURI(photoUri);

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    Log2.log(TAG, "error::" + error);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Handles each permission in the storage request separately. A denial is recorded through
     * PermissionUtils with true when the system will not show a rationale again, and with false
     * otherwise.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST:
                for (int i = 0, len = permissions.length; i < len; i++) {
                    String permission = permissions[i];
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // A denial with no rationale due is taken to mean the user chose not to be
                        // asked again, which requestStoragePermissionOrCapture later treats as the
                        // settings case.
                        boolean showRationale = shouldShowRequestPermissionRationale(permission);
                        if (!showRationale) {
                            {
                                if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i]))
                                    PermissionUtils.setReadStoragePermission(getActivity(), true);
                                else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i]))
                                    PermissionUtils.setWriteStoragePermission(getActivity(), true);
                            }
                        } else {
                            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i]))
                                PermissionUtils.setReadStoragePermission(getActivity(), false);
                            else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i]))
                                PermissionUtils.setWriteStoragePermission(getActivity(), false);
                        }
                    } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                        // The write grant re-enters the permission check, which starts the camera
                        // once write permission is held. The read grant alone starts nothing, so
                        // the camera starts once.
                        requestStoragePermissionOrCapture();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Binds all form views and click targets and prepares the shared progress dialog. It also
     * restores photoUri when the fragment is recreated.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        applicantNameField = (EditText) view.findViewById(R.id.et_applicant_name);
        dateOfBirthView = (TextView) view.findViewById(R.id.tv_date_of_birth);
        genderGroup = (RadioGroup) view.findViewById(R.id.rg_gender);
        familyNameField = (EditText) view.findViewById(R.id.et_family_name);
        citizenshipField = (EditText) view.findViewById(R.id.et_citizenship_licence_passport);
        telField = (EditText) view.findViewById(R.id.et_tel_no);
        cellField = (EditText) view.findViewById(R.id.et_cell_no);
        emailField = (EditText) view.findViewById(R.id.et_email);
        organizationNameField = (EditText) view.findViewById(R.id.et_organization_name);
        ownerNameField = (EditText) view.findViewById(R.id.et_owner_name);
        vatPanField = (EditText) view.findViewById(R.id.et_vat_pan_no);
        photoView = (ImageView) view.findViewById(R.id.iv_photo);
        // A photo taken while the screen was recreated is still to be cropped.
        if (savedInstanceState != null && savedInstanceState.getString("cameraImageUri") != null)
            photoUri = Uri.parse(savedInstanceState.getString("cameraImageUri"));

        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        view.findViewById(R.id.btn_choose_photo).setOnClickListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
        dateOfBirthView.setOnClickListener(this);
        mainScrollView = (ScrollView) view.findViewById(R.id.scrollView_main);
        // The horizontal style and max of 100 match the percent values written by the upload
        // progress callback.
        progressDialog = new ProgressDialog(getActivity(), R.style.ThemeDialog);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setMessage("Uploading form...");
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Saves photoUri so that a camera shot still finishing while the fragment is recreated can be
     * cropped. Without it, photoUri would be null when the camera result arrives.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoUri != null)
            outState.putString("cameraImageUri", photoUri.toString());
    }

    /**
     * Dispatches the four registered views by id. Submit runs validateForm first and only uploads
     * when it returns true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_date_of_birth:
                showDatePicker();
                break;
            case R.id.btn_choose_photo:
                showPhotoOptionDialog();
                break;
            case R.id.btn_submit:
                if (validateForm())
                    submitForm();
                break;
            case R.id.btn_next:
                // Next does nothing until a submit has succeeded and set applicantId.
                if (applicantId != 0) {
                    resetAndGoToStepTwo();
                }
                break;
        }
    }
}
